package com.amap.api.maps;

/**
 * Stand-in for the AMap SDK: the map's controls, which this stand-in keeps as flags.
 */
public class UiSettings {
	boolean myLocationButton, scaleControls, zoomControls;

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButton = enabled;
	}

	public void setScaleControlsEnabled(boolean enabled) {
		scaleControls = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}
}
