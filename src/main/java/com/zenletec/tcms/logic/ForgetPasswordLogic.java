/*
 * Sends the password-reset request and reports the reply to the UI. forgetPass posts the given
 * params to the FORGET_PASSWORD url and passes this object as the reply handler. buildInfoEntity
 * instead packs a ForgetPasswordEntity's phone number, passcode and new password into a JSON
 * "param" string. When the reply parses, both branches of success hand the server's msg text and
 * code to ObserverManager.
 */
package com.zenletec.tcms.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zenletec.tcms.core.network.http.AppRequestParams;
import com.zenletec.tcms.core.network.http.HttpHelper;
import com.zenletec.tcms.core.util.AppLog;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.entity.BaseEntity;
import com.zenletec.tcms.logic.entity.ForgetPasswordEntity;
import com.zenletec.tcms.logic.observer.ObserverManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码
 * 
 */
public class ForgetPasswordLogic extends BaseLogic {

	@SuppressWarnings("unused")
	private static final String TAG = ForgetPasswordLogic.class.getSimpleName();
	
	private HttpHelper mHttpHelper;
	private static ForgetPasswordLogic instance;

	/**
	 * Lazily creates the shared instance; the first caller's Context is the one kept.
	 */
	public synchronized static ForgetPasswordLogic getInstance(Context context) {
		if (instance == null)
			instance = new ForgetPasswordLogic(context);
		return instance;
	}

	public ForgetPasswordLogic(Context context) {
		super(context);
		mHttpHelper = new HttpHelper(context);
	}
	
	/**
	 * Handing over this as the handler is how success and failure below receive the reply for this
	 * action.
	 */
	public void forgetPass(int action, AppRequestParams params){
		mHttpHelper.doPost(action, Constants.UrlConstant.FORGET_PASSWORD, params, this);
	}

	@Override
	protected void success(int action, int statusCode, String content) {
		// Runs first so that obj holds the parsed reply before it is read.
		super.success(action, statusCode, content);
		if(obj != null){
			boolean status = obj.getBooleanValue("status");
			String code = obj.getString("code");
			String msg = obj.getString("msg");
			if (status) {// 代表数据请求成功
				obj.getJSONObject("data");
				// Success and refusal both send the msg string, so observers must tell them apart
				// by the code, not by the payload type. Integer.parseInt requires a decimal code.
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
		// A transport failure sends Boolean false and the HTTP status instead of a server code.
		ObserverManager.getInstence().notifyUi(action, false, statusCode);
	}

	@Override
	protected void buildInfoEntity(Map<String, String> requestMap, BaseEntity entity, int action) {
		switch (action) {
			case Constants.requestType.REQUEST_FORGET_PASS:
				ForgetPasswordEntity lEntity = (ForgetPasswordEntity)entity;
				Map<String, Object> userMap = new HashMap<String, Object>();
				userMap.put("phoneNumber", lEntity.getPhoneNumber());
				userMap.put("passcode", lEntity.getPasscode());
				userMap.put("password", lEntity.getPassword());
				
				// Unlike the token-bearing requests, this map carries only data and version, with
				// no "k" or paging keys.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("data", userMap);
				map.put("version", "1");
				// Produces JSON such as {"data":{"phoneNumber":..., "passcode":...,
				// "password":...}, "version":"1"}.
				requestMap.put("param", JSON.toJSONString(map));
				break;
	
			// Other actions add nothing to requestMap.
			default:
				break;
		}
		
	}

}
