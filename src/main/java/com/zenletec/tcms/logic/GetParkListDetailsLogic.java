/*
 * Fetches the details of one car park by id and forwards the reply to the UI. buildInfoEntity puts
 * the GetParkListDetailsEntity's id under "data", adds the stored token as "k", and sends empty
 * paging fields with version 1. success reads obj, parsed by super.success, and sends the "data"
 * object on a positive status or the msg text otherwise, with the server code. failure sends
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
import com.zenletec.tcms.logic.entity.GetParkListDetailsEntity;
import com.zenletec.tcms.logic.observer.ObserverManager;
import com.zenletec.tcms.logic.util.AppShare;

import java.util.HashMap;
import java.util.Map;

/**
 * 停车场详情
 * 
 */
public class GetParkListDetailsLogic extends BaseLogic {

	@SuppressWarnings("unused")
	private static final String TAG = GetParkListDetailsLogic.class.getSimpleName();
	
	private HttpHelper mHttpHelper;
	private static GetParkListDetailsLogic instance;

	/**
	 * Lazy shared instance under the class lock; later contexts are ignored.
	 */
	public synchronized static GetParkListDetailsLogic getInstance(Context context) {
		if (instance == null)
			instance = new GetParkListDetailsLogic(context);
		return instance;
	}

	public GetParkListDetailsLogic(Context context) {
		super(context);
		mHttpHelper = new HttpHelper(context);
	}

	@Override
	protected void success(int action, int statusCode, String content) {
		// Fills obj, which the code below reads.
		super.success(action, statusCode, content);
		if(obj != null){
			boolean status = obj.getBooleanValue("status");
			String code = obj.getString("code");
			String msg = obj.getString("msg");
			if (status) {//数据请求成功
				JSONObject data = obj.getJSONObject("data");
				// The server code must be numeric text, or Integer.parseInt throws
				// NumberFormatException.
				ObserverManager.getInstence().notifyUi(action, data, Integer.parseInt(code));
			} else {//请求失败
				// The msg string is passed on so a refusal can be shown.
				ObserverManager.getInstence().notifyUi(action, msg, Integer.parseInt(code)); 
			}
		}else{
			AppLog.printE(TAG, "解析JSON数据有误！");
		}
		
	}
	
	@Override
	protected void failure(int action, int statusCode, String content, Throwable error) {
		// Boolean false plus the HTTP status marks a transport failure.
		ObserverManager.getInstence().notifyUi(action, false, statusCode);
	}

	@Override
	protected void buildInfoEntity(Map<String, String> requestMap, BaseEntity entity, int action) {
		switch (action) {
			case Constants.requestType.REQUEST_GET_PARK_LIST_DETAIL:
				GetParkListDetailsEntity lEntity = (GetParkListDetailsEntity)entity;
				Map<String, Object> userMap = new HashMap<String, Object>();
				// The id is the only value taken from the entity.
				userMap.put("id", lEntity.getId());
				
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("k", AppShare.getInstence(mContext).getString("token", ""));
				map.put("data", userMap);
				// Paging keys are present but empty; only the id selects the record.
				map.put("pageNum", "");
				map.put("pageSize", "");
				map.put("version", "1");
				// Gives JSON like {"k":..., "data":{"id":...}, "pageNum":"", "pageSize":"",
				// "version":"1"}.
				requestMap.put("param", JSON.toJSONString(map));
				break;
	
			// Other actions leave requestMap unchanged.
			default:
				break;
		}
		
	}

}
