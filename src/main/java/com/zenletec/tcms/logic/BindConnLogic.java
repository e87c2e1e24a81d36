/*
 * Sends the bind-connection request for one id and reports the reply to the UI.
 * BaseLogic.doRequest gets the JSON form from buildInfoEntity and posts it; the reply returns
 * through success, which reads the obj the base class parsed, or through failure. getInstance
 * hands out one shared instance.
 */
package com.zenletec.tcms.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zenletec.tcms.core.network.http.HttpHelper;
import com.zenletec.tcms.core.util.AppLog;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.entity.BaseEntity;
import com.zenletec.tcms.logic.entity.BindCarEntity;
import com.zenletec.tcms.logic.observer.ObserverManager;
import com.zenletec.tcms.logic.util.AppShare;

import java.util.HashMap;
import java.util.Map;

public class BindConnLogic extends BaseLogic {
	
	private static BindConnLogic instance;
	/**
	 * Hides the inherited mHttpHelper, so BaseLogic.doRequest still posts through the base class's
	 * helper.
	 */
	private HttpHelper mHttpHelper;
	private static final String TAG = BindConnLogic.class.getSimpleName();
	
	/**
	 * Lazily creates the single instance; synchronized so concurrent first calls cannot build two.
	 */
	public static synchronized BindConnLogic getInstance(Context context) {
		if(instance == null){
			instance = new BindConnLogic(context);
		}
		return instance;
	}
	
	public BindConnLogic(Context context) {
		super(context);
		mHttpHelper = new HttpHelper(mContext);
	}

	@Override
	protected void success(int action, int statusCode, String content) {
		// Parses content into obj first; if content was empty, obj is null and NETWORK_JSON_NULL
		// has already gone out.
		super.success(action, statusCode, content);
		if(obj != null){
			boolean status = obj.getBooleanValue(HTTP_STATUS_TAG);
			// Integer.parseInt below needs this to be a decimal integer string, or it throws
			// NumberFormatException.
			String code = obj.getString(HTTP_CODE_TAG);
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
		// The HTTP status code is reported with false as payload.
		ObserverManager.getInstence().notifyUi(action,false,statusCode);
	}

	@Override
	protected void buildInfoEntity(Map<String, String> params,
			BaseEntity entity,  int type) {
		// Only REQUEST_BIND_CONNECTION fills params; other types leave them empty, and a
		// non-BindCarEntity makes the cast throw ClassCastException.
		switch (type) {
		case Constants.requestType.REQUEST_BIND_CONNECTION:
			BindCarEntity lEntity = (BindCarEntity) entity;
			Map<String, Object> userMap = new HashMap<String, Object>();
			// data is a map holding just the id; the outer form adds the stored token as k, empty
			// page fields and version "1".
			userMap.put("id",lEntity.getId());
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
