package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask (a billing service, not rebuilt here). pay() always
 * answers unpaid ("6001", the user left the payment). Only a test's own call to setAnswer may
 * change that answer.
 */
public class PayTask {
	static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";
	private static String answer = UNPAID;

	public PayTask(Activity activity) {
	}

	public String pay(String payInfo) {
		return answer;
	}

	/** For tests only: the answer of the next pay() calls; null restores the unpaid answer. */
	public static void setAnswer(String result) {
		answer = result == null ? UNPAID : result;
	}
}
