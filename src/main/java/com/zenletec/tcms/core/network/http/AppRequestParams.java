/*
 * Wraps a string map and turns it either into a UTF-8 URL-encoded form body for POST, or into a
 * query string for GET. Both follow the map's iteration order.
 */
package com.zenletec.tcms.core.network.http;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Http请求参数，以表单形式提交
 */
public class AppRequestParams {
	private static final String ENCODING = "UTF-8";
	private Map<String, String> mParams;

	public AppRequestParams(Map<String, String> params) {
		mParams = params;
	}

	/**
	 * 获得表单实体
	 */
	public HttpEntity getEntity(HttpResponseListener listener) throws IOException {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : mParams.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		// Each entry becomes one name-value pair, and the whole list is encoded as a UTF-8 form
		// body.
		return new UrlEncodedFormEntity(pairs, ENCODING);
	}

	/**
	 * Get请求的参数串，带前导的"?"
	 */
	public String getParamString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : mParams.entrySet()) {
				// The first pair gets "?" and later ones get "&". For example {a=1, b=x y} gives
				// "?a=1&b=x+y". An empty map gives "".
				sb.append(sb.length() == 0 ? "?" : "&").append(URLEncoder.encode(entry.getKey(), ENCODING))
						.append("=").append(URLEncoder.encode(entry.getValue(), ENCODING));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return mParams.toString();
	}
}
