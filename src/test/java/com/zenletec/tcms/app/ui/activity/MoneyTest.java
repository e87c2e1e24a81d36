/*
 * Covers the recharge screen and the spend-record list against the test backend. Recharges go
 * through PayTask, whose answer each test can set and the @After hook clears, so a test that sets
 * none sees an unpaid result. The spend-record tests seed point entries, then check the balance,
 * the row format, paging and a rejected token.
 */
package com.zenletec.tcms.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zenletec.tcms.app.App;
import com.zenletec.tcms.app.AppTestCase;
import com.zenletec.tcms.app.R;
import com.zenletec.tcms.app.ui.view.PullToRefreshView;
import com.zenletec.tcms.logic.util.AppShare;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class MoneyTest extends AppTestCase {

	/**
	 * Clearing the PayTask answer keeps one test's payment result from leaking into the next.
	 */
	@After
	public void unpaidAgain() {
		PayTask.setAnswer(null);
	}

	/**
	 * Opens the recharge screen, types the amount and taps pay_view1 to start a payment.
	 */
	private PayMoneyActivity recharge(String amount) {
		PayMoneyActivity pay = Robolectric.buildActivity(PayMoneyActivity.class).setup().get();
		type(pay, R.id.money_number_edit, amount);
		click(pay, R.id.pay_view1);
		return pay;
	}

	@Test
	public void rechargeAsksForAnOrderAndAlipayAnswersUnpaid() {
		final String phone = backend.newUser("secret1");
		login(phone, "secret1");
		PayMoneyActivity pay = recharge("");
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		// The empty amount is refused before any order reaches the backend.
		assertEquals(0, backend.orders(phone).size());

		type(pay, R.id.money_number_edit, "50");
		screenshot(pay, "recharge");
		click(pay, R.id.pay_view2);
		waitForToast("支付失败");
		assertEquals(1, backend.orders(phone).size());
		// The order string carries the typed amount unchanged as total_fee.
		assertTrue(backend.orders(phone).get(0).getString("order").contains("total_fee=\"50\""));
	}

	@Test
	public void aRefusedOrderShowsTheServersMessage() {
		login(backend.newUser("secret1"), "secret1");
		// "0" passes the local empty check, so the refusal and its toast come from the server's
		// reply.
		recharge("0");
		waitForToast("充值金额有误");
	}

	@Test
	public void payResultsConfirmingAndPaidAreToldApart() {
		login(backend.newUser("secret1"), "secret1");
		// resultStatus 8000 leads to the confirming toast instead of success or failure.
		PayTask.setAnswer("resultStatus={8000};memo={};result={}");
		recharge("20");
		waitForToast("支付结果确认中");

		// Paid, but not signed with Alipay's key: the result is told and the amount stays.
		PayTask.setAnswer("resultStatus={9000};memo={};result={out_trade_no=\"1\"&success=\"true\"&sign_type=\"RSA\"&sign=\"AAAA\"}");
		PayMoneyActivity pay = recharge("30");
		waitForToast("支付成功");
		assertEquals("30", ((TextView) pay.findViewById(R.id.money_number_edit)).getText().toString());
	}

	@Test
	public void spendRecordsShowTheBalanceAndLoadMore() {
		final String phone = backend.newUser("secret1");
		for (int i = 1; i <= 12; i++) {
			// Even i is a spend of -i and odd i a gain of i*10, so i=2 gives "-2" and i=3 gives
			// "30"; later i has the later timestamp.
			backend.addPoint(phone, i % 2 == 0 ? "-" + i : String.valueOf(i * 10), "记录" + i, "2026-12-" + (10 + i) + " 10:00:00");
		}
		login(phone, "secret1");
		final MySpendRecordActivity records = Robolectric.buildActivity(MySpendRecordActivity.class).setup().get();
		final ListView lv = (ListView) records.findViewById(R.id.parent_list);
		final TextView balance = (TextView) records.findViewById(R.id.notification_title_text);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The first page and the balance text can fill at different times, so both are
				// waited for.
				return lv.getAdapter() != null && lv.getAdapter().getCount() == 10 && balance.length() > 0;
			}
		});
		// 10 + 30 + ... + 110 gained, 2 + 4 + ... + 12 spent.
		assertEquals("余额：318元", balance.getText().toString());
		View newest = lv.getAdapter().getView(0, null, lv);
		assertEquals("记录12", ((TextView) newest.findViewById(R.id.spend_title)).getText().toString());
		TextView money = (TextView) newest.findViewById(R.id.spend_money_number_text);
		assertEquals("-12", money.getText().toString());
		assertEquals(records.getResources().getColor(R.color.color_orange), money.getCurrentTextColor());
		TextView gain = (TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.spend_money_number_text);
		// Row 1 is record 11, a gain, shown with a plus sign; spends such as row 0 are drawn in
		// orange.
		assertEquals("+110", gain.getText().toString());
		screenshot(records, "spend_records");

		PullToRefreshView pullView = (PullToRefreshView) records.findViewById(R.id.pull_parent_list);
		lv.setSelection(9);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		// From the last row, an upward drag loads the 2 remaining records (10 to 12); the downward
		// drag then refreshes back to the first page of 10.
		pull(pullView, -400);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter().getCount() == 12;
			}
		});
		pull(pullView, 400);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter().getCount() == 10;
			}
		});
	}

	@Test
	public void spendRecordsWithAStaleTokenClose() {
		AppShare.getInstence(App.getApplication()).putStringValue("userId", "1");
		AppShare.getInstence(App.getApplication()).putStringValue("token", "stale");
		final MySpendRecordActivity records = Robolectric.buildActivity(MySpendRecordActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return records.isFinishing();
			}
		});
		assertEquals(records.getString(R.string.error_token), ShadowToast.getTextOfLatestToast());
	}
}
