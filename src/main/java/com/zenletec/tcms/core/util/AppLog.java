/*
 * Thin wrappers over android.util.Log. String.valueOf makes a null message print as "null".
 */
package com.zenletec.tcms.core.util;

import android.util.Log;

/**
 * 日志工具
 */
public class AppLog {
	public static void printD(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void printI(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void printE(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
