/*
 * Helpers for photo files kept in the public Pictures folder under "park".
 */
package com.zenletec.tcms.app.ui.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class PictureUtil {
	/**
	 * 通知相册有新照片
	 */
	public static void galleryAddPic(Context context, String path) {
		// The media scanner indexes the file so it shows up in the gallery.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(mediaScanIntent);
	}

	/**
	 * 删除拍照取消时留下的临时文件
	 */
	public static void deleteTempFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			// Nothing happens if the file is already gone.
			file.delete();
		}
	}

	/**
	 * 照片的保存目录，不存在时创建
	 */
	public static File getAlbumDir() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "park");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
