/*
 * Uploads a complaint image together with a plate number and reports the reply to the UI. It does
 * not go through doRequest: submitImage builds the JSON form itself and calls HttpHelper.upLoad,
 * so buildInfoEntity is left empty. The reply is handled in an onSuccess override, which first
 * lets BaseLogic parse the body into obj, then reads status, code and msg. getInstance hands out
 * one shared instance.
 */
package com.zenletec.tcms.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zenletec.tcms.core.network.http.HttpHelper;
import com.zenletec.tcms.core.util.AppLog;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.entity.BaseEntity;
import com.zenletec.tcms.logic.entity.ComplaintEntity;
import com.zenletec.tcms.logic.observer.ObserverManager;
import com.zenletec.tcms.logic.util.AppShare;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: com.zenletec.tcms.logic.ComplaintLogic.java
 */

public class ComplaintLogic extends BaseLogic {
	
	public static final String TAG = ComplaintLogic.class.getSimpleName();
	public static ComplaintLogic instance;
	
	public ComplaintLogic(Context context) {
		super(context);
		// super(context) has already set mContext, so this stores the same value again;
		// mHttpHelper replaces the helper BaseLogic created, and submitImage uploads through it.
		mContext = context;
		mHttpHelper = new HttpHelper(mContext);
	}

	public static   synchronized ComplaintLogic getInstance(Context context){
		if(instance == null){
			instance = new ComplaintLogic(context);
		}
		return instance;
	}
	
	/**
	 * 上传图片
	 * @param action
	 * @param entity
	 * @param type
	 */
	public void submitImage(int action,ComplaintEntity entity,int type){
		// The URL is fixed to COMPLAINT. The form holds the stored token as k, data with
		// plateNumber, empty page fields and version "1", and goes as one JSON string beside the
		// image from getImgFile.
		String infourl = Constants.UrlConstant.COMPLAINT;
		Map<String, Object> userMap = new HashMap<String, Object>();
		userMap.put("plateNumber",entity.getPlateNumber());
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("k", AppShare.getInstence(mContext).getString("token", ""));
		map.put("data", userMap);
		map.put("pageNum", "");
		map.put("pageSize", "");
		map.put("version", "1");
		mHttpHelper.upLoad(action, infourl, JSON.toJSONString(map), entity.getImgFile(), this);
	}

	public void onStart(int action, String url) {
	}

	public void onFinish(int action) {
		
	}

	public void onSuccess(int action, int statusCode, String content) {
		// super.onSuccess runs BaseLogic.success, which sets obj, or clears it and sends
		// NETWORK_JSON_NULL on empty content; the checks below depend on that having run.
		super.onSuccess(action, statusCode, content);
		
		if(obj != null){
			boolean status = obj.getBooleanValue(HTTP_STATUS_TAG);
			// Must be a decimal integer string, since Integer.parseInt below throws
			// NumberFormatException otherwise.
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
	protected void buildInfoEntity(Map<String, String> map, BaseEntity entity,
			int type) {
		

	}

	@Override
	protected void failure(int action, int statusCode, String content,
			Throwable error) {
		// The HTTP status code is reported with false as payload.
		ObserverManager.getInstence().notifyUi(action,false,statusCode);
	}

}
