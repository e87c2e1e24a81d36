/*
 * Fetches one page of messages of a given type for the logged-in user and forwards the reply to
 * the UI. buildInfoEntity puts the GetMessageListEntity's type under "data", and its page number
 * and size at the top level next to the stored token. success sends the "data" object or the
 * server's msg with the parsed code. failure sends Boolean false with the HTTP status.
 */
package com.zenletec.tcms.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenletec.tcms.core.util.AppLog;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.entity.BaseEntity;
import com.zenletec.tcms.logic.entity.GetMessageListEntity;
import com.zenletec.tcms.logic.observer.ObserverManager;
import com.zenletec.tcms.logic.util.AppShare;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取消息列表
 * 
 */
public class GetMessageListLogic extends BaseLogic {

	@SuppressWarnings("unused")
	private static final String TAG = GetMessageListLogic.class.getSimpleName();
	
	private static GetMessageListLogic instance;

	/**
	 * Lazy shared instance; the first Context passed in is kept.
	 */
	public synchronized static GetMessageListLogic getInstance(Context context) {
		if (instance == null)
			instance = new GetMessageListLogic(context);
		return instance;
	}

	public GetMessageListLogic(Context context) {
		super(context);
	}

	@Override
	protected void success(int action, int statusCode, String content) {
		// Must precede the reads of obj below.
		super.success(action, statusCode, content);
		if(obj != null){
			boolean status = obj.getBooleanValue("status");
			String code = obj.getString("code");
			String msg = obj.getString("msg");
			if (status) {//数据请求成功
				JSONObject data = obj.getJSONObject("data");
				// The code string must be a decimal integer for Integer.parseInt to succeed.
				ObserverManager.getInstence().notifyUi(action, data, Integer.parseInt(code));
			} else {//请求失败
				ObserverManager.getInstence().notifyUi(action, msg, Integer.parseInt(code)); 
			}
		}else{
			AppLog.printE(TAG, "解析JSON数据有误！");
		}
		
	}
	
	@Override
	protected void failure(int action, int statusCode, String content, Throwable error) {
		// Observers get Boolean false with the HTTP status, distinct from the JSONObject or String
		// sent by success.
		ObserverManager.getInstence().notifyUi(action, false, statusCode);
	}

	@Override
	protected void buildInfoEntity(Map<String, String> requestMap, BaseEntity entity, int action) {
		switch (action) {
			case Constants.requestType.REQUEST_GET_MESSAGE_LIST:
				GetMessageListEntity lEntity = (GetMessageListEntity)entity;
				Map<String, Object> userMap = new HashMap<String, Object>();
				userMap.put("type", lEntity.getType());
				
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("k", AppShare.getInstence(mContext).getString("token", ""));
				map.put("data", userMap);
				// Page number and size are passed through exactly as the entity returns them, with
				// no default or range check here.
				map.put("pageNum", lEntity.getPageNum());
				map.put("pageSize", lEntity.getPageSize());
				map.put("version", "1");
				// Results in JSON like {"k":..., "data":{"type":...}, "pageNum":...,
				// "pageSize":..., "version":"1"}.
				requestMap.put("param", JSON.toJSONString(map));
				break;
	
			// Other actions leave requestMap unchanged.
			default:
				break;
		}
		
	}

}
