/*
 * Downloads a test image when the button is pressed and shows it. The click asks
 * ImageDownLoadLogic for the TEST_LOAD_IMAGE action, and the reply comes back through
 * onReceiverNotify, which turns the bytes into a Bitmap for the ImageView. The observer is added
 * in initData and removed in onDestroy.
 */
package com.zenletec.tcms.app.ui.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.zenletec.tcms.app.R;
import com.zenletec.tcms.core.util.AndroidUtil;
import com.zenletec.tcms.logic.ImageDownLoadLogic;
import com.zenletec.tcms.logic.common.Actions;
import com.zenletec.tcms.logic.observer.ObserverManager;

public class ImageDownLoadActivity extends BaseActivity implements OnClickListener{

	private static final String TAG = ImageDownLoadActivity.class.getSimpleName();
	
	private Button mButton;
	private ImageView mImage;
	/**
	 * Holds the last decoded image shown in mImage.
	 */
	private Bitmap mBitmap;
	
	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_imagedownload);
	}

	@Override
	protected void initData() {
		ObserverManager.getInstence().addObserver(Actions.HttpAction.TEST_LOAD_IMAGE, this);
	}

	@Override
	protected void initView() {
		mButton = (Button)findViewById(R.id.button);
		mImage = (ImageView)findViewById(R.id.image);
		mButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.TEST_LOAD_IMAGE, this);
		
	}
	
	@Override
	public void onClick(View v) {
		if(mButton == v){
			ImageDownLoadLogic.getInstance(this).downLoadImage(Actions.HttpAction.TEST_LOAD_IMAGE);
		}
	}

	@Override
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		super.onReceiverNotify(action, obj, statusCode);
		// The action is not checked; the object is cast straight to a byte array, since
		// TEST_LOAD_IMAGE is the only action this activity registers for in initData.
		byte b[] = (byte[]) obj;
		mBitmap = AndroidUtil.Bytes2Bimap(b);
		mImage.setImageBitmap(mBitmap);
	}
	
	
	
	
}
