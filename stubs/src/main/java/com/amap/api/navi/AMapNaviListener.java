package com.amap.api.navi;

/**
 * Stand-in for the AMap navigation SDK: a listener of the navigation engine.
 */
public interface AMapNaviListener {
	void onCalculateRouteSuccess();

	void onCalculateRouteFailure(int errorCode);

	void onStartNavi(int type);

	void onGetNavigationText(int type, String text);

	void onEndEmulatorNavi();
}
