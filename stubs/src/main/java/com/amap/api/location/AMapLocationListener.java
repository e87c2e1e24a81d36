package com.amap.api.location;

import android.location.LocationListener;

/**
 * Stand-in for the AMap location SDK: a listener of fixes.
 */
public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
