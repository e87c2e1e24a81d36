/*
 * Static holder for the application Context and a Handler, both set by init. The getters return
 * null, and getDataPath fails, until init has run.
 */
package com.zenletec.tcms.logic.util;

import android.content.Context;
import android.os.Handler;

/**
 * 保存全局的Context和主线程的Handler
 */
public class ContextKeeper {
	private static Context mContext;
	private static Handler mHandler;

	public static void init(Context context, Handler handler) {
		// The application context is preferred so that no Activity is retained. The given context
		// is the fallback only when getApplicationContext returns null.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mHandler = handler;
	}

	public static Context getInstance() {
		return mContext;
	}

	public static Handler getHandler() {
		return mHandler;
	}

	/**
	 * 应用私有的数据目录
	 */
	public static String getDataPath() {
		return mContext.getFilesDir().getAbsolutePath();
	}
}
