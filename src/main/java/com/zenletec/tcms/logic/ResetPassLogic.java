/*
 * Handles the password reset. resetPassword posts caller-supplied params to RESET_PASSWORD.
 * buildInfoEntity can instead build the param JSON from a ResetPassEntity with phoneNumber,
 * password and newPassword. On a parsed reply, success forwards msg with the parsed code whatever
 * the status; transport failures forward Boolean false with the HTTP status.
 */
package com.zenletec.tcms.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenletec.tcms.core.network.http.AppRequestParams;
import com.zenletec.tcms.core.network.http.HttpHelper;
import com.zenletec.tcms.core.util.AppLog;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.entity.BaseEntity;
import com.zenletec.tcms.logic.entity.ResetPassEntity;
import com.zenletec.tcms.logic.observer.ObserverManager;

import java.util.HashMap;
import java.util.Map;

public class ResetPassLogic extends BaseLogic {
	
	private static final String TAG = ResetPassLogic.class.getSimpleName();
	
	private HttpHelper mHttpHelper;
	private static ResetPassLogic instance;
	
	/**
	 * Creates the instance once under the class lock; the first caller's context is kept.
	 */
	public synchronized static ResetPassLogic getInstance(Context context){
		if(instance == null){
			instance = new ResetPassLogic(context);
		}
		return instance;
	}

	public ResetPassLogic(Context context) {
		super(context);
		mHttpHelper = new HttpHelper(context);
	}

	/**
	 * params are sent as given, and buildInfoEntity is not called on this path, so the caller must
	 * already have filled them.
	 */
	public void resetPassword(int action,AppRequestParams params){
		mHttpHelper.doPost(action, Constants.UrlConstant.RESET_PASSWORD, params, this);
	}
	@Override
	protected void success(int action, int statusCode, String content) {
		super.success(action, statusCode, content);
		// A null obj, the inherited parsed reply, is only logged.
		if(obj != null){
			boolean status = obj.getBooleanValue("status");
			String code = obj.getString("code");
			String msg = obj.getString("msg");
			if(status){
				JSONObject data = obj.getJSONObject("data");
				// Both branches send msg, so observers tell success from failure only by the
				// parsed code.
				ObserverManager.getInstence().notifyUi(action, msg, Integer.parseInt(code));
			}else{
				ObserverManager.getInstence().notifyUi(action, msg, Integer.parseInt(code));
			}
		}else{
			AppLog.printE(TAG, "解析JSON数据有误！");
		}
	}

	@Override
	protected void failure(int action, int statusCode, String content,
			Throwable error) {
		ObserverManager.getInstence().notifyUi(action, false, statusCode);
	}

	@Override
	protected void buildInfoEntity(Map<String, String> params,
			BaseEntity entity, int type) {
		switch (type) {
		case Constants.requestType.REQUEST_RESET_PASS:
			// For this type, entity must be a ResetPassEntity, or the cast throws
			// ClassCastException.
			ResetPassEntity lEntity = (ResetPassEntity) entity;
			Map<String, Object> userMap = new HashMap<String, Object>();
			userMap.put("phoneNumber", lEntity.getPhoneNumber());
			userMap.put("newPassword", lEntity.getNewPassword());
			userMap.put("password", lEntity.getPassword());
			// Unlike login and register, no "source" field is added.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("data", userMap);
			map.put("version", "1");
			// Example shape:
			// {"data":{"phoneNumber":…,"newPassword":…,"password":…},"version":"1"}.
			params.put("param", JSON.toJSONString(map));
			break;
		}
	}

}
