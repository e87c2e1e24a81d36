package com.zenletec.tcms.core.network.http;

/**
 * Http请求处理抽象类
 * 
 * */
public abstract class HttpResponseListener {
	
	/** 网络不可用错误 */
	public static final int	NET_CANNOT_USE	= 1;
	/** 协议错误 */
	public static final int	CLIENT_PROTOCOL_EXCEPTION		= 2;
	/** IO 错误 */
	public static final int IO_EXCEPTION = 3;
	
	/**
	 * errorType is one of the constants above for transport errors, or the HTTP status code for
	 * server responses.
	 */
	public abstract void onFailure(int action ,int errorType, String message, Throwable e);
	
	public abstract void onFinish(int action) ;
	
	/**
	 * onStart is called on a pool thread before any network check.
	 */
	public abstract void onStart(int action, String url); //请求开始回调接口
	
	/***
	 * 网络状态改变回调接口
	 * @param action 状态
	 * @param netState 网络连接状态
	 */
	public void onNetworkChange(int action, boolean netState){
    }
	
	public void onRetry(int action) {
		
	}
	
	/***
     * 进度实现回调接口
     * @param sendLen 发送的大小
     * @param totalLen 总大小
     */
    public void onProgress(int sendLen, int totalLen) {
    }
}
