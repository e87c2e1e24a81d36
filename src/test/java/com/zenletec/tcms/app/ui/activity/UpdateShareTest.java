/*
 * Tests the update check run by CommonUpdateService and the share screen. The service reads an
 * update conf from the URL in the tcms.update system property, which the backend serves with
 * whatever version the test sets; a user check from the settings row answers with a toast or a
 * prompt, while the service's own check downloads a newer version without asking, after which the
 * app is asked to install update.apk. Waits poll the backend's request count and the application's
 * started activities.
 */
package com.zenletec.tcms.app.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.zenletec.tcms.app.App;
import com.zenletec.tcms.app.AppTestCase;
import com.zenletec.tcms.app.R;
import com.zenletec.tcms.app.ui.manager.UpdateManager;
import com.zenletec.tcms.app.ui.manager.ZwyPreferenceManager;
import com.zenletec.tcms.app.ui.service.CommonUpdateService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

public class UpdateShareTest extends AppTestCase {

	@After
	public void noNewVersion() {
		backend.setUpdateVersion(1);
		System.setProperty("tcms.update", backend.url() + "update.conf");
	}

	/** Starts the update service and waits for its automatic check to read the conf. */
	private static void startUpdateService() {
		// The count is taken before the service is created, so the wait ends only on a read made
		// after this start.
		final int asked = backend.requests("update.conf");
		Robolectric.buildService(CommonUpdateService.class).create();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return backend.requests("update.conf") > asked;
			}
		});
	}

	private static Intent waitForInstall() {
		// A one-slot array lets the anonymous Callable hand back the intent;
		// getNextStartedActivity takes the intent off the queue, so it is kept from the call that
		// finds it.
		final Intent[] install = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				install[0] = shadowOf(App.getApplication()).getNextStartedActivity();
				return install[0] != null;
			}
		});
		return install[0];
	}

	private static void checkByUser() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(setting, R.id.rl_detection_update);
	}

	@Test
	public void theUsersCheckTellsWhenThereIsNoNewerVersion() {
		startUpdateService();
		checkByUser();
		waitForToast("当前已是最新版本");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theUsersCheckTellsWhenTheConfCannotBeRead() {
		startUpdateService();
		System.setProperty("tcms.update", backend.url() + "missing.conf");
		checkByUser();
		waitForToast("网络连接失败，请稍后再试");
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedWithProgressAndInstalled() throws Exception {
		// Version 2 is set after the service's automatic check, which therefore found nothing, so
		// the newer version is found by the user's check and offered in a prompt.
		startUpdateService();
		backend.setUpdateVersion(2);
		checkByUser();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 2.0", shadowOf(prompt).getTitle().toString());
		assertEquals("修复已知问题", shadowOf(prompt).getMessage().toString());
		screenshot(prompt.getWindow(), "update_prompt");
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click runs from the main looper; the progress notification shows until the download
		// ends, which the main looper is told of after that.
		NotificationManager nm = (NotificationManager) App.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Idling the whole looper could run past the end of the download; stepping one task at a
		// time stops at the first notification, or when nothing is left to run.
		while (shadowOf(nm).size() == 0 && !shadowOf(android.os.Looper.getMainLooper()).isIdle()) {
			shadowOf(android.os.Looper.getMainLooper()).runOneTask();
		}
		assertEquals(1, shadowOf(nm).size());
		assertEquals(R.layout.download_notification, shadowOf(nm).getAllNotifications().get(0).contentView.getLayoutId());

		Intent install = waitForInstall();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The file named in the install intent is update.apk under the service's download path and
		// holds data; by then the notification is gone and shouldShowUpdate is true.
		assertEquals(new File(CommonUpdateService.download_path + "update.apk"), apk);
		assertTrue(Files.readAllBytes(apk.toPath()).length > 0);
		assertEquals(0, shadowOf(nm).size());
		assertTrue(ZwyPreferenceManager.shouldShowUpdate(App.getApplication()));
	}

	@Test
	public void theAutomaticCheckDownloadsANewerVersionWithoutAsking() {
		// Version 3 is set before the service starts, so its automatic check finds it and
		// downloads with no dialog.
		backend.setUpdateVersion(3);
		startUpdateService();
		Intent install = waitForInstall();
		assertTrue(install.getData().getPath().endsWith("update.apk"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void mainPromptsOnlyWhenANewerVersionIsKnownAndTheLastOpenIsADayOld() {
		Context app = App.getApplication();
		backend.setUpdateVersion(2);
		startUpdateService();
		waitForInstall();
		// Two days is 2 × 24 × 3600 × 1000 = 172,800,000 ms before now, past the one-day limit in
		// the test's name.
		ZwyPreferenceManager.setLastOpenTime(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
		assertTrue(ZwyPreferenceManager.shouldShowUpdate(app));
		// Setting up main and idling the main looper shows the prompt for version 2.0.
		Robolectric.buildActivity(MainActivity.class).setup();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(prompt);
		assertEquals("发现新版本 2.0", shadowOf(prompt).getTitle().toString());
		// Main has just been opened: no prompt on the next start.
		assertFalse(ZwyPreferenceManager.shouldShowUpdate(app));
	}

	@Test
	public void shareCountsItsTextAndHandsItToWeChatOrWeibo() {
		// The counter shows characters typed over a limit of 120: 26 for the default text, 7 after
		// typing the seven-character text.
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		TextView number = (TextView) share.findViewById(R.id.number_text);
		assertEquals("26/120", number.getText().toString());
		type(share, R.id.tv_share_content, "停车秘书真好用");
		assertEquals("7/120", number.getText().toString());
		screenshot(share, "share");

		// The three targets each start an intent carrying the typed text at its start, and the
		// first also closes the dialog; the third also attaches an image file that must hold data,
		// and cancel starts nothing.
		click(share, R.id.btn_share_submit);
		Dialog dialog = latestDialog();
		assertTrue(dialog.isShowing());
		screenshot(dialog.getWindow(), "share_dialog");
		dialog.findViewById(R.id.tv_weixin_friend).performClick();
		assertFalse(dialog.isShowing());
		Intent friend = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, friend.getAction());
		assertEquals("com.tencent.mm.ui.tools.ShareImgUI", friend.getComponent().getClassName());
		assertTrue(friend.getStringExtra(Intent.EXTRA_TEXT).startsWith("停车秘书真好用"));

		click(share, R.id.btn_share_submit);
		latestDialog().findViewById(R.id.tv_weixin_circle).performClick();
		assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI",
				shadowOf(share).getNextStartedActivity().getComponent().getClassName());

		click(share, R.id.btn_share_submit);
		latestDialog().findViewById(R.id.ll_weibo).performClick();
		Intent weibo = shadowOf(share).getNextStartedActivity();
		assertEquals("com.sina.weibo", weibo.getPackage());
		assertTrue(weibo.getStringExtra(Intent.EXTRA_TEXT).startsWith("停车秘书真好用"));
		Uri image = weibo.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(image.getPath()).length() > 0);

		click(share, R.id.btn_share_submit);
		latestDialog().findViewById(R.id.tv_share_cancle).performClick();
		assertFalse(latestDialog().isShowing());
		assertNull(shadowOf(share).getNextStartedActivity());
	}
}
