/*
 * Splash screen. onCreate shows the layout, queues a message delayed by 3000 ms, starts
 * UserDataManager's login and builds the image options. When the message arrives, the handler
 * picks the next screen, starts it and closes the splash, and onDestroy removes a still-pending
 * message. Only LOAD_TYPE_MAIN is sent here, and both of its branches lead to MainActivity.
 */
package com.zenletec.tcms.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zenletec.tcms.app.R;
import com.zenletec.tcms.app.ui.manager.UserDataManager;
import com.zenletec.tcms.app.ui.manager.ZwyPreferenceManager;
import com.zenletec.tcms.logic.util.AppShare;

public class SplashActivity extends BaseActivity implements OnClickListener {
	private static final int LOAD_TYPE_MAIN = 10000;
	private static final int LOAD_TYPE_LOGIN = 20000;

	DisplayImageOptions options;
	
	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there, where starting an activity is allowed.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			Intent intent = new Intent();
			switch (what) {
			case LOAD_TYPE_MAIN:
				ZwyPreferenceManager.getGuideFlag();
				// the guide screen is skipped regardless of the stored flag
				boolean flag = true;
				if(flag){
					// Whether or not a userId is stored, both branches open MainActivity.
					if (!TextUtils.isEmpty(AppShare.getInstence(SplashActivity.this).getString("userId", "")))
						intent.setClass(SplashActivity.this, MainActivity.class);
					else
						intent.setClass(SplashActivity.this, MainActivity.class);
				} else {
					intent.setClass(SplashActivity.this, GuideActivity.class);
				}
				break;
			case LOAD_TYPE_LOGIN:
				intent.setClass(SplashActivity.this, LoginActivity.class);
				break;
			}
			// Both cases set a target before this start, and finish removes the splash so back
			// does not return to it.
			startActivity(intent);
			finish();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		Login();
		getDiaDisplayImageOptions();

	}
	
	/**
	 * Builds the options once and reuses them: memory caching on, EXIF orientation respected,
	 * images stretched exactly to the view, RGB_565 at 2 bytes per pixel, and a fade-in of 0 ms.
	 */
	public DisplayImageOptions getDiaDisplayImageOptions() {
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.resetViewBeforeLoading(false)
					.displayer(new FadeInBitmapDisplayer(0))
					.build();
		}
		return options;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	
	@Override
	public void onClick(View arg0) {
	}

	@Override
	protected void initLayout() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
	}
	
	@Override
	protected void onDestroy() {
		// A splash closed before 3 seconds pass opens no next screen.
		handler.removeMessages(LOAD_TYPE_MAIN);
		super.onDestroy();
	}

	/**
	 * The delayed message is queued before the login call, and the handler opens the next screen
	 * without checking whether that login has finished.
	 */
	private void Login() {
		handler.sendEmptyMessageDelayed(LOAD_TYPE_MAIN, 3000);
		UserDataManager.getInstance().login();
	}
}
