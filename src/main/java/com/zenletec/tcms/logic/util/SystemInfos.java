/*
 * True only for 11 digits, a 1 then 3–9 then nine more, e.g. 13712345678; null gives false.
 */
package com.zenletec.tcms.logic.util;

import java.util.regex.Pattern;

public class SystemInfos {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 是否为手机号码：1开头的11位数字
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}
}
