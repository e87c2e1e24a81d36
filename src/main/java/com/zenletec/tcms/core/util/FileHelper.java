/*
 * Returns a File for a path, creating missing parent directories and an empty file first. Creation
 * errors are only printed.
 */
package com.zenletec.tcms.core.util;

import java.io.File;
import java.io.IOException;

public class FileHelper {
	/**
	 * 取得文件，不存在时连同目录一起创建
	 */
	public static File createFile(String filename) {
		File file = new File(filename);
		if (!file.exists()) {
			File parent = file.getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The File is returned even if creation failed, so callers can check exists().
		return file;
	}
}
