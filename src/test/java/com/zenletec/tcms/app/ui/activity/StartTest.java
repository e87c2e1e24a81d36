/*
 * Tests the app's start path: the splash screen's timed hand-off to the main screen, the last
 * guide page's swipe that saves the guide flag, the main screen's balance, tiles and double-back
 * exit, and the main screen's handling of a stored token the backend rejects. Delays are checked
 * by idling the main looper for set durations rather than by waiting.
 */
package com.zenletec.tcms.app.ui.activity;

import com.zenletec.tcms.app.AppTestCase;
import com.zenletec.tcms.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zenletec.tcms.app.ui.manager.ZwyPreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class StartTest extends AppTestCase {

	@Test
	public void launcherShowsSplashThenMainAfterThreeSeconds() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		screenshot(splash.get(), "splash");
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());

		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.get().isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		screenshot(main, "main");
		assertEquals(View.VISIBLE, main.findViewById(R.id.find_parking_view).getVisibility());
	}

	@Test
	public void leftSwipeOnTheLastGuidePageSavesTheFlagAndOpensMain() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide.findViewById(R.id.view_pager);
		assertEquals(4, pager.getAdapter().getCount());
		screenshot(guide, "guide");
		pager.setCurrentItem(3, false);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// A finger's swipe through the window, which the pager takes over once it passes its slop.
		float y = pager.getHeight() / 2f, from = 288, to = 32;
		long down = SystemClock.uptimeMillis(), t = down;
		guide.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (float part : new float[] { .01f, .02f, .03f, .1f, .25f, .5f, .75f, 1f }) {
			t += 16;
			guide.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, from + (to - from) * part, y, 0));
		}
		guide.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_UP, to, y, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();

		// A left swipe on the last page saves the guide flag and opens main.
		assertTrue(ZwyPreferenceManager.getGuideFlag());
		assertEquals(MainActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mainShowsTheBalanceOpensItsTilesAndLeavesOnTheSecondBack() {
		final String phone = backend.newUser("secret1");
		backend.addPoint(phone, "40", "充值", "2026-12-01 10:00:00");
		org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric
				.buildActivity(MainActivity.class).setup();
		final MainActivity main = controller.get();
		final android.widget.TextView money = (android.widget.TextView) main.findViewById(R.id.money_text);
		assertEquals("", money.getText().toString());

		// Logged out, a tile that needs the user opens Login and jumps on after it.
		click(main, R.id.message_view);
		assertEquals(LoginActivity.class.getName(), nextStarted(main));
		login(phone, "secret1");
		controller.pause().resume();
		assertEquals(MyMessageActivity.class.getName(), nextStarted(main));
		waitUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return "余额：40元".equals(money.getText().toString());
			}
		});
		screenshot(main, "main_logged_in");

		// Each tile is matched by index to the screen it must start.
		int[] tiles = { R.id.charge_view, R.id.find_parking_view, R.id.person_info_view, R.id.tv_main_about_me };
		Class<?>[] screens = { PayMoneyActivity.class, MapActivity.class, PersonInfoActivity.class, AboutUsActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			click(main, tiles[i]);
			assertEquals(screens[i].getName(), nextStarted(main));
		}

		// The first back press only toasts; the second finishes main.
		main.onBackPressed();
		assertEquals("再次点击退出程序", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertTrue(!main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void mainSendsAStaleTokenToLogin() {
		com.zenletec.tcms.logic.util.AppShare share = com.zenletec.tcms.logic.util.AppShare
				.getInstence(com.zenletec.tcms.app.App.getApplication());
		share.putStringValue("userId", "1");
		share.putStringValue("token", "stale");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return main.getString(R.string.error_token).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(LoginActivity.class.getName(), nextStarted(main));
		assertTrue(cn.jpush.android.api.JPushInterface.isPushStopped(main));
	}
}
