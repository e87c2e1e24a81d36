/*
 * Exercises MyMessageActivity and its two tabs, parking at frame index 0 and system at 1, against
 * the test backend. Each test seeds messages, logs in and builds the activity. The tab and list
 * helpers locate each tab's views, and waitForCount polls an adapter until it shows a given number
 * of rows. The push helper fakes JPush broadcasts, which reload the shown list or start a screen.
 * The last tests check PushMessageFactory's parsing directly and the screen closing when its token
 * is rejected.
 */
package com.zenletec.tcms.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zenletec.tcms.app.App;
import com.zenletec.tcms.app.AppTestCase;
import com.zenletec.tcms.app.R;
import com.zenletec.tcms.app.info.ParkingMessage;
import com.zenletec.tcms.app.info.PointMessage;
import com.zenletec.tcms.app.info.PushMessageFactory;
import com.zenletec.tcms.app.info.SystemMessage;
import com.zenletec.tcms.logic.util.AppShare;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class MessagesTest extends AppTestCase {

	/**
	 * Seeds two parking messages and one system message, so the first load gives the parking tab 2
	 * rows and the system tab 1.
	 */
	private String loggedInWithMessages() {
		String phone = backend.newUser("secret1");
		backend.addMessage(phone, "parking", "浙A55555已驶入西湖文化广场停车场", "2026-12-10 08:00:00");
		backend.addMessage(phone, "parking", "浙A55555已驶出西湖文化广场停车场，停车费11元", "2026-12-10 10:00:00");
		backend.addMessage(phone, "system", "系统将于今晚升级", "2026-12-11 09:00:00");
		login(phone, "secret1");
		return phone;
	}

	/** The view of tab 0 (parking) or 1 (system): the fragments sit in the frame in that order. */
	private static View tab(MyMessageActivity messages, int tab) {
		return ((android.view.ViewGroup) messages.findViewById(R.id.framelayout)).getChildAt(tab);
	}

	private static ListView list(MyMessageActivity messages, int tab) {
		return (ListView) tab(messages, tab).findViewById(R.id.ll_message_list);
	}

	private static void waitForCount(final ListView lv, final int count) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter stays null until the first load answers, so the null check must come
				// before getCount.
				return lv.getAdapter() != null && lv.getAdapter().getCount() == count;
			}
		});
	}

	@Test
	public void myMessagesListsBothTabsAndDeletesTheSelected() {
		final String phone = loggedInWithMessages();
		final MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		ListView parking = list(messages, 0);
		waitForCount(parking, 2);
		// Row 0 is the exit message, the later of the two parking entries, so the list shows the
		// newest first.
		View newest = parking.getAdapter().getView(0, null, parking);
		assertEquals("浙A55555已驶出西湖文化广场停车场，停车费11元",
				((TextView) newest.findViewById(R.id.tv_park_msg_content)).getText().toString());
		// The selected tab's label is white; the same check on give_text later confirms the
		// switch.
		assertEquals(Color.WHITE, ((TextView) messages.findViewById(R.id.bill_text)).getCurrentTextColor());
		screenshot(messages, "my_messages");

		// Each tab switch reloads; its reply sets both tabs' adapters.
		ListView system = list(messages, 1);
		// The system list may already hold its 1 row, so the reload is detected by a new adapter
		// object rather than by the count.
		Object before = system.getAdapter();
		click(messages, R.id.give_text);
		ParksTest.waitForNewAdapter(system, before);
		assertEquals(1, system.getAdapter().getCount());
		assertEquals(Color.WHITE, ((TextView) messages.findViewById(R.id.give_text)).getCurrentTextColor());
		assertEquals(View.GONE, tab(messages, 0).getVisibility());

		before = list(messages, 0).getAdapter();
		click(messages, R.id.bill_text);
		ParksTest.waitForNewAdapter(list(messages, 0), before);
		waitForCount(list(messages, 0), 2);
		// The ListView is fetched again after the reload before its rows are used for editing.
		parking = list(messages, 0);
		// Editing mode changes the label, shows the bottom bar and shows a checkbox on each row.
		click(messages, R.id.tv_message_editor);
		assertEquals("完成", ((TextView) messages.findViewById(R.id.tv_message_editor)).getText().toString());
		View bottom = tab(messages, 0).findViewById(R.id.bottom_view);
		assertEquals(View.VISIBLE, bottom.getVisibility());
		assertEquals(View.VISIBLE, parking.getAdapter().getView(0, null, parking)
				.findViewById(R.id.cb_park_message_select).getVisibility());
		TextView delete = (TextView) bottom.findViewById(R.id.delete_all_text);
		// With nothing selected, delete only shows a toast and opens no dialog.
		delete.performClick();
		assertEquals("请先选中要删除的项", ShadowToast.getTextOfLatestToast());
		bottom.findViewById(R.id.select_all_text).performClick();
		assertEquals("删除(2)", delete.getText().toString());
		// The row view is freshly inflated, yet clicking it lowers the count from 2 to 1, so
		// selection lives in the adapter's data, not in the view.
		parking.getAdapter().getView(1, null, parking).findViewById(R.id.click_view).performClick();
		assertEquals("删除(1)", delete.getText().toString());
		screenshot(messages, "my_messages_edit");
		delete.performClick();
		latestDialog().findViewById(R.id.sure_text).performClick();
		// The wait first confirms the delete reached the backend, then that the list reloaded to 1
		// row and editing mode ended.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return backend.messageCount(phone, "parking") == 1;
			}
		});
		waitForCount(parking, 1);
		assertEquals(View.GONE, bottom.getVisibility());
	}

	@Test
	public void aPullUpAddsTheNextPageBelowAndAPushStartsAgainAtPageOne() {
		String phone = backend.newUser("secret1");
		// Eleven messages give one full page of 10 plus 1 on a second page.
		for (int i = 0; i < 11; i++)
			backend.addMessage(phone, "parking", "浙A55555已驶入停车场" + i, "2026-12-10 08:00:00");
		login(phone, "secret1");
		MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		ListView parking = list(messages, 0);
		waitForCount(parking, 10);
		// The list is scrolled to its last row and the looper idled, so the upward drag that
		// follows counts as a pull for more.
		parking.setSelection(9);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		// A negative distance drags upward, which appends page two below the first 10 rows.
		pull(tab(messages, 0).findViewById(R.id.pull_message_list), -400);
		waitForCount(list(messages, 0), 11);
		push(JPushInterface.ACTION_MESSAGE_RECEIVED,
				"{\"action_type\":\"user_park_message\",\"name\":\"停车\",\"message\":\"驶入\"}");
		// A parking push reloads from page one, so the count falls back from 11 to 10.
		waitForCount(list(messages, 0), 10);
	}

	@Test
	public void aParkingPushLeavesTheShownSystemTabsRowsInPlace() {
		loggedInWithMessages();
		MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		waitForCount(list(messages, 0), 2);
		click(messages, R.id.give_text);
		ListView system = list(messages, 1);
		waitForCount(system, 1);
		Object before = system.getAdapter();
		push(JPushInterface.ACTION_MESSAGE_RECEIVED,
				"{\"action_type\":\"user_park_message\",\"name\":\"停车\",\"message\":\"驶入\"}");
		// The parking push still replaces the system tab's adapter, but its single row stays.
		ParksTest.waitForNewAdapter(system, before);
		assertEquals(1, system.getAdapter().getCount());
	}

	/** Selects every row of the shown tab and confirms the delete. */
	private static void deleteAll(MyMessageActivity messages, int tab) {
		// Enters editing mode so the bottom bar's select-all and delete buttons act.
		click(messages, R.id.tv_message_editor);
		View bottom = tab(messages, tab).findViewById(R.id.bottom_view);
		bottom.findViewById(R.id.select_all_text).performClick();
		bottom.findViewById(R.id.delete_all_text).performClick();
		latestDialog().findViewById(R.id.sure_text).performClick();
	}

	@Test
	public void aDeleteThatFailsClosesItsWaitDialogInEitherTab() {
		loggedInWithMessages();
		MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		waitForCount(list(messages, 0), 2);
		waitForCount(list(messages, 1), 1);
		// The deletes then fail on the network, and each tab's wait dialog must be dismissed after
		// its error toast.
		offline();
		click(messages, R.id.give_text);
		// Clearing old toasts makes sure the wait sees the toast from this delete.
		ShadowToast.reset();
		deleteAll(messages, 1);
		waitForToast(messages.getString(R.string.error_network));
		assertFalse(latestDialog().isShowing());
		click(messages, R.id.bill_text);
		ShadowToast.reset();
		deleteAll(messages, 0);
		waitForToast(messages.getString(R.string.error_network));
		assertFalse(latestDialog().isShowing());
	}

	@Test
	public void toFlagOpensTheSystemTabAndBackReturnsToMain() {
		loggedInWithMessages();
		// toFlag "1" opens on the system tab, and toMainActivity makes back start MainActivity.
		Intent intent = new Intent().putExtra("toFlag", "1").putExtra("toMainActivity", true);
		MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class, intent).setup().get();
		waitForCount(list(messages, 1), 1);
		assertEquals(View.GONE, tab(messages, 0).getVisibility());
		messages.onBackPressed();
		assertEquals(MainActivity.class.getName(), nextStarted(messages));
	}

	private static void push(String action, String json) {
		Intent intent = new Intent(action);
		// A received message carries its JSON under EXTRA_MESSAGE; any other action, such as an
		// opened notification, carries it under EXTRA_EXTRA.
		intent.putExtra(JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action) ? JPushInterface.EXTRA_MESSAGE
				: JPushInterface.EXTRA_EXTRA, json);
		App.getApplication().sendBroadcast(intent);
		// Idling the main looper delivers the broadcast before the caller asserts.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}

	private static String nextStartedByApp() {
		Intent next = shadowOf(App.getApplication()).getNextStartedActivity();
		// Gives the started class and its toFlag, with "null" when the extra is absent and plain
		// null when nothing was started.
		return next == null ? null : next.getComponent().getClassName() + ":" + next.getStringExtra("toFlag");
	}

	@Test
	public void aPushMessageRefreshesItsTabAndAnOpenedNotificationOpensItsScreen() {
		String phone = loggedInWithMessages();
		MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		waitForCount(list(messages, 0), 2);
		// The push carries no row itself; it triggers a reload, so the backend must already hold
		// the third message.
		backend.addMessage(phone, "parking", "浙A55555已驶入武林广场地下停车场", "2026-12-12 08:00:00");
		push(JPushInterface.ACTION_MESSAGE_RECEIVED,
				"{\"action_type\":\"user_park_message\",\"name\":\"停车\",\"message\":\"驶入\"}");
		waitForCount(list(messages, 0), 3);

		push(JPushInterface.ACTION_NOTIFICATION_OPENED,
				"{\"action_type\":\"user_system_message\",\"name\":\"通知\",\"message\":\"升级\"}");
		// A system notification opens this screen on tab "1", a point notification opens the spend
		// records without toFlag, and an unknown type starts nothing.
		assertEquals(MyMessageActivity.class.getName() + ":1", nextStartedByApp());
		push(JPushInterface.ACTION_NOTIFICATION_OPENED,
				"{\"action_type\":\"user_point_message\",\"name\":\"消费\",\"message\":\"-11\"}");
		assertEquals(MySpendRecordActivity.class.getName() + ":null", nextStartedByApp());
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"action_type\":\"unknown\"}");
		assertNull(nextStartedByApp());
	}

	@Test
	public void pushMessageFactoryMapsTheTypesAndRefusesBadInput() {
		assertTrue(PushMessageFactory.getPushMessage(
				"{\"action_type\":\"user_point_message\",\"name\":\"n\",\"message\":\"m\"}") instanceof PointMessage);
		assertTrue(PushMessageFactory.getPushMessage(
				"{\"action_type\":\"user_park_message\",\"name\":\"n\",\"message\":\"m\"}") instanceof ParkingMessage);
		SystemMessage system = (SystemMessage) PushMessageFactory.getPushMessage(
				"{\"action_type\":\"user_system_message\",\"name\":\"n\",\"message\":\"m\"}");
		assertEquals("m", system.getMessage());
		// A missing name stops the parse after action_type; the message stays null.
		ParkingMessage partial = (ParkingMessage) PushMessageFactory.getPushMessage("{\"action_type\":\"user_park_message\"}");
		assertNull(partial.getMessage());
		// Null comes back for an unknown action_type, text that is not JSON, and an object with no
		// action_type.
		assertNull(PushMessageFactory.getPushMessage("{\"action_type\":\"other\",\"name\":\"n\",\"message\":\"m\"}"));
		assertNull(PushMessageFactory.getPushMessage("not json"));
		assertNull(PushMessageFactory.getPushMessage("{}"));
	}

	@Test
	public void myMessagesWithAStaleTokenClose() {
		// A userId with a token the backend rejects: the screen shows the token error toast and
		// finishes.
		AppShare.getInstence(App.getApplication()).putStringValue("userId", "1");
		AppShare.getInstence(App.getApplication()).putStringValue("token", "stale");
		final MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return messages.isFinishing();
			}
		});
		assertEquals(messages.getString(R.string.error_token), ShadowToast.getTextOfLatestToast());
	}
}
