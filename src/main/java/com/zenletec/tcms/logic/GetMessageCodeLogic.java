/*
 * Asks the server to send an SMS verification code to a phone number and reports the outcome.
 * buildInfoEntity wraps the GetMsgCodeEntity's phone number in a JSON "param" with version 1 and
 * no token. success reads obj after super.success and hands msg with the server code to
 * ObserverManager in both branches, so the code decides the outcome. failure logs the HTTP status,
 * error and body, then sends false with that status.
 */
package com.zenletec.tcms.logic;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zenletec.tcms.core.network.http.HttpHelper;
import com.zenletec.tcms.core.util.AppLog;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.entity.BaseEntity;
import com.zenletec.tcms.logic.entity.GetMsgCodeEntity;
import com.zenletec.tcms.logic.observer.ObserverManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取短信验证码
 * 
 */
public class GetMessageCodeLogic extends BaseLogic {

	@SuppressWarnings("unused")
	private static final String TAG = GetMessageCodeLogic.class.getSimpleName();
	
	private HttpHelper mHttpHelper;
	private static GetMessageCodeLogic instance;

	/**
	 * Lazily creates the shared instance; a later call's Context is ignored.
	 */
	public synchronized static GetMessageCodeLogic getInstance(Context context) {
		if (instance == null)
			instance = new GetMessageCodeLogic(context);
		return instance;
	}

	public GetMessageCodeLogic(Context context) {
		super(context);
		mHttpHelper = new HttpHelper(context);
	}

	@Override
	protected void success(int action, int statusCode, String content) {
		// Parses the reply into obj, which the rest of this method depends on.
		super.success(action, statusCode, content);
		if(obj != null){
			boolean status = obj.getBooleanValue("status");
			String code = obj.getString("code");
			// The server's msg is handed on either way, so a refused request can be shown.
			String msg = obj.getString("msg");
			if (status) {// 代表数据请求成功
				obj.getJSONObject("data");
				// Integer.parseInt needs a decimal code string and throws NumberFormatException
				// otherwise.
				ObserverManager.getInstence().notifyUi(action, msg, Integer.parseInt(code));
			} else {// 执行失败
				ObserverManager.getInstence().notifyUi(action, msg, Integer.parseInt(code));
			}
		}else{
			AppLog.printE(TAG, "解析JSON数据有误！");
		}
		
	}

	@Override
	protected void failure(int action, int statusCode, String content, Throwable error) {
		Log.i("test", "---------failure" + statusCode + "---" + error + "====" + content);
		// Payload is Boolean false and the code is the HTTP status, not a server code.
		ObserverManager.getInstence().notifyUi(action, false, statusCode);
	}

	@Override
	protected void buildInfoEntity(Map<String, String> requestMap, BaseEntity entity, int action) {
		switch (action) {
			case Constants.requestType.REQUEST_GET_MESSAGE_CODE:
				GetMsgCodeEntity lEntity = (GetMsgCodeEntity)entity;
				Map<String, Object> userMap = new HashMap<String, Object>();
				userMap.put("phoneNumber", lEntity.getPhoneNumber());
				
				// Only the phone number is sent; there is no "k" token or paging key.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("data", userMap);
				map.put("version", "1");
				// Yields JSON like {"data":{"phoneNumber":...}, "version":"1"}.
				requestMap.put("param", JSON.toJSONString(map));
				break;
	
			// Other actions leave requestMap as it was.
			default:
				break;
		}
		
	}

}
