package com.amap.api.maps.model;

/**
 * Stand-in for the AMap SDK: how a marker is to be made.
 */
public class MarkerOptions {
	LatLng position;
	BitmapDescriptor icon;

	public MarkerOptions anchor(float u, float v) {
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions period(int period) {
		return this;
	}
}
