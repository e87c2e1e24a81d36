/*
 * Requests the list of cars bound to the logged-in user and forwards the reply to the UI.
 * buildInfoEntity ignores the entity and builds a JSON "param" from the stored token, an empty
 * data field, empty paging fields and version 1. success sends the "data" object on a positive
 * status and Boolean false otherwise, with the server code. failure also sends false, paired with
 * the HTTP status.
 */
package com.zenletec.tcms.logic;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenletec.tcms.core.network.http.HttpHelper;
import com.zenletec.tcms.core.util.AppLog;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.entity.BaseEntity;
import com.zenletec.tcms.logic.observer.ObserverManager;
import com.zenletec.tcms.logic.util.AppShare;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取绑定车辆列表
 * 
 */
public class GetBindCarListLogic extends BaseLogic {

	@SuppressWarnings("unused")
	private static final String TAG = GetBindCarListLogic.class.getSimpleName();
	
	private HttpHelper mHttpHelper;
	private static GetBindCarListLogic instance;

	/**
	 * Lazy shared instance; the Context of the first call is kept.
	 */
	public synchronized static GetBindCarListLogic getInstance(Context context) {
		if (instance == null)
			instance = new GetBindCarListLogic(context);
		return instance;
	}

	public GetBindCarListLogic(Context context) {
		super(context);
		mHttpHelper = new HttpHelper(context);
	}

	@Override
	protected void success(int action, int statusCode, String content) {
		// obj is read only after this call has parsed the body.
		super.success(action, statusCode, content);
		if(obj != null){
			boolean status = obj.getBooleanValue("status");
			String code = obj.getString("code");
			obj.getString("msg");
			if (status) {// 代表数据请求成功
				JSONObject data = obj.getJSONObject("data");
				// The server code must parse as an int, or Integer.parseInt throws.
				ObserverManager.getInstence().notifyUi(action, data, Integer.parseInt(code));
			} else {// 执行失败
				// A refusal carries the same Boolean false as a transport failure; only the code
				// differs, being the server code here and the HTTP status there.
				ObserverManager.getInstence().notifyUi(action, status, Integer.parseInt(code));
			}
		}else{
			AppLog.printE(TAG, "解析JSON数据有误！");
		}
		
	}

	@Override
	protected void failure(int action, int statusCode,  String content, Throwable error) {
		Log.i("test", "loginlogic+-----failure");
		ObserverManager.getInstence().notifyUi(action, false, statusCode);
	}

	@Override
	protected void buildInfoEntity(Map<String, String> requestMap, BaseEntity entity, int action) {
		switch (action) {
			case Constants.requestType.REQUEST_GET_CARLIST:
				// No entity cast is needed, because the request carries nothing from the caller
				// except the stored token.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("k", AppShare.getInstence(mContext).getString("token", ""));
				map.put("data", "");
				map.put("pageNum", "");
				map.put("pageSize", "");
				map.put("version", "1");
				// Serializes to JSON like {"k":..., "data":"", "pageNum":"", "pageSize":"",
				// "version":"1"}.
				requestMap.put("param", JSON.toJSONString(map));
				break;
	
			// Other actions leave requestMap unchanged.
			default:
				break;
		}
		
	}

}
