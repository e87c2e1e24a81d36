/*
 * Loads one page of parking history for the logged-in user, filtered by the entity's key, and
 * forwards the reply to the UI. buildInfoEntity combines the GetParkHistoryEntity's key, page
 * number and size with the stored token into one JSON "param" string. success reads the parsed
 * reply from obj and sends the "data" object or the msg text with the server code. failure sends
 * Boolean false with the HTTP status.
 */
package com.zenletec.tcms.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenletec.tcms.core.network.http.HttpHelper;
import com.zenletec.tcms.core.util.AppLog;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.entity.BaseEntity;
import com.zenletec.tcms.logic.entity.GetParkHistoryEntity;
import com.zenletec.tcms.logic.observer.ObserverManager;
import com.zenletec.tcms.logic.util.AppShare;

import java.util.HashMap;
import java.util.Map;

public class GetParkHistoryLogic extends BaseLogic {

	@SuppressWarnings("unused")
	private static final String TAG = GetParkHistoryLogic.class.getSimpleName();
	
	private HttpHelper mHttpHelper;
	private static GetParkHistoryLogic instance;

	/**
	 * Creates the shared instance on first use; the first Context wins.
	 */
	public synchronized static GetParkHistoryLogic getInstance(Context context) {
		if (instance == null)
			instance = new GetParkHistoryLogic(context);
		return instance;
	}

	public GetParkHistoryLogic(Context context) {
		super(context);
		mHttpHelper = new HttpHelper(context);
	}

	@Override
	protected void success(int action, int statusCode, String content) {
		// The reply is parsed here into obj before any field is read.
		super.success(action, statusCode, content);

		if(obj != null){
			boolean status = obj.getBooleanValue("status");
			String code = obj.getString("code");
			String msg = obj.getString("msg");
			// 代表数据请求成功
			if (status) {
				JSONObject data = obj.getJSONObject("data");
				// Integer.parseInt throws unless the server code is a decimal integer string.
				ObserverManager.getInstence().notifyUi(action, data, Integer.parseInt(code));
			} else {
				// A refusal passes the server's msg text, so observers see a String rather than a
				// JSONObject.
				ObserverManager.getInstence().notifyUi(action, msg, Integer.parseInt(code)); 
			}
		}else{
			AppLog.printE(TAG, "解析JSON数据有误！");
		}
		
	}
	
	@Override
	protected void failure(int action, int statusCode, String content, Throwable error) {
		// Sends Boolean false and the HTTP status code.
		ObserverManager.getInstence().notifyUi(action, false, statusCode);
	}

	@Override
	protected void buildInfoEntity(Map<String, String> requestMap, BaseEntity entity, int action) {
		switch (action) {
			case Constants.requestType.REQUEST_GET_PARK_HISTORY:
				GetParkHistoryEntity lEntity = (GetParkHistoryEntity)entity;
				Map<String, Object> userMap = new HashMap<String, Object>();
				// The key is the only filter placed in the data map.
				userMap.put("key", lEntity.getKey());
				
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("k", AppShare.getInstence(mContext).getString("token", ""));
				map.put("data", userMap);
				// Paging comes straight from the entity, unchecked.
				map.put("pageNum", lEntity.getPageNum());
				map.put("pageSize", lEntity.getPageSize());
				map.put("version", "1");
				// Serializes to {"k":..., "data":{"key":...}, "pageNum":..., "pageSize":...,
				// "version":"1"}.
				requestMap.put("param", JSON.toJSONString(map));
				break;
	
			// Other actions leave requestMap untouched.
			default:
				break;
		}
		
	}

}
