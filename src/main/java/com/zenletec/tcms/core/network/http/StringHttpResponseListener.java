package com.zenletec.tcms.core.network.http;

/**
 * Http请求处理抽象类 String类型
 *
 */
public abstract class StringHttpResponseListener extends HttpResponseListener {

	/***
	 *
	 * 返回字符串形式
	 * @param action 请求的命令
	 * @param statusCode HTTP状态码
	 * @param responseBody 响应的String
	 *
	 */
	public abstract void onSuccess(int action, int statusCode, String responseBody);
}
