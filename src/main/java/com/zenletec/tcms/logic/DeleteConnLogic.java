/*
 * Sends the delete-connection request for one id and reports the server's reply to the UI.
 * BaseLogic.doRequest asks buildInfoEntity for the JSON form and posts it; the answer comes back
 * through success, which reads the obj the base class just parsed, or through failure. One shared
 * instance comes from getInstance.
 */
package com.zenletec.tcms.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zenletec.tcms.core.network.http.HttpHelper;
import com.zenletec.tcms.core.util.AppLog;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.entity.BaseEntity;
import com.zenletec.tcms.logic.entity.DeleteConnEntity;
import com.zenletec.tcms.logic.observer.ObserverManager;
import com.zenletec.tcms.logic.util.AppShare;

import java.util.HashMap;
import java.util.Map;

public class DeleteConnLogic extends BaseLogic {
	
	private static DeleteConnLogic instance;
	/**
	 * Hides BaseLogic's field of the same name; doRequest in BaseLogic uses the inherited helper.
	 */
	private HttpHelper mHttpHelper;
	private static final String TAG = DeleteConnLogic.class.getSimpleName();
	
	/**
	 * Lazily builds the single instance under a lock, keeping the first caller's Context.
	 */
	public static synchronized DeleteConnLogic getInstance(Context context) {
		if(instance == null){
			instance = new DeleteConnLogic(context);
		}
		return instance;
	}
	
	public DeleteConnLogic(Context context) {
		super(context);
		mHttpHelper = new HttpHelper(mContext);
	}

	@Override
	protected void success(int action, int statusCode, String content) {
		// Fills obj from content; on empty content obj is null and the UI has already been sent
		// NETWORK_JSON_NULL.
		super.success(action, statusCode, content);
		if(obj != null){
			boolean status = obj.getBooleanValue(HTTP_STATUS_TAG);
			// Integer.parseInt below throws NumberFormatException unless this is a decimal
			// integer.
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
		// Sends the HTTP status code with false as payload.
		ObserverManager.getInstence().notifyUi(action,false,statusCode);
	}

	@Override
	protected void buildInfoEntity(Map<String, String> params,
			BaseEntity entity, int type) {
		switch (type) {
		// Only this type fills params; the entity must be a DeleteConnEntity or the cast throws
		// ClassCastException.
		case Constants.requestType.REQUEST_DELETE_CONNECTION:
			DeleteConnEntity lEntity = (DeleteConnEntity) entity;
			Map<String, Object> userMap = new HashMap<String, Object>();
			// data wraps only the id; k is the stored token, empty if none, and the page fields
			// are empty strings.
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
