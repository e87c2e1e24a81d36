/*
 * Distance helpers built on the AMap SDK.
 */
package com.zenletec.tcms.app.ui.util;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

public class AMapUtil {
	/**
	 * 两点间的距离，单位米
	 */
	public static double DistanceOfTwoPoints(double lat1, double lng1, double lat2, double lng2) {
		return AMapUtils.calculateLineDistance(new LatLng(lat1, lng1), new LatLng(lat2, lng2));
	}

	/**
	 * 距离的显示：1000米以下为"米"，以上为保留一位小数的"公里"
	 */
	public static String formatDistance(int meter) {
		if (meter < 1000) {
			return meter + "米";
		}
		// For example, 1234 gives "1.2公里". The US locale keeps the decimal separator a dot.
		return String.format(java.util.Locale.US, "%.1f公里", meter / 1000.0);
	}
}
