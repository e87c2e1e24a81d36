package com.amap.api.maps;

import android.location.Location;

/**
 * Stand-in for the AMap SDK: the source of the "my location" layer.
 */
public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
