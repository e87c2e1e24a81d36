/*
 * Shares an image file or a web page by sending an ACTION_SEND intent aimed at a fixed activity of
 * another app. It picks the friend screen or the timeline screen, and shows a toast if that
 * activity cannot be found.
 */
package com.zenletec.tcms.app.ui.wxapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.zenletec.tcms.app.ui.util.ZwyCommon;

import java.io.File;

/**
 * 分享到微信好友或朋友圈：以Android的发送Intent交给微信
 */
public class WeichatShareManager {
	/**
	 * The package and the two activity class names are used as an explicit component target.
	 */
	static final String WEIXIN_PACKAGE = "com.tencent.mm";
	static final String FRIEND_UI = "com.tencent.mm.ui.tools.ShareImgUI";
	static final String TIMELINE_UI = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
	private Activity activity;

	public WeichatShareManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 分享图片，isTimeline为true时分享到朋友圈
	 */
	public void shareImagePath(String imagePath, boolean isTimeline) {
		Intent intent = newIntent(isTimeline);
		intent.setType("image/*");
		// The image is passed as a file Uri built from the given path.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		send(intent);
	}

	/**
	 * 分享网页：标题、描述和链接
	 */
	public void shareWebPage(String url, String title, String description, boolean isTimeline) {
		Intent intent = newIntent(isTimeline);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The text is the description with the URL appended directly, with no separator. The
		// description is also put under its own extra key.
		intent.putExtra(Intent.EXTRA_TEXT, description + url);
		intent.putExtra("Kdescription", description);
		send(intent);
	}

	private Intent newIntent(boolean isTimeline) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setComponent(new ComponentName(WEIXIN_PACKAGE, isTimeline ? TIMELINE_UI : FRIEND_UI));
		return intent;
	}

	private void send(Intent intent) {
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ZwyCommon.showToast(activity, "未安装微信");
		}
	}
}
