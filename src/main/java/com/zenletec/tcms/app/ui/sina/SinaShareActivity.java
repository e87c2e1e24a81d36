/*
 * Base activity for screens that share to Weibo. It sends an ACTION_SEND intent aimed at the Weibo
 * package with the text and, when the image resource can be written out, that image as a file
 * stream. Subclasses still provide the layout, view and data hooks.
 */
package com.zenletec.tcms.app.ui.sina;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.zenletec.tcms.app.ui.activity.BaseActivity;
import com.zenletec.tcms.app.ui.util.ZwyCommon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享到新浪微博：以Android的发送Intent把文字和图片交给微博
 */
public abstract class SinaShareActivity extends BaseActivity {
	static final String WEIBO_PACKAGE = "com.sina.weibo";

	public void shareTextAndImage(String text, int imageResId) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(WEIBO_PACKAGE);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.setType("text/plain");
		File image = saveImage(imageResId);
		if (image != null) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
		}
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ZwyCommon.showToast(this, "未安装微博");
		}
	}

	/**
	 * 把图片资源写到缓存目录，以便微博读取
	 */
	private File saveImage(int imageResId) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageResId);
		if (bitmap == null) {
			return null;
		}
		// The external cache is used when available. Each share reuses and replaces the same file
		// name.
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		File file = new File(dir, "share_image.png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
