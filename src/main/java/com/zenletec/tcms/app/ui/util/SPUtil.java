/*
 * Reads and writes string settings in the private "shansong" preferences file. get returns "" when
 * a key is missing.
 */
package com.zenletec.tcms.app.ui.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
	public static String get(Context context, String what) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("shansong", Context.MODE_PRIVATE);
		return sharedPreferences.getString(what, "");
	}

	public static void set(Context context, String what, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("shansong", Context.MODE_PRIVATE);
		// commit writes synchronously before returning.
		sharedPreferences.edit().putString(what, value).commit();
	}
}
