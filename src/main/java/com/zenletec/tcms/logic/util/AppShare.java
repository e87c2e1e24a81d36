/*
 * Singleton wrapper over one private SharedPreferences file named in Constants. It is bound to the
 * application context, and every write commits synchronously.
 */
package com.zenletec.tcms.logic.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenletec.tcms.logic.common.Constants;

/**
 * SharedPreferences的封装
 */
public class AppShare {
	private static AppShare instance;
	private Context mContext;
	private SharedPreferences mPreferences;

	private AppShare(Context context) {
		mContext = context;
		mPreferences = context.getSharedPreferences(Constants.ShareKey.SPREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 应用的设置，用ContextKeeper保存的应用Context
	 */
	public static synchronized AppShare getInstence(Context context) {
		// ContextKeeper's context wins when set. The instance is rebuilt whenever the chosen
		// context differs from the one it was built with.
		Context app = ContextKeeper.getInstance() != null ? ContextKeeper.getInstance() : context.getApplicationContext();
		if (instance == null || instance.mContext != app) {
			instance = new AppShare(app);
		}
		return instance;
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void putStringValue(String key, String value) {
		// commit blocks until the value is written.
		mPreferences.edit().putString(key, value).commit();
	}

	public void remove(String key) {
		mPreferences.edit().remove(key).commit();
	}
}
