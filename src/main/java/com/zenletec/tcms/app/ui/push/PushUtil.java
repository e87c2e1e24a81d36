/*
 * Sets this device's JPush tag from a user id.
 */
package com.zenletec.tcms.app.ui.push;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import java.util.Collections;

public class PushUtil {
	/**
	 * 以用户id为推送的标签
	 */
	public static void setPushTag(Context context, String tag) {
		if (!TextUtils.isEmpty(tag)) {
			// The set holds just this one tag; a null or empty tag changes nothing.
			JPushInterface.setTags(context, Collections.singleton(tag));
		}
	}
}
