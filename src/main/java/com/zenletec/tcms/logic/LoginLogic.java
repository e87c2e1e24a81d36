/*
 * Handles the login request. buildInfoEntity nests phone number, password and a fixed source under
 * "data" in the param JSON. On a true status, success saves the returned id, phone number and
 * token through AppShare, then notifies observers with the user object. GetTotalLogic,
 * SelectCarModelLogic and UnBindConnLogic send that saved token as "k".
 */
package com.zenletec.tcms.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenletec.tcms.core.network.http.HttpHelper;
import com.zenletec.tcms.core.util.AppLog;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.entity.BaseEntity;
import com.zenletec.tcms.logic.entity.LoginEntity;
import com.zenletec.tcms.logic.observer.ObserverManager;
import com.zenletec.tcms.logic.util.AppShare;

import java.util.HashMap;
import java.util.Map;

public class LoginLogic extends BaseLogic {
	
	private static final String TAG = LoginLogic.class.getSimpleName();
	
	private HttpHelper mHttpHelper;
	private static LoginLogic instance;
	
	/**
	 * Creates the instance once under the class lock; the first caller's context is the one used.
	 */
	public synchronized static LoginLogic getInstance(Context context){
		if(instance == null){
			instance = new LoginLogic(context);
		}
		return instance;
	}
	public LoginLogic(Context context){
		super(context);
		mHttpHelper = new HttpHelper(context);
	}
	
	@Override
	protected void success(int action, int statusCode, String content) {
		super.success(action, statusCode, content);
		// obj is the inherited parsed reply; when it is null, only an error is logged.
		if(obj != null){
			boolean status = obj.getBooleanValue("status");
			String code = obj.getString("code");
			if(status){
				String msg = obj.getString("msg");
				JSONObject data = obj.getJSONObject("data");
				// Expects data.AppUserVO to hold id, phoneNumber and token. All three are written
				// to AppShare before notifyUi, so observers that read AppShare see the new values.
				JSONObject entity = data.getJSONObject("AppUserVO");
				AppShare.getInstence(mContext).putStringValue("userId", entity.getString("id"));
				AppShare.getInstence(mContext).putStringValue("phoneNumber", entity.getString("phoneNumber"));
				AppShare.getInstence(mContext).putStringValue("token", entity.getString("token"));
				ObserverManager.getInstence().notifyUi(action, entity, Integer.parseInt(code));
			}else{
				// On a false status, observers receive Boolean false rather than msg, together
				// with the parsed code.
				ObserverManager.getInstence().notifyUi(action, status, Integer.parseInt(code));
			}
		}else{
			AppLog.printE(TAG, "解析JSON数据有误！");
		}
	}

	@Override
	protected void failure(int action, int statusCode, String content,
			Throwable error) {
		// Transport failures also send Boolean false, but with the HTTP status instead of a server
		// code.
		ObserverManager.getInstence().notifyUi(action, false, statusCode);
	}

	@Override
	protected void buildInfoEntity(Map<String, String> params,
			BaseEntity entity, int type) {
		switch (type) {
		case Constants.requestType.REQUEST_LOGIN:
			LoginEntity lEntity = (LoginEntity) entity;
			Map<String, Object> userMap = new HashMap<String, Object>();
			userMap.put("phoneNumber", lEntity.getPhoneNumber());
			userMap.put("password", lEntity.getPassword());
			userMap.put("source", "android");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("data", userMap);
			map.put("version", "1");
			// Example shape:
			// {"data":{"phoneNumber":…,"password":…,"source":"android"},"version":"1"}, with key
			// order following HashMap iteration.
			params.put("param", JSON.toJSONString(map));
			break;
		}
	}

}
