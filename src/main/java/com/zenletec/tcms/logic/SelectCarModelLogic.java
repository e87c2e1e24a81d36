/*
 * Requests the brand list. buildInfoEntity sends the stored token with empty data and paging
 * fields. On a true status success forwards the data object, and otherwise msg, each with the
 * parsed code. failure differs from the sibling classes: it logs and then forwards the raw
 * response body with the HTTP status.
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

public class SelectCarModelLogic extends BaseLogic {

	private static final String TAG = SelectCarModelLogic.class.getSimpleName();

	private HttpHelper mHttpHelper;
	private static SelectCarModelLogic instance;

	/**
	 * Lazily builds the shared instance under the class lock; later contexts are ignored.
	 */
	public synchronized static SelectCarModelLogic getInstance(Context context) {
		if (instance == null) {
			instance = new SelectCarModelLogic(context);
		}
		return instance;
	}

	public SelectCarModelLogic(Context context) {
		super(context);
		mHttpHelper = new HttpHelper(context);
	}


	@Override
	protected void success(int action, int statusCode, String content) {
		super.success(action, statusCode, content);
		// obj is the inherited parsed reply; when it is null, nothing reaches observers.
		if (obj != null) {
			boolean status = obj.getBooleanValue("status");
			String code = obj.getString("code");
			String msg = obj.getString("msg");
			if (status) {
				JSONObject data = obj.getJSONObject("data");
				// code must be integer text for parseInt; a status that is missing counts as
				// false.
				ObserverManager.getInstence().notifyUi(action, data, Integer.parseInt(code));
			} else {
				ObserverManager.getInstence().notifyUi(action, msg, Integer.parseInt(code));
			}
		} else {
			AppLog.printE(TAG, "解析JSON数据有误！");
		}
	}

	@Override
	protected void failure(int action, int statusCode, String content, Throwable error) {
		Log.i("test","selectCarlogic+-----failure");
		// Observers get the response content as the payload here, not Boolean false as in the
		// other logic classes.
		ObserverManager.getInstence().notifyUi(action, content, statusCode);
	}

	@Override
	protected void buildInfoEntity(Map<String, String> params, BaseEntity entity, int type) {
		switch (type) {
			// entity is not read for this type.
			case Constants.requestType.REQUEST_GET_BRAND_LIST:
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("k", AppShare.getInstence(mContext).getString("token",""));
				map.put("data", "");
				map.put("pageNum", "");
				map.put("pageSize", "");
				map.put("version", "1");
				// Example: with token "t1", param is
				// {"k":"t1","data":"","pageNum":"","pageSize":"","version":"1"}, with key order
				// following HashMap iteration.
				params.put("param", JSON.toJSONString(map));
				break;
		}
	}
}
