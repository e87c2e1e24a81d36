package com.amap.api.maps.model;

import java.util.List;

/**
 * Stand-in for the AMap SDK: a marker that its map holds until it is removed.
 */
public class Marker {
	private final List<Marker> owner;
	private final LatLng position;
	private BitmapDescriptor icon;
	private Object object;

	public Marker(List<Marker> owner, MarkerOptions options) {
		this.owner = owner;
		this.position = options.position;
		this.icon = options.icon;
	}

	public void remove() {
		owner.remove(this);
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
