/*
 * Plain public fields describing a version offered for update.
 */
package com.zenletec.tcms.app.ui.util;

/**
 * 服务端的版本配置
 */
public class Element {
	public String mGid;
	public String mVersion;
	public int mVersionCode;
	public String mDesc;
	public String mDownLoadPath;
}
