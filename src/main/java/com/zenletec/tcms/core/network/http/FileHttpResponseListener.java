/*
 * Base class for download responses that write to the file from getFile. It reduces the
 * framework's four-argument failure callback to a three-argument one.
 */
package com.zenletec.tcms.core.network.http;

import java.io.File;

/**
 * 下载文件的Http请求处理抽象类，写入getFile()给出的文件
 */
public abstract class FileHttpResponseListener extends HttpResponseListener {

	public abstract File getFile();

	public abstract void onSuccess(int statusCode);

	public abstract void onSuccess(int statusCode, File file);

	public abstract void onFailure(int statusCode, String message, Throwable e);

	@Override
	public void onFailure(int action, int errorType, String message, Throwable e) {
		// The action is dropped, and errorType is passed on as the status code.
		onFailure(errorType, message, e);
	}
}
