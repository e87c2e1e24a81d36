/*
 * Static helpers over one private SharedPreferences file that stores whether the guide has been
 * shown, the last open time and the details of an available update. Some methods read through the
 * application context from ContextKeeper and others through the caller's context, and both reach
 * the same file by name. Writes use commit, so each setter blocks until the value is stored.
 */
package com.zenletec.tcms.app.ui.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.zenletec.tcms.app.ui.util.Element;
import com.zenletec.tcms.logic.util.ContextKeeper;

/**
 * 引导页、打开时间和版本更新的设置
 */
public class ZwyPreferenceManager {
	private static final String NAME = "zwy_preference";
	/** 两次打开之间超过一天才再次提示更新 */
	private static final long SHOW_UPDATE_INTERVAL = 24 * 60 * 60 * 1000L;

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static boolean getGuideFlag() {
		return getPreferences(ContextKeeper.getInstance()).getBoolean("guide_flag", false);
	}

	public static void setGuideFlag(boolean flag) {
		getPreferences(ContextKeeper.getInstance()).edit().putBoolean("guide_flag", flag).commit();
	}

	public static void setLastOpenTime(long time) {
		getPreferences(ContextKeeper.getInstance()).edit().putLong("last_open_time", time).commit();
	}

	/**
	 * 已知有新版本，且距上次打开超过一天时提示更新
	 */
	public static boolean shouldShowUpdate(Context context) {
		SharedPreferences sp = getPreferences(context);
		// With no saved open time, the default of 0 makes the gap huge, so a pending update is
		// shown as soon as update_flag is set.
		return sp.getBoolean("update_flag", false)
				&& System.currentTimeMillis() - sp.getLong("last_open_time", 0) > SHOW_UPDATE_INTERVAL;
	}

	/**
	 * 已安装的版本号
	 */
	public static int getVersionCode() {
		Context context = ContextKeeper.getInstance();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 0 is returned when the package lookup fails.
			return 0;
		}
	}

	public static void setUpdatePath(Context context, Element element) {
		getPreferences(context).edit().putString("update_path", element.mDownLoadPath)
				.putString("update_version", element.mVersion)
				.putString("update_desc", element.mDesc).commit();
	}

	/**
	 * 保存的新版本信息，没有时为null
	 */
	public static Element getUpdateElement(Context context) {
		SharedPreferences sp = getPreferences(context);
		// The presence of update_path alone marks saved update details; the other two keys fall
		// back to "".
		if (!sp.contains("update_path")) {
			return null;
		}
		Element element = new Element();
		element.mDownLoadPath = sp.getString("update_path", "");
		element.mVersion = sp.getString("update_version", "");
		element.mDesc = sp.getString("update_desc", "");
		return element;
	}

	public static void setUpdateFlag(Context context, boolean flag) {
		getPreferences(context).edit().putBoolean("update_flag", flag).commit();
	}
}
