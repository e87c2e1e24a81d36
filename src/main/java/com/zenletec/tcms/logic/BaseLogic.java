/*
 * Shared base for the request classes: it maps a request type to a URL, lets the subclass fill the
 * form, posts it and receives the HTTP callbacks as listener. doRequest calls buildInfoEntity,
 * wraps the map in AppRequestParams and posts with this as listener; onSuccess and onFailure
 * forward to success and failure. success parses the body into the obj field, which a subclass
 * override reads right after calling super.success, so obj only ever holds the latest reply.
 * Results, network loss and empty bodies all reach the UI through ObserverManager.notifyUi, keyed
 * by the caller's action.
 */
package com.zenletec.tcms.logic;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.zenletec.tcms.core.network.http.AppRequestParams;
import com.zenletec.tcms.core.network.http.HttpHelper;
import com.zenletec.tcms.core.network.http.StringHttpResponseListener;
import com.zenletec.tcms.core.util.AppLog;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.entity.BaseEntity;
import com.zenletec.tcms.logic.observer.ObserverManager;
import com.zenletec.tcms.logic.util.CommonDataInfo;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseLogic extends StringHttpResponseListener {
	private static final String TAG = BaseLogic.class.getSimpleName();
	protected Context mContext;
	protected HttpHelper mHttpHelper;
	/**
	 * Parsed body of the most recent reply, or null when it was empty; overwritten on every call
	 * to success, so it is only valid right after that call.
	 */
	protected JSONObject obj;
	/**
	 * Key names that subclasses read from each reply object.
	 */
	protected static final String HTTP_DATA_TAG = "data";
	protected static final String HTTP_CODE_TAG = "code";
	protected static final String HTTP_MSG_TAG = "msg";
	protected static final String HTTP_STATUS_TAG = "status";
	
	public BaseLogic(Context context) {
		mContext = context;
		// Built from the Context passed in; doRequest posts through this helper.
		mHttpHelper = new HttpHelper(mContext);
	}
	
	/**
	 * 请求成功的回调
	 */
	@Override
	public void onSuccess(int action, int statusCode, String content) {
		// Routes to success, which subclasses override to read obj after the base parsing.
		success(action, statusCode, content);
	}
	
	/**
	 * 请求开始的回调
	 */
	@Override
	public void onStart(int action, String url) {
	}

	/**
	 * 请求结束的回调
	 */
	@Override
	public void onFinish(int action) {
	}

	/**
	 * 请求失败的回调
	 */
	@Override
	public void onFailure(int action, int statusCode, String content,
			Throwable error) {
		// Passed to the subclass's failure with every argument unchanged.
		failure(action, statusCode, content, error);
	}
	
	/**
	 * 网络状态改变的回调
	 * 网络断开连接之后的消息通知
	 */
	@Override
	public void onNetworkChange(int action, boolean isConnection) {
		// Only a disconnect is reported, with isConnection (false) as payload and
		// NETWORK_DISCONNECTED_CODE; getting the network back sends nothing.
		if (!isConnection) {
			ObserverManager.getInstence().notifyUi(
					action, isConnection, Constants.NETWORK_DISCONNECTED_CODE);
		}
	}
	
	/**
	 * 刷新UI
	 * @param action
	 * @param commonDataInfo
	 */
	public void onNotifyUi(int action, CommonDataInfo commonDataInfo) {
		// Sends prepared data straight to the UI with code 0, without making any request.
		ObserverManager.getInstence().notifyUi(action, commonDataInfo, 0);
	}
	
	/**
	 * 请求方法
	 * @param action
	 * @param type
	 * @param entity
	 */
	public void doRequest(int action, BaseEntity entity,int type) {
		// Looks up the URL for type, lets the subclass fill params, then posts. A type with no
		// case keeps infourl as the empty string and is still posted.
		Map<String, String> params = new HashMap<String, String>();
		String infourl = "";
		switch(type){
		case Constants.requestType.REQUEST_LOGIN:
			infourl = Constants.UrlConstant.LOGIN;
			break;
		case Constants.requestType.REQUEST_REGISTER:
			infourl = Constants.UrlConstant.REGISTER;
			break;
		case Constants.requestType.REQUEST_GET_MESSAGE_CODE:
			infourl = Constants.UrlConstant.GET_MESSAGE_CODE;
			break;
		case Constants.requestType.REQUEST_FORGET_PASS:
			infourl = Constants.UrlConstant.FORGET_PASSWORD;
			break;
		case Constants.requestType.REQUEST_RESET_PASS:
			infourl = Constants.UrlConstant.RESET_PASSWORD;
			break;
		case Constants.requestType.REQUEST_FETCH:
			infourl = Constants.UrlConstant.FETCH;
			break;
		case Constants.requestType.REQUEST_GET_CARLIST:
			infourl = Constants.UrlConstant.GET_BIND_CARLIST;
			break;
		case Constants.requestType.REQUEST_ADD_CAR:
			infourl = Constants.UrlConstant.ADD_CAR;
			break;
		case Constants.requestType.REQUEST_GET_BRAND_LIST:
			infourl = Constants.UrlConstant.GET_BRAND_LIST;
			break;
		case Constants.requestType.REQUEST_DELETE_CONNECTION:
			infourl = Constants.UrlConstant.DELETE_CONNECTION;
			break;
		case Constants.requestType.REQUEST_GET_TOTAL:
			infourl = Constants.UrlConstant.TOTAL_MONEY;
			break;
		case Constants.requestType.REQUEST_BIND_CONNECTION:
			infourl = Constants.UrlConstant.BIND_CONNECTION;
			break;
		case Constants.requestType.REQUEST_UNBIND_CONNECTION:
			infourl = Constants.UrlConstant.UNBIND_CONNECTION;
			break;
		case Constants.requestType.REQUEST_COMPLAINT:
			infourl = Constants.UrlConstant.COMPLAINT;
			break;
		case Constants.requestType.REQUEST_GET_POINT_LIST:
			infourl = Constants.UrlConstant.GET_POINT_LIST;
			break;
		case Constants.requestType.REQUEST_GET_PARK_LIST:
			infourl = Constants.UrlConstant.GET_PARK_LIST;
			break;
		case Constants.requestType.REQUEST_GET_PARK_LIST_DETAIL:
			infourl = Constants.UrlConstant.GET_PARK_LIST_DETAIL;
			break;
		case Constants.requestType.REQUEST_GET_PARK_HISTORY:
			infourl = Constants.UrlConstant.GET_PARK_HISTORY;
			break;
		case Constants.requestType.REQUEST_DELETE_ALL_HISTORY:
			infourl = Constants.UrlConstant.DELETE_ALL_HISTORY;
			break;
		case Constants.requestType.REQUEST_DELETE_HISTORY_ITEM:
			infourl = Constants.UrlConstant.DELETE_HISTORY_ITEM;
			break;
		case Constants.requestType.REQUEST_GET_PARK_MAP:
			infourl = Constants.UrlConstant.GET_PARK_MAP;
			break;
		case Constants.requestType.REQUEST_GET_MESSAGE_LIST:
			infourl = Constants.UrlConstant.GET_MESSAGE_LIST;
			break;
		case Constants.requestType.REQUEST_DELETE_MESSAGE:
			infourl = Constants.UrlConstant.DELETE_MESSAGE;
			break;
		case Constants.requestType.REQUEST_FEEDBACK:
			infourl = Constants.UrlConstant.FEEDBACK;
			break;
		}
		// Has to run before AppRequestParams is built, since the subclass writes its "param" entry
		// into params here.
		buildInfoEntity(params, entity, type);
		AppRequestParams appRequestParams = new AppRequestParams(params);
		AppLog.printI(TAG, TAG+type+"------"+appRequestParams.toString());
		// Passing this as listener makes the reply come back through this class's callbacks.
		mHttpHelper.doPost(action, infourl, appRequestParams, this);
	}
	//网络请求成功处理。
	protected void success(int action,int statusCode, String content) {
		AppLog.printD(TAG,"action : "+action +"statusCode　"+statusCode +"content :　"+content);
		// Null or empty content counts as no data: obj is cleared so a subclass never reads an
		// older reply, and the UI gets false with NETWORK_JSON_NULL.
		if(content != null && !"".equals(content)){
			obj = JSONObject.parseObject(content);
		}else{
			obj = null;
			ObserverManager.getInstence().notifyUi(action,false,
					Constants.NETWORK_JSON_NULL);
		}
	}
	
	/**
	 * 请求失败
	 */
	protected abstract void failure(int action, int statusCode, String content,
			Throwable error);
	
	/**
	 * 创建请求的参数
	 * @param map
	 * @param entity
	 */
	protected abstract void buildInfoEntity(Map<String, String> map, BaseEntity entity,int type);

	
}
