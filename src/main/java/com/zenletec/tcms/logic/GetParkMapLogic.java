/*
 * Loads the car parks to show on the map around a given position and forwards the reply to the UI.
 * buildInfoEntity turns the GetParkMapEntity's longitude and latitude into strings under "data",
 * adds the stored token, and sends empty paging fields with version 1. success reads obj after
 * super.success and sends the "data" object or the msg text with the server code. failure sends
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
import com.zenletec.tcms.logic.entity.GetParkMapEntity;
import com.zenletec.tcms.logic.observer.ObserverManager;
import com.zenletec.tcms.logic.util.AppShare;

import java.util.HashMap;
import java.util.Map;

/**
 * 地图内获取停车场列表
 * 
 */
public class GetParkMapLogic extends BaseLogic {

	@SuppressWarnings("unused")
	private static final String TAG = GetParkMapLogic.class.getSimpleName();
	
	private HttpHelper mHttpHelper;
	private static GetParkMapLogic instance;

	/**
	 * Lazily creates the shared instance; the Context from the first call is kept.
	 */
	public synchronized static GetParkMapLogic getInstance(Context context) {
		if (instance == null)
			instance = new GetParkMapLogic(context);
		return instance;
	}

	public GetParkMapLogic(Context context) {
		super(context);
		mHttpHelper = new HttpHelper(context);
	}

	@Override
	protected void success(int action, int statusCode, String content) {
		// Must run before obj is read.
		super.success(action, statusCode, content);

		if(obj != null){
			boolean status = obj.getBooleanValue("status");
			String code = obj.getString("code");
			String msg = obj.getString("msg");
			// 代表数据请求成功
			if (status) {
				JSONObject data = obj.getJSONObject("data");
				// Integer.parseInt throws unless code is a decimal integer string.
				ObserverManager.getInstence().notifyUi(action, data, Integer.parseInt(code));
			} else {
				// The msg string lets observers show why the server refused.
				ObserverManager.getInstence().notifyUi(action, msg, Integer.parseInt(code)); 
			}
		}else{
			AppLog.printE(TAG, "解析JSON数据有误！");
		}
		
	}
	
	@Override
	protected void failure(int action, int statusCode, String content,
			Throwable error) {
		// Boolean false with the HTTP status marks a transport failure.
		ObserverManager.getInstence().notifyUi(action, false, statusCode);
	}

	@Override
	protected void buildInfoEntity(Map<String, String> requestMap,
			BaseEntity entity, int action) {
		switch (action) {
			case Constants.requestType.REQUEST_GET_PARK_MAP:
				GetParkMapEntity lEntity = (GetParkMapEntity)entity;
				Map<String, Object> userMap = new HashMap<String, Object>();
				// Appending "" turns the value into its string form, so the JSON holds it quoted,
				// e.g. "lng":"120.5" rather than a bare number.
				userMap.put("lng", lEntity.getLng()+"");
				userMap.put("lat", lEntity.getLat()+"");
				
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("k", AppShare.getInstence(mContext).getString("token", ""));
				map.put("data", userMap);
				// Paging keys are present but empty, so the whole result set is requested without
				// a page.
				map.put("pageNum", "");
				map.put("pageSize", "");
				map.put("version", "1");
				// Gives JSON like {"k":..., "data":{"lng":"...", "lat":"..."}, "pageNum":"",
				// "pageSize":"", "version":"1"}.
				requestMap.put("param", JSON.toJSONString(map));
				break;
	
			// Other actions leave requestMap unchanged.
			default:
				break;
		}
		
	}

}
