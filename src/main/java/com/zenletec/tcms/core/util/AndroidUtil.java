/*
 * Decodes a byte array into a Bitmap and returns null for null or empty input.
 */
package com.zenletec.tcms.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class AndroidUtil {
	/**
	 * 字节数组转为图片，空数组返回null
	 */
	public static Bitmap Bytes2Bimap(byte[] b) {
		if (b == null || b.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}
}
