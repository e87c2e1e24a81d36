package com.amap.api.maps.model;

/**
 * Stand-in for the AMap SDK (a map renderer, not rebuilt here): a point on the map.
 */
public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}
