/*
 * Sends the add-car request and turns the server's JSON reply into a UI notification.
 * BaseLogic.doRequest maps the request type to its URL, calls buildInfoEntity here to fill the
 * "param" entry, and posts it. The reply comes back through success or failure, and each reports
 * to ObserverManager under the action the caller passed in. getInstance hands out one shared
 * instance.
 */
package com.zenletec.tcms.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zenletec.tcms.core.network.http.HttpHelper;
import com.zenletec.tcms.core.util.AppLog;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.entity.AddCarEntity;
import com.zenletec.tcms.logic.entity.BaseEntity;
import com.zenletec.tcms.logic.observer.ObserverManager;
import com.zenletec.tcms.logic.util.AppShare;

import java.util.HashMap;
import java.util.Map;

public class AddCarLogic extends BaseLogic {

	private static final String TAG = AddCarLogic.class.getSimpleName();
	/**
	 * Built lazily by the synchronized getInstance, so two threads cannot both see null and create
	 * two; the first caller's Context stays with it.
	 */
	private static AddCarLogic instance;
	/**
	 * Hides BaseLogic's mHttpHelper, so code in BaseLogic such as doRequest posts through the
	 * inherited helper, not this one.
	 */
	private HttpHelper mHttpHelper;

	public static synchronized AddCarLogic getInstance(Context context) {
		if (instance == null) {
			instance = new AddCarLogic(context);
		}
		return instance;
	}

	public AddCarLogic(Context context) {
		super(context);
		mHttpHelper = new HttpHelper(mContext);
	}

	/**
	 * 请求成功
	 */
	protected void success(int action, int statusCode, String content) {
		// Must run first: it parses content into obj, or sets obj to null and has already sent
		// NETWORK_JSON_NULL, in which case only a log line follows.
		super.success(action, statusCode, content);
		if (obj != null) {
			boolean status = obj.getBooleanValue(HTTP_STATUS_TAG);
			// code must hold a decimal integer, since Integer.parseInt below throws
			// NumberFormatException otherwise; "200" becomes 200.
			String code = obj.getString(HTTP_CODE_TAG);
			String msg = obj.getString(HTTP_MSG_TAG);
			// Both branches send the same msg and code, so status does not change what is
			// reported.
			if (status) {
				obj.getJSONObject(HTTP_DATA_TAG);
				ObserverManager.getInstence().notifyUi(action,msg,Integer.parseInt(code));
			} else {
				 ObserverManager.getInstence().notifyUi(action,
						msg,Integer.parseInt(code));
			}
		} else {
			AppLog.printE(TAG, "解析JSON数据有误！");
		}
	}


	/**
	 * 请求失败
	 */
	@Override
	protected void failure(int action, int statusCode, String content,
			Throwable error) {
		// Reports the HTTP status code with false as payload, not a server code.
		ObserverManager.getInstence().notifyUi(action,false,statusCode);
	}

	/**
	 * 构建请求的参数
	 */
	@Override
	protected void buildInfoEntity(Map<String, String> params,
			BaseEntity entity,int type) {
		// Only REQUEST_ADD_CAR fills params; any other type leaves the map empty. The entity must
		// be an AddCarEntity or the cast throws ClassCastException.
		switch (type) {
		case Constants.requestType.REQUEST_ADD_CAR:
			AddCarEntity lEntity = (AddCarEntity) entity;
			Map<String, Object> userMap = new HashMap<String, Object>();
			userMap.put("barndId", lEntity.getBarnd_id());
			userMap.put("type", lEntity.getType());
			userMap.put("plateNumber", lEntity.getPlate_number());
			Map<String, Object> map = new HashMap<String, Object>();
			// Token is read from AppShare under "token", empty if none is stored. The whole map
			// serializes into one string under "param", with data holding barndId, type and
			// plateNumber.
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
