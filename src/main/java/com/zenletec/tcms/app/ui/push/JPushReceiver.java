/*
 * Handles JPush broadcasts by turning their JSON payload into an IPushMessage and dispatching it.
 * A received custom message or notification calls receive, and an opened notification calls
 * onClick.
 */
package com.zenletec.tcms.app.ui.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.zenletec.tcms.app.info.IPushMessage;
import com.zenletec.tcms.app.info.PushMessageFactory;
import com.zenletec.tcms.core.util.AppLog;

/**
 * 接收JPush的广播：自定义消息和通知到达时receive，用户打开通知时onClick
 */
public class JPushReceiver extends BroadcastReceiver {
	private static final String TAG = JPushReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Custom messages carry their JSON in EXTRA_MESSAGE, while notifications carry it in
		// EXTRA_EXTRA.
		String json = JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)
				? intent.getStringExtra(JPushInterface.EXTRA_MESSAGE)
				: intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
		AppLog.printI(TAG, action + " : " + json);
		if (json == null) {
			return;
		}
		IPushMessage message = PushMessageFactory.getPushMessage(json);
		// Payloads the factory cannot turn into a message are ignored. Other actions are parsed
		// but dispatch nothing.
		if (message == null) {
			return;
		}
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
			message.onClick(context);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)
				|| JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
			message.receive(context);
		}
	}
}
