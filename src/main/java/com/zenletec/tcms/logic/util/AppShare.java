package com.zenletec.tcms.logic.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenletec.tcms.logic.common.Constants;

/**
 * SharedPreferences的封装
 */
public class AppShare {
	private static AppShare instance;
	private SharedPreferences mPreferences;

	private AppShare(Context context) {
		mPreferences = context.getApplicationContext().getSharedPreferences(
				Constants.ShareKey.SPREF_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized AppShare getInstence(Context context) {
		if (instance == null) {
			instance = new AppShare(context);
		}
		return instance;
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void putStringValue(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	public void remove(String key) {
		mPreferences.edit().remove(key).commit();
	}
}
