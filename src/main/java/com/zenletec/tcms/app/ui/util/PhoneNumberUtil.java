/*
 * Validates licence plate strings.
 */
package com.zenletec.tcms.app.ui.util;

import java.util.regex.Pattern;

public class PhoneNumberUtil {
	/**
	 * 车牌：省份简称，一个字母，五位字母或数字
	 */
	private static final Pattern CAR_NUM = Pattern
			.compile("^[京津冀晋蒙辽吉黑沪苏浙皖闽赣鲁豫鄂湘粤桂琼渝川黔云藏陕甘青宁新][A-Z][A-Z0-9]{5}$");

	public static boolean isRightCarNum(String carNum) {
		// Requires exactly seven characters with uppercase letters, such as "京A12345". null
		// returns false.
		return carNum != null && CAR_NUM.matcher(carNum).matches();
	}
}
