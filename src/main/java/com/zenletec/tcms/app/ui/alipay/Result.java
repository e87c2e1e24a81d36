package com.zenletec.tcms.app.ui.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 支付结果的说明和验签：result中的sign用支付宝公钥验证，公钥未配置时不通过
 */
public class Result {
	/** 支付宝公钥（Base64），本工程未配置 */
	private static final String ALIPAY_PUBLIC_KEY = "";

	private final String rawResult;
	private String result;
	private boolean isSignOk = false;

	public Result(String rawResult) {
		this.rawResult = rawResult;
	}

	public void parseResult() {
		PayResult payResult = new PayResult(rawResult);
		String status = payResult.getResultStatus();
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
		isSignOk = checkSign(payResult.getResult());
	}

	/**
	 * 待签名的内容在"&sign_type="之前，签名在sign="..."中
	 */
	private static boolean checkSign(String content) {
		if (content == null || ALIPAY_PUBLIC_KEY.length() == 0) {
			return false;
		}
		int signTypeIndex = content.indexOf("&sign_type=");
		int signIndex = content.indexOf("sign=\"");
		if (signTypeIndex < 0 || signIndex < 0) {
			return false;
		}
		String signContent = content.substring(0, signTypeIndex);
		String sign = content.substring(signIndex + 6, content.indexOf("\"", signIndex + 6));
		try {
			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(ALIPAY_PUBLIC_KEY, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initVerify(publicKey);
			signature.update(signContent.getBytes("UTF-8"));
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public String getResult() {
		return result;
	}

	public boolean getisSignOk() {
		return isSignOk;
	}
}
