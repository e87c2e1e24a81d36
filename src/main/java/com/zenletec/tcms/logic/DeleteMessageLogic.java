/*
 * Sends a request to delete messages and reports the server's reply to the UI. BaseLogic.doRequest
 * takes the JSON form built in buildInfoEntity and posts it; the reply returns through success,
 * which reads the obj the base class just parsed, or through failure. A single shared instance is
 * handed out by getInstance.
 */
package com.zenletec.tcms.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.zenletec.tcms.core.network.http.HttpHelper;
import com.zenletec.tcms.core.util.AppLog;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.entity.BaseEntity;
import com.zenletec.tcms.logic.entity.DeleteMessageEntity;
import com.zenletec.tcms.logic.observer.ObserverManager;
import com.zenletec.tcms.logic.util.AppShare;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: com.zenletec.tcms.logic.DeleteMessageLogic.java
 */

public class DeleteMessageLogic extends BaseLogic {
	
	private static DeleteMessageLogic instance;
	/**
	 * Hides BaseLogic's helper of the same name, which doRequest still posts through.
	 */
	private HttpHelper mHttpHelper;
	private static final String TAG = DeleteMessageLogic.class.getSimpleName();
	
	/**
	 * Lazily builds the only instance; the lock stops two threads from creating one each.
	 */
	public static synchronized DeleteMessageLogic getInstance(Context context) {
		if(instance == null){
			instance = new DeleteMessageLogic(context);
		}
		return instance;
	}
	
	public DeleteMessageLogic(Context context) {
		super(context);
		mHttpHelper = new HttpHelper(mContext);
	}

	@Override
	protected void success(int action, int statusCode, String content) {
		// Parses content into obj; on empty content obj is null and NETWORK_JSON_NULL has already
		// been sent.
		super.success(action, statusCode, content);
		if(obj != null){
			boolean status = obj.getBooleanValue(HTTP_STATUS_TAG);
			// Needs a decimal integer, as Integer.parseInt below throws NumberFormatException
			// otherwise.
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
		// The HTTP status code is sent with false as payload.
		ObserverManager.getInstence().notifyUi(action,false,statusCode);
	}

	@Override
	protected void buildInfoEntity(Map<String, String> params,
			BaseEntity entity, int type) {
		switch (type) {
		// Only this type fills params; the entity must be a DeleteMessageEntity or the cast throws
		// ClassCastException.
		case Constants.requestType.REQUEST_DELETE_MESSAGE:
			DeleteMessageEntity lEntity = (DeleteMessageEntity) entity;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("k", AppShare.getInstence(mContext).getString("token", ""));
			// data is the value from getId itself, not wrapped in a map, and unlike the other
			// forms this one has no pageNum or pageSize keys.
			map.put("data", lEntity.getId());
			map.put("version", "1");
			// With DisableCircularReferenceDetect, an object reached twice is written out in full
			// each time instead of as a "$ref" entry.
			params.put("param", JSON.toJSONString(map,SerializerFeature.DisableCircularReferenceDetect));
			break;
		}
	}

}
