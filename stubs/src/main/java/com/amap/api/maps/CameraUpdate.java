package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for the AMap SDK: a camera move, applied to the camera's position.
 */
public abstract class CameraUpdate {
	abstract CameraPosition apply(CameraPosition from);

	static CameraUpdate to(final LatLng target, final Float zoom, final float zoomBy) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition from) {
				float z = zoom != null ? zoom : from.zoom + zoomBy;
				return new CameraPosition(target != null ? target : from.target, Math.max(3, Math.min(20, z)));
			}
		};
	}
}
