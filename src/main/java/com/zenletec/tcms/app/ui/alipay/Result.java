/*
 * Turns an Alipay result string's status code into a message for the user.
 */
package com.zenletec.tcms.app.ui.alipay;

/**
 * 支付结果的说明和验签。本工程没有配置支付宝公钥，无法验证result中的签名，所以任何结果都算作验签不通过
 */
public class Result {
	private final String rawResult;
	private String result;

	public Result(String rawResult) {
		this.rawResult = rawResult;
	}

	/**
	 * Must run before getResult, which returns null until then. Any status not listed, including a
	 * missing one, maps to "支付失败".
	 */
	public void parseResult() {
		String status = new PayResult(rawResult).getResultStatus();
		if ("9000".equals(status)) {
			result = "支付成功";
		} else if ("8000".equals(status)) {
			result = "正在处理中";
		} else if ("4000".equals(status)) {
			result = "订单支付失败";
		} else if ("6001".equals(status)) {
			result = "用户中途取消";
		} else if ("6002".equals(status)) {
			result = "网络连接出错";
		} else {
			result = "支付失败";
		}
	}

	public String getResult() {
		return result;
	}

	/**
	 * 没有公钥可验，签名一律不通过
	 */
	public boolean getisSignOk() {
		return false;
	}
}
