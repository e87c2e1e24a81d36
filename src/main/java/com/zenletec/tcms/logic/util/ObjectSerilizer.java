/*
 * Saves one object to a file in a directory with Java serialization and reads it back. Both
 * methods catch every exception, print its stack trace and report failure through the return value
 * instead of throwing.
 */
package com.zenletec.tcms.logic.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象序列化到文件
 */
public class ObjectSerilizer {

	public static boolean writeObject(Object obj, String dir, String name) {
		ObjectOutputStream out = null;
		try {
			// Creates any missing parent directories first; the boolean result is ignored, so a
			// failure only shows up when the file stream opens.
			new File(dir).mkdirs();
			out = new ObjectOutputStream(new FileOutputStream(new File(dir, name)));
			out.writeObject(obj);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取对象，文件不存在时返回null
	 */
	public static Object readObject(String dir, String name) {
		File file = new File(dir, name);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
