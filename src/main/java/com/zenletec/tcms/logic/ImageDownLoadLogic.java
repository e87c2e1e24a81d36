/*
 * Fetches one image as raw bytes. downLoadImage issues a GET through HttpHelper with this object
 * as the listener, and onSuccess hands the byte array and status to ObserverManager under the
 * caller's action id. The retry, progress, start, finish and failure callbacks have empty bodies,
 * so a failed download reaches no observer.
 */
package com.zenletec.tcms.logic;

import android.content.Context;

import com.zenletec.tcms.core.network.http.BinaryHttpResponseListener;
import com.zenletec.tcms.core.network.http.HttpHelper;
import com.zenletec.tcms.core.util.AppLog;
import com.zenletec.tcms.logic.observer.ObserverManager;

public class ImageDownLoadLogic extends BinaryHttpResponseListener {
	
	private static final String TAG = ImageDownLoadLogic.class.getSimpleName();
	
	private HttpHelper mHttpHelper;
	private static ImageDownLoadLogic instance;
	
	/**
	 * Lazily builds the shared instance under the class lock; later contexts are ignored.
	 */
	public synchronized static ImageDownLoadLogic getInstance(Context context){
		if(instance == null){
			instance = new ImageDownLoadLogic(context);
		}
		return instance;
	}	
	public ImageDownLoadLogic(Context context) {
		mHttpHelper = new HttpHelper(context);
	}
	
	public void downLoadImage(int action){
		// Reads the URL from the system property "tcms.image" and falls back to a built-in default
		// when the property is unset.
		String ImageLoadUrl = System.getProperty("tcms.image", "http://photocdn.sohu.com/20111123/Img326603573.jpg");
		mHttpHelper.doGet(action, ImageLoadUrl, this);
	}
	@Override
	public void onRetry(int action) {
		
	}

	@Override
	public void onProgress(int bytesWritten, int totalSize) {
		
	}

	@Override
	public void onSuccess(int action, int statusCode, byte[] content) {
		// Logs the byte count, then passes the same array to observers.
		AppLog.printI(TAG, content.length + " bytes");
		ObserverManager.getInstence().notifyUi(action, content, statusCode);
	}

	@Override
	public void onStart(int action, String requestURL) {
		
	}

	@Override
	public void onFinish(int action) {

	}

	@Override
	public void onFailure(int action, int statusCode, String content,
			Throwable error) {
		
	}
}
