/*
 * Holds the WeChat application id for the wxapi package.
 */
package com.zenletec.tcms.app.ui.wxapi;

public class Constants {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
