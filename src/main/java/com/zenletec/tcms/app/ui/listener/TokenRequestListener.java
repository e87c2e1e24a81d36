package com.zenletec.tcms.app.ui.listener;

/**
 * TOKEN异常的接口处理类
 */
public interface TokenRequestListener
{

	/**
	 * TOKEN错误
	 */
	public void onTokenFail();
}
