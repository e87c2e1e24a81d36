/*
 * Requests a page of car parks around a position, in a given sort order, and forwards the reply to
 * the UI. buildInfoEntity places the GetParkListEntity's longitude, latitude and sort under
 * "data", and its own k value and paging at the top level. success reads the parsed reply from obj
 * and sends the "data" object or the msg text with the server code. failure sends Boolean false
 * with the HTTP status.
 */
package com.zenletec.tcms.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenletec.tcms.core.network.http.HttpHelper;
import com.zenletec.tcms.core.util.AppLog;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.entity.BaseEntity;
import com.zenletec.tcms.logic.entity.GetParkListEntity;
import com.zenletec.tcms.logic.observer.ObserverManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 停车场列表
 * 
 */
public class GetParkListLogic extends BaseLogic {

	@SuppressWarnings("unused")
	private static final String TAG = GetParkListLogic.class.getSimpleName();
	
	private HttpHelper mHttpHelper;
	private static GetParkListLogic instance;

	/**
	 * Creates the shared instance once; the first Context is kept.
	 */
	public synchronized static GetParkListLogic getInstance(Context context) {
		if (instance == null)
			instance = new GetParkListLogic(context);
		return instance;
	}

	public GetParkListLogic(Context context) {
		super(context);
		mHttpHelper = new HttpHelper(context);
	}

	@Override
	protected void success(int action, int statusCode, String content) {
		// obj is parsed from the body here and read just after.
		super.success(action, statusCode, content);
		if(obj != null){
			boolean status = obj.getBooleanValue("status");
			String code = obj.getString("code");
			String msg = obj.getString("msg");
			if (status) {//数据请求成功
				JSONObject data = obj.getJSONObject("data");
				// Requires a decimal server code for Integer.parseInt.
				ObserverManager.getInstence().notifyUi(action, data, Integer.parseInt(code));
			} else {//请求失败
				// A refusal carries the msg text instead of a data object.
				ObserverManager.getInstence().notifyUi(action, msg, Integer.parseInt(code)); 
			}
		}else{
			AppLog.printE(TAG, "解析JSON数据有误！");
		}
		
	}
	
	@Override
	protected void failure(int action, int statusCode, String content, Throwable error) {
		// Sends Boolean false together with the HTTP status.
		ObserverManager.getInstence().notifyUi(action, false, statusCode);
	}

	@Override
	protected void buildInfoEntity(Map<String, String> requestMap, BaseEntity entity, int action) {
		switch (action) {
			case Constants.requestType.REQUEST_GET_PARK_LIST:
				GetParkListEntity lEntity = (GetParkListEntity)entity;
				Map<String, Object> userMap = new HashMap<String, Object>();
				// Coordinates go in as whatever type the entity returns, so their JSON form
				// follows that type.
				userMap.put("lng", lEntity.getLng());
				userMap.put("lat", lEntity.getLat());
				userMap.put("sort", lEntity.getSort());
				
				Map<String, Object> map = new HashMap<String, Object>();
				// Unlike the other token-bearing requests, "k" here comes from the entity rather
				// than from AppShare.
				map.put("k", lEntity.getK());
				map.put("data", userMap);
				map.put("pageNum", lEntity.getPageNum());
				map.put("pageSize", lEntity.getPageSize());
				map.put("version", "1");
				// Serializes to {"k":..., "data":{"lng":..., "lat":..., "sort":...},
				// "pageNum":..., "pageSize":..., "version":"1"}.
				requestMap.put("param", JSON.toJSONString(map));
				break;
	
			// Other actions leave requestMap untouched.
			default:
				break;
		}
		
	}

}
