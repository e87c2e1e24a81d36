/*
 * Marks the destination from the toLat and toLng extras on a map and starts GPS driving navigation
 * to it from the current location, with AMapNavi events spoken by TTSController. If no location is
 * known yet, it asks MyLocationManager for one and plans the route on the first fix. MapView
 * lifecycle calls are forwarded from the activity's own callbacks.
 */
package com.zenletec.tcms.app.ui.activity;

import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.navi.controller.TTSController;
import com.zenletec.tcms.app.R;
import com.zenletec.tcms.app.ui.manager.MyLocationManager;
import com.zenletec.tcms.app.ui.util.ZwyCommon;

/**
 * 导航：从当前位置到toLat/toLng，语音由TTSController播报
 */
public class SimpleNaviActivity extends BaseActivity implements MyLocationManager.OnLocationSucessListener {
	private MapView mapView;
	private AMapNavi mAMapNavi;
	private NaviLatLng mEndPoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mapView is assigned only by initView, which runs inside super.onCreate, so this call has
		// to come after it.
		mapView.onCreate(savedInstanceState);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_simplenavi);
	}

	@Override
	protected void initView() {
		mapView = (MapView) findViewById(R.id.simplenavimap);
	}

	@Override
	protected void initData() {
		// Both extras must be present as decimal strings, because a missing one makes parseDouble
		// throw.
		double toLat = Double.parseDouble(getIntent().getStringExtra("toLat"));
		double toLng = Double.parseDouble(getIntent().getStringExtra("toLng"));
		mEndPoint = new NaviLatLng(toLat, toLng);
		LatLng end = new LatLng(toLat, toLng);
		mapView.getMap().addMarker(new MarkerOptions().position(end)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.parking_nomal_icon)));
		mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(end, 15));

		TTSController ttsManager = TTSController.getInstance(this);
		ttsManager.init();
		mAMapNavi = AMapNavi.getInstance(this);
		// With TTSController as the listener, route failures, navigation start, navigation end and
		// guidance text are all spoken.
		mAMapNavi.setAMapNaviListener(ttsManager);

		MyLocationManager locationManager = MyLocationManager.getInstance();
		if (locationManager.getAMapLocation() != null) {
			onLocationChanged(locationManager.getAMapLocation());
		} else {
			// 还没有定位时，等第一次定位后再规划路线
			locationManager.setServiceOnLocationSucessListener(this);
			locationManager.activate();
			ZwyCommon.showToast(this, "正在获取当前位置");
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Clearing the listener first means only the first fix plans a route, and later fixes
		// don't restart navigation.
		MyLocationManager.getInstance().setServiceOnLocationSucessListener(null);
		NaviLatLng start = new NaviLatLng(location.getLatitude(), location.getLongitude());
		// Navigation starts only when route calculation is accepted.
		if (mAMapNavi.calculateDriveRoute(start, mEndPoint)) {
			mAMapNavi.startNavi(AMapNavi.GPSNaviMode);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyLocationManager.getInstance().setServiceOnLocationSucessListener(null);
		mAMapNavi.stopNavi();
		// This only stops current speech; the TTS engine stays alive in the shared instance for
		// later use.
		TTSController.getInstance(this).stopSpeaking();
		mapView.onDestroy();
	}
}
