/*
 * Sends a request to delete a list of park-history items and reports the reply to the UI.
 * BaseLogic.doRequest takes the JSON form built in buildInfoEntity and posts it; the reply comes
 * back through success, which reads the obj the base class parsed, or through failure. Unlike its
 * sibling classes, a refused reply sends the boolean status rather than msg. getInstance hands out
 * one shared instance.
 */
package com.zenletec.tcms.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.zenletec.tcms.core.network.http.HttpHelper;
import com.zenletec.tcms.core.util.AppLog;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.entity.BaseEntity;
import com.zenletec.tcms.logic.entity.DeleteHistryEntity;
import com.zenletec.tcms.logic.observer.ObserverManager;
import com.zenletec.tcms.logic.util.AppShare;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: com.zenletec.tcms.logic.DeleteHistoryLogic.java
 */

public class DeleteHistoryLogic extends BaseLogic {

	private static DeleteHistoryLogic instance;
	/**
	 * Hides the inherited mHttpHelper, which BaseLogic.doRequest keeps using.
	 */
	private HttpHelper mHttpHelper;
	private static final String TAG = DeleteHistoryLogic.class.getSimpleName();
	
	/**
	 * Lazily creates the one instance; synchronized against concurrent first calls.
	 */
	public static synchronized DeleteHistoryLogic getInstance(Context context) {
		if(instance == null){
			instance = new DeleteHistoryLogic(context);
		}
		return instance;
	}
	
	public DeleteHistoryLogic(Context context) {
		super(context);
		mHttpHelper = new HttpHelper(mContext);
	}

	@Override
	protected void success(int action, int statusCode, String content) {
		// Parses content into obj; empty content leaves obj null after NETWORK_JSON_NULL was sent.
		super.success(action, statusCode, content);
		if(obj != null){
			boolean status = obj.getBooleanValue(HTTP_STATUS_TAG);
			// Integer.parseInt below needs a decimal integer here, or it throws
			// NumberFormatException.
			String code = obj.getString(HTTP_CODE_TAG);
			String msg = obj.getString(HTTP_MSG_TAG);
			if(status){
				obj.getJSONObject(HTTP_DATA_TAG);
				ObserverManager.getInstence().notifyUi(action,msg,Integer.parseInt(code));
			}else{
				 // A refused reply sends status (false) instead of msg, so the UI gets a boolean
				 // here rather than the server's text.
				 ObserverManager.getInstence().notifyUi(action,
						status,Integer.parseInt(code));
			}
		}else{
			AppLog.printE(TAG, "解析JSON数据有误！");
		}
	}

	@Override
	protected void failure(int action, int statusCode, String content,
			Throwable error) {
		// Reports the HTTP status code with false as payload.
		ObserverManager.getInstence().notifyUi(action,false,statusCode);
	}

	@Override
	protected void buildInfoEntity(Map<String, String> params,
			BaseEntity entity, int type) {
		switch (type) {
		case Constants.requestType.REQUEST_DELETE_HISTORY_ITEM:
			// Only REQUEST_DELETE_HISTORY_ITEM is handled; a non-DeleteHistryEntity makes the cast
			// throw ClassCastException.
			DeleteHistryEntity lEntity = (DeleteHistryEntity) entity;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("k", AppShare.getInstence(mContext).getString("token", ""));
			// data is the id list itself, and pageNum and pageSize come from the entity instead of
			// empty strings.
			map.put("data", lEntity.getIdList());
			map.put("pageNum", lEntity.getPageNum());
			map.put("pageSize", lEntity.getPageSize());
			map.put("version", "1");
			// DisableCircularReferenceDetect makes fastjson write repeated references to one
			// object out in full instead of as "$ref" entries.
			params.put("param", JSON.toJSONString(map,SerializerFeature.DisableCircularReferenceDetect));
			break;
	}
	}

}
