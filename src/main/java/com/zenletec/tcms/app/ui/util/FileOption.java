/*
 * File and external storage checks.
 */
package com.zenletec.tcms.app.ui.util;

import android.os.Environment;

import java.io.File;

public class FileOption {
	public static boolean delFile(String path) {
		File file = new File(path);
		// Returns false for a missing path or a directory; only regular files are deleted.
		return file.isFile() && file.delete();
	}

	/**
	 * 是否有可写的外部存储
	 */
	public static boolean isExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
