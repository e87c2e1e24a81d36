/*
 * Builds the withdrawal request parameters and turns the server's reply into a UI notification.
 * buildInfoEntity packs a FetchEntity's id and money, with the stored token, into one JSON string
 * under "param". success reads the parsed reply from obj after super.success, then passes the
 * "data" object or the "msg" text to ObserverManager with the server code. failure sends Boolean
 * false with the HTTP status. Callers share one instance from getInstance.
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
import com.zenletec.tcms.logic.entity.FetchEntity;
import com.zenletec.tcms.logic.observer.ObserverManager;
import com.zenletec.tcms.logic.util.AppShare;

import java.util.HashMap;
import java.util.Map;

/**
 * 提现业务
 * 
 */
public class FetchLogic extends BaseLogic {

	@SuppressWarnings("unused")
	private static final String TAG = FetchLogic.class.getSimpleName();
	
	private HttpHelper mHttpHelper;
	private static FetchLogic instance;

	/**
	 * Lazily creates the shared instance under the class lock; the Context from the first call is
	 * kept and later ones are ignored.
	 */
	public synchronized static FetchLogic getInstance(Context context) {
		if (instance == null)
			instance = new FetchLogic(context);
		return instance;
	}

	public FetchLogic(Context context) {
		super(context);
		mHttpHelper = new HttpHelper(context);
	}

	@Override
	protected void success(int action, int statusCode, String content) {
		// Must run first, because the reply fields below are read from obj only after it returns.
		super.success(action, statusCode, content);
		Log.i("test", "fetch=============success");
		JSONObject data = null;
		if(obj != null){
			boolean status = obj.getBooleanValue("status");
			String code = obj.getString("code");
			String msg = obj.getString("msg");
			if (status) {// 代表数据请求成功
				data = obj.getJSONObject("data");
				// The server code must be a decimal integer string; Integer.parseInt throws
				// NumberFormatException on null or other text.
				ObserverManager.getInstence().notifyUi(action, data, Integer.parseInt(code));
			} else {// 执行失败
				ObserverManager.getInstence().notifyUi(action, msg, Integer.parseInt(code)); 
			}
		}else{
			AppLog.printE(TAG, "解析JSON数据有误！");
		}
		
	}
	
	@Override
	protected void failure(int action, int statusCode, String content, Throwable error) {
		Log.i("test", "fetch=============failure");
		// The payload type tells observers which path ran: JSONObject on success, String on a
		// refusal, Boolean false on a transport failure.
		ObserverManager.getInstence().notifyUi(action, false, statusCode);
	}

	@Override
	protected void buildInfoEntity(Map<String, String> requestMap, BaseEntity entity, int action) {
		switch (action) {
			case Constants.requestType.REQUEST_FETCH:
				FetchEntity lEntity = (FetchEntity)entity;
				Map<String, Object> userMap = new HashMap<String, Object>();
				userMap.put("id", lEntity.getId());
				userMap.put("money", lEntity.getMoney());
				userMap.put("source", "app");
				
				Map<String, Object> map = new HashMap<String, Object>();
				// The token is read from AppShare, with an empty default when none is stored, and
				// sent as "k".
				map.put("k", AppShare.getInstence(mContext).getString("token", ""));
				map.put("data", userMap);
				map.put("pageNum", "");
				map.put("pageSize", "");
				map.put("version", "1");
				// Serializes the nested maps into one JSON text of the shape {"k":...,
				// "data":{"id":..., "money":..., "source":"app"}, "pageNum":"", "pageSize":"",
				// "version":"1"}; key order follows the HashMap.
				requestMap.put("param", JSON.toJSONString(map));
				break;
	
			// Any other action leaves requestMap untouched.
			default:
				break;
		}
		
	}

}
