/*
 * Reads the version code of an APK archive through the context kept by ContextKeeper, which must
 * already be initialised. Returns -1 when the archive cannot be parsed.
 */
package com.zenletec.tcms.app.ui.util;

import android.content.pm.PackageInfo;

import com.zenletec.tcms.logic.util.ContextKeeper;

public class ZwySystemUtil {
	/**
	 * apk文件的版本号，读不出时为-1
	 */
	public static int getApkVersion(String apkPath) {
		PackageInfo info = ContextKeeper.getInstance().getPackageManager().getPackageArchiveInfo(apkPath, 0);
		return info == null ? -1 : info.versionCode;
	}
}
