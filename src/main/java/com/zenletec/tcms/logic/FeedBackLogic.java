/*
 * Sends the user's feedback text and reports the server's reply to the UI. BaseLogic.doRequest
 * gets the JSON form from buildInfoEntity and posts it; the reply comes back through success,
 * which reads the obj parsed by the base class, or through failure. getInstance hands out one
 * shared instance, created on first use with the caller's Context.
 */
package com.zenletec.tcms.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zenletec.tcms.core.network.http.HttpHelper;
import com.zenletec.tcms.core.util.AppLog;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.entity.BaseEntity;
import com.zenletec.tcms.logic.entity.FeedbackEntity;
import com.zenletec.tcms.logic.observer.ObserverManager;
import com.zenletec.tcms.logic.util.AppShare;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: com.zenletec.tcms.logic.FeedBackLogic.java
 */

public class FeedBackLogic extends BaseLogic {
	
	private static FeedBackLogic instance;
	/**
	 * Hides the inherited mHttpHelper; BaseLogic.doRequest posts through the base class's helper,
	 * not this one.
	 */
	private HttpHelper mHttpHelper;
	private static final String TAG = FeedBackLogic.class.getSimpleName();
	
	/**
	 * Lazily creates the single instance; synchronized so concurrent first calls cannot make two.
	 */
	public static synchronized FeedBackLogic getInstance(Context context) {
		if(instance == null){
			instance = new FeedBackLogic(context);
		}
		return instance;
	}
	
	public FeedBackLogic(Context context) {
		super(context);
		mHttpHelper = new HttpHelper(mContext);
	}

	@Override
	protected void success(int action, int statusCode, String content) {
		// Must come first, as it sets obj; if content was empty, obj is null and the UI already
		// got NETWORK_JSON_NULL.
		super.success(action, statusCode, content);
		if(obj != null){
			boolean status = obj.getBooleanValue(HTTP_STATUS_TAG);
			// Has to be a decimal integer string, or Integer.parseInt below throws
			// NumberFormatException.
			String code = obj.getString(HTTP_CODE_TAG);
			// The server's msg is handed on either way, so a refused reply can be shown.
			String msg = obj.getString(HTTP_MSG_TAG);
			if(status){
				obj.getJSONObject(HTTP_DATA_TAG);
				ObserverManager.getInstence().notifyUi(action,msg,Integer.parseInt(code));
			}else{
				 ObserverManager.getInstence().notifyUi(action,
						msg,Integer.parseInt(code));
			}
		}else{
			AppLog.printE(TAG, "解析JSON数据有误！");
		}
	}

	@Override
	protected void failure(int action, int statusCode, String content,
			Throwable error) {
		// Reports the HTTP status code with false as payload, whatever content or error holds.
		ObserverManager.getInstence().notifyUi(action,false,statusCode);
	}

	@Override
	protected void buildInfoEntity(Map<String, String> params,
			BaseEntity entity, int type) {
		switch (type) {
		// Only REQUEST_FEEDBACK fills params; any other type leaves them empty, and a
		// non-FeedbackEntity makes the cast throw ClassCastException.
		case Constants.requestType.REQUEST_FEEDBACK:
			FeedbackEntity lEntity = (FeedbackEntity) entity;
			Map<String, Object> userMap = new HashMap<String, Object>();
			// data carries only the content text; the outer form adds the stored token as k, empty
			// page fields and version "1", serialized under "param".
			userMap.put("content", lEntity.getContent());
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("k", AppShare.getInstence(mContext).getString("token", ""));
			map.put("data", userMap);
			map.put("pageNum", "");
			map.put("pageSize", "");
			map.put("version", "1");
			params.put("param", JSON.toJSONString(map));
			break;
	}
	}

}
