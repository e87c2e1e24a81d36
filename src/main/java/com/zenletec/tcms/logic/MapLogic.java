/*
 * Posts a map request. nearByMap sends caller-built params to
 * Constants.UrlConstant.NEARBY_PARK_MAP through its own HttpHelper, with this object as the
 * callback. The success, failure and buildInfoEntity overrides have empty bodies, so replies reach
 * no observer and no params are built here.
 */
package com.zenletec.tcms.logic;

import android.content.Context;

import com.zenletec.tcms.core.network.http.AppRequestParams;
import com.zenletec.tcms.core.network.http.HttpHelper;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.entity.BaseEntity;

import java.util.Map;

public class MapLogic extends BaseLogic {
	
	private static final String TAG = MapLogic.class.getSimpleName();
	
	private HttpHelper mHttpHelper;
	private static MapLogic instance;
	
	public synchronized static MapLogic getInstance(Context context){
		if(instance == null){
			instance = new MapLogic(context);
		}
		return instance;
	}	
	public MapLogic(Context context) {
		super(context);
		mHttpHelper = new HttpHelper(context);
	}
	
	/**
	 * params go out exactly as the caller built them.
	 */
	public void nearByMap(int action,AppRequestParams params){
		mHttpHelper.doPost(action, Constants.UrlConstant.NEARBY_PARK_MAP, params, this);
	}
	@Override
	protected void success(int action, int statusCode, String content) {
		
	}

	@Override
	protected void failure(int action, int statusCode, String content,
			Throwable error) {
		
	}

	@Override
	protected void buildInfoEntity(Map<String, String> params,
			BaseEntity entity, int type) {
		
	}
}
