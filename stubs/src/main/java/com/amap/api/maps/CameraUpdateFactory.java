package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for the AMap SDK: makes camera moves.
 */
public class CameraUpdateFactory {
	public static CameraUpdate zoomTo(float zoom) {
		return CameraUpdate.to(null, zoom, 0);
	}

	public static CameraUpdate zoomIn() {
		return CameraUpdate.to(null, null, 1);
	}

	public static CameraUpdate zoomOut() {
		return CameraUpdate.to(null, null, -1);
	}

	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return CameraUpdate.to(target, zoom, 0);
	}
}
