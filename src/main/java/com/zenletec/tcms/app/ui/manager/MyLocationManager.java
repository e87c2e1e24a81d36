/*
 * Lazily created singleton that owns an AMap location proxy and passes each non-null fix to up to
 * two listeners, one set for UI code and one for a service. activate starts updates and deactivate
 * releases the proxy. The last reported fix stays readable through getAMapLocation.
 */
package com.zenletec.tcms.app.ui.manager;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.zenletec.tcms.logic.util.ContextKeeper;

public class MyLocationManager implements AMapLocationListener {
	private static MyLocationManager mylocationManager = null;

	private MyLocationManager() {
	}

	public static MyLocationManager getInstance() {
		if (mylocationManager == null) {
			mylocationManager = new MyLocationManager();
		}

		return mylocationManager;
	}

	private LocationManagerProxy locationManager = null;

	public void activate() {
		// The default interval is 30000 ms, i.e. 30 s.
		activate(30000);
	}

	public void activate(long time) {
		// Tearing down first means repeated activate calls replace the subscription rather than
		// stack it. It also leaves locationManager null, so the block below always runs.
		deactivate();
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(ContextKeeper
					.getInstance());
			// Requests updates from the lbs provider, with time as the interval in ms and 10 as
			// the minimum distance in metres, delivered to this object.
			locationManager.requestLocationUpdates("lbs",
					time, 10, this);
		}
	}

	/**
	 * 停止定位
	 */
	public void deactivate() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		locationManager = null;
	}

	@Override
	public void onLocationChanged(Location arg0) {

	}

	@Override
	public void onProviderDisabled(String arg0) {

	}

	@Override
	public void onProviderEnabled(String arg0) {

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

	}

	AMapLocation old_location;

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			if (listener != null) {
				listener.onLocationChanged(location);
			}

			if (serviceListener != null) {
				serviceListener.onLocationChanged(location);
			}
		}

		// Stored even when null, so getAMapLocation returns null after a null callback or before
		// any fix.
		old_location = location;

	}

	public AMapLocation getAMapLocation() {
		return old_location;
	}

	OnLocationSucessListener listener;

	public void setOnLocationSucessListener(OnLocationSucessListener listener) {
		this.listener = listener;
	}

	OnLocationSucessListener serviceListener;

	public void setServiceOnLocationSucessListener(
			OnLocationSucessListener listener) {
		this.serviceListener = listener;
	}

	public interface OnLocationSucessListener {
		public void onLocationChanged(AMapLocation location);
	}
}
