/*
 * Fetches a URL with a blocking GET and returns the body as UTF-8 text. A fresh client is built
 * for each call, so this must run off the main thread.
 */
package com.zenletec.tcms.app.ui.util;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class ZwyHttpClientUtils {
	private static final int TIMEOUT = 15000;

	/**
	 * 读取更新配置，失败时返回null
	 */
	public static String getUpdateInfo(String url) {
		DefaultHttpClient client = new DefaultHttpClient();
		// The connect timeout and the socket read timeout are both 15 seconds.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
		HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			// Any status other than 200 falls through to the null return, the same as an
			// IOException.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The connection manager is shut down in every outcome, including the early return of
			// the body.
			client.getConnectionManager().shutdown();
		}
		return null;
	}
}
