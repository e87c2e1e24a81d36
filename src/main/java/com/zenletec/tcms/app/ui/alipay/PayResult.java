/*
 * Splits an Alipay result string on semicolons and extracts the value of each resultStatus, result
 * and memo part. A field stays null when its part is missing or the input is empty.
 */
package com.zenletec.tcms.app.ui.alipay;

import android.text.TextUtils;

/**
 * 支付宝返回的结果串：resultStatus={...};memo={...};result={...}
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult))
			return;
		for (String resultParam : rawResult.split(";")) {
			// resultStatus is tested before result because it also starts with "result".
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result")) {
				result = getValue(resultParam, "result");
			} else if (resultParam.startsWith("memo")) {
				memo = getValue(resultParam, "memo");
			}
		}
	}

	/**
	 * key={value} 中的value
	 */
	static String getValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		// Example: for "memo={a}" the prefix ends at index 6 and the last brace is at 7, giving
		// "a". Without braces, "" is returned.
		int end = content.lastIndexOf("}");
		if (start < 0 || end < start + prefix.length())
			return "";
		return content.substring(start + prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
}
