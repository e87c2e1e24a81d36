package com.amap.api.navi;

import android.content.Context;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;

/**
 * Stand-in for the AMap navigation engine (not rebuilt here): a route is the straight line from
 * the start to the end; starting the navigation tells the listener, which speaks the texts.
 */
public class AMapNavi {
	public static final int GPSNaviMode = 1;
	public static final int EmulatorNaviMode = 2;
	private static AMapNavi instance;
	private AMapNaviListener listener;
	private int routeLength = -1;

	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null) {
			instance = new AMapNavi();
		}
		return instance;
	}

	public void setAMapNaviListener(AMapNaviListener listener) {
		this.listener = listener;
	}

	public boolean calculateDriveRoute(NaviLatLng from, NaviLatLng to) {
		if (from == null || to == null) {
			routeLength = -1;
			if (listener != null)
				listener.onCalculateRouteFailure(-1);
			return false;
		}
		routeLength = Math.round(AMapUtils.calculateLineDistance(new LatLng(from.getLatitude(), from.getLongitude()),
				new LatLng(to.getLatitude(), to.getLongitude())));
		if (listener != null)
			listener.onCalculateRouteSuccess();
		return true;
	}

	/** The length of the route in metres, or -1 before one is calculated. */
	public int getRouteLength() {
		return routeLength;
	}

	public boolean startNavi(int type) {
		if (routeLength < 0) {
			return false;
		}
		if (listener != null) {
			listener.onStartNavi(type);
			listener.onGetNavigationText(type, "全程" + routeLength + "米");
		}
		return true;
	}

	public void stopNavi() {
		if (listener != null && routeLength >= 0)
			listener.onEndEmulatorNavi();
		routeLength = -1;
	}

	public void destroy() {
		listener = null;
		routeLength = -1;
		instance = null;
	}
}
