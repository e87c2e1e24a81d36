/*
 * Shows parking lots near the user on an AMap map and keeps them in step with the server. Location
 * fixes, camera stops and a 30-second timer all call getNearbyPark, which lets only one
 * GET_PARK_MAP request run at a time, guarded by isLoad. onReceiverNotify diffs each response
 * against dataList into addParks and deleteParks, and refreshData applies that diff to the markers
 * kept by park id in markerHashMap. A tapped marker becomes the selection: it gets an enlarged
 * icon showing its free-space count and fills the info panel, which leads to the detail and
 * navigation screens.
 */
package com.zenletec.tcms.app.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.AMapNavi;
import com.amap.navi.controller.TTSController;
import com.zenletec.tcms.app.R;
import com.zenletec.tcms.app.ui.manager.MyLocationManager;
import com.zenletec.tcms.app.ui.util.AMapUtil;
import com.zenletec.tcms.app.ui.util.ZwyCommon;
import com.zenletec.tcms.app.ui.view.ActionBar;
import com.zenletec.tcms.logic.GetParkMapLogic;
import com.zenletec.tcms.logic.common.Actions;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.entity.GetParkMapEntity;
import com.zenletec.tcms.logic.observer.ObserverManager;
import com.zenletec.tcms.logic.util.AppShare;
import com.zenletec.tcms.logic.util.CommonDataInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the map's location source, marker and click handler, and the observer for park
 * responses, so all of this state is touched from these callbacks.
 */
public class MapActivity extends BaseActivity implements LocationSource, AMapLocationListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.OnCameraChangeListener,
		MyLocationManager.OnLocationSucessListener, AMap.OnMapClickListener, View.OnClickListener {
	MyLocationManager myLocationManager;
	private MapView mapView;
	private AMap aMap;
	private UiSettings mUiSettings;

	/**
	 * The map's my-location callback, handed over in activate(); it stays null after deactivate(),
	 * so every use checks it first.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	private Marker marker;

	View data_info_view;

	/**
	 * Last device fix; both stay 0 until the first fix, and getNearbyPark refuses to send a
	 * request for 0.
	 */
	private double lat;
	private double lng;
	/**
	 * Coordinates of the selected park, set by setData and passed as strings to the navigation
	 * screen.
	 */
	private double toLat;
	private double toLng;
	private String parkName;
	private String name, entrance;
	/**
	 * "1" for requests sent from a location fix, "0" for timer and camera requests;
	 * onReceiverNotify reads it once the answer arrives.
	 */
	private String tag;
	/**
	 * Parks from the last successful response. Park compares by id, so contains() here matches on
	 * id only.
	 */
	ArrayList<Park> dataList = new ArrayList<Park>();
	/**
	 * Marker currently drawn with the enlarged icon; null when nothing is selected.
	 */
	Marker lastSelect = null;
	/**
	 * True while a request is in flight; cleared at the end of onReceiverNotify, so later calls
	 * are dropped until then.
	 */
	boolean isLoad = false;
	private int i = 0;
	private int TIME = 30000;
	Handler handler = new Handler();

	/**
	 * While set, the diff in onReceiverNotify neither adds nor deletes this park, so the enlarged
	 * marker survives refreshes.
	 */
	String select_id;// 被选定位置的ID

	/**
	 * Re-posts itself before fetching, so the loop keeps running even if the fetch throws. It
	 * always uses the last device fix, not the camera target.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			try {
				handler.postDelayed(this, TIME);
				getNearbyPark(lat, lng);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("exception...");
			}
		}
	};

	private ImageView ivMapBig, ivMapSmall, ivMapLocation,
			ivPopParkNavigation;
	private TextView tvPopParkname, tvPopParkDistance, tvPopParkType,
			tvPopParkPrice, tvPopParkTotalnum, tvPopParkFreenum,
			tvPopParkAddress;

	private RelativeLayout rlMapInfo;// 信息条目

	/**
	 * Only the first fix moves the camera, to zoom 15; later fixes leave the view where the user
	 * put it.
	 */
	boolean isFrist = true;
	boolean activate = true;
	boolean isResume = false;
	/**
	 * Coordinates of the last request attempt, compared with the camera target in isNeedRefresh.
	 */
	LatLng oldTarget;
	/**
	 * Follows the camera in onCameraChange, so the location button keeps the user's current zoom.
	 */
	float zoom = 15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mapView = (MapView) findViewById(R.id.map);
		// The MapView must receive onCreate before init() asks it for the map.
		mapView.onCreate(savedInstanceState);

		myLocationManager = MyLocationManager.getInstance();
		myLocationManager.setOnLocationSucessListener(this);

		init();
		// The first timed refresh runs 30 s after creation, then every 30 s until onDestroy.
		handler.postDelayed(runnable, TIME);

		// These listeners need the views found in initView to be set by this point.
		rlMapInfo.setOnClickListener(this);
		ivMapBig.setOnClickListener(this);
		ivMapSmall.setOnClickListener(this);
		ivMapLocation.setOnClickListener(this);
		ivPopParkNavigation.setOnClickListener(this);

	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_map);
		mActionBar = (ActionBar) findViewById(R.id.action_map);
		mActionBar.setBackAction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Opens the park list with the last fix as strings, for example "0.0" before any fix has
		// arrived.
		mActionBar.setRightBtn("列表", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MapActivity.this,
						ParkListActivity.class);
				if (!"".equals(lat) || !"".equals(lng)) {
					intent.putExtra("lat", lat + "");
					intent.putExtra("lng", lng + "");
				}
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		// Responses for this action reach onReceiverNotify; onDestroy removes the registration.
		ObserverManager.getInstence().addObserver(
				Actions.HttpAction.GET_PARK_MAP, this);
	}

	@Override
	protected void initView() {

		data_info_view = findViewById(R.id.data_info_view);
		// The info panel stays hidden until a park is selected.
		data_info_view.setVisibility(View.GONE);

		tvPopParkname = (TextView) findViewById(R.id.tv_pop_park_name);
		tvPopParkDistance = (TextView) findViewById(R.id.tv_pop_park_distance);
		tvPopParkType = (TextView) findViewById(R.id.tv_pop_park_type);
		tvPopParkPrice = (TextView) findViewById(R.id.tv_pop_park_price);
		tvPopParkTotalnum = (TextView) findViewById(R.id.tv_pop_park_totalnum);
		tvPopParkFreenum = (TextView) findViewById(R.id.tv_pop_park_freenum);
		tvPopParkAddress = (TextView) findViewById(R.id.tv_pop_park_address);
		ivPopParkNavigation = (ImageView) findViewById(R.id.iv_pop_park_navigation);
		rlMapInfo = (RelativeLayout) findViewById(R.id.rl_map_info);
		ivMapBig = (ImageView) findViewById(R.id.iv_map_big);
		ivMapSmall = (ImageView) findViewById(R.id.iv_map_small);
		ivMapLocation = (ImageView) findViewById(R.id.iv_map_location);

	}

	/**
	 * The null check makes only the first call build and configure the map.
	 */
	public void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
			setUpMap();
		}
	}

	private void setUpMap() {
		// 自定义系统定位小蓝点
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.my_position));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(0.0f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		// With this activity as location source, the map calls activate() and deactivate(). Its
		// own location button is off because ivMapLocation does that job.
		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.setMyLocationEnabled(true);
		mUiSettings.setScaleControlsEnabled(true);
		mUiSettings.setZoomControlsEnabled(false);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnCameraChangeListener(this);
		aMap.setOnMapClickListener(this);
		// Starts at zoom 16; the first fix then moves to zoom 15.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
		// 导航语音播报
		TTSController ttsManager = TTSController.getInstance(this);// 初始化
		ttsManager.init();
		AMapNavi.getInstance(this).setAMapNaviListener(ttsManager);

	}

	/**
	 * The plain Android location callbacks do nothing; fixes arrive through the AMapLocation
	 * overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Stores the fix, forwards it to the map's location dot, and may trigger a tag "1" request.
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {

		lat = aLocation.getLatitude();
		lng = aLocation.getLongitude();

		if (mListener != null) {
			mListener.onLocationChanged(aLocation);
		}

		if (isFrist) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					aLocation.getLatitude(), aLocation.getLongitude()), 15f));
			isFrist = false;
		}
		// activate is true only after activate(), a location-button tap or moveToCurrentLoaction.
		// The first fix after that, with no request in flight, makes a tag "1" request, and later
		// fixes do not. While it stays true, camera moves do not trigger refreshes.
		if (activate && !isLoad) {
			getNearbyPark(lat, lng, "1");
			activate = false;
		}
	}

	/**
	 * Timer and camera requests carry tag "0".
	 */
	void getNearbyPark(double lat, double lng) {
		getNearbyPark(lat, lng, "0");
	}

	private void getNearbyPark(double lat, double lng, String tag) {
		// Only one request at a time: a call made while one is loading returns with nothing sent.
		if (isLoad == false) {
			isLoad = true;
		} else {
			return;
		}
		// Set before the coordinate check, so a refused attempt still becomes the reference point
		// for isNeedRefresh.
		oldTarget = new LatLng(lat, lng);
		// Only positive latitude and longitude pass. For (0, 0) before the first fix, isLoad is
		// reset and nothing is sent.
		if (!(lat > 0 && lng > 0)) {
			isLoad = false;
			return;
		}
		this.tag = tag;
		// The entity takes longitude first.
		GetParkMapEntity entity = new GetParkMapEntity(lng, lat);
		GetParkMapLogic.getInstance(this).doRequest(Actions.HttpAction.GET_PARK_MAP, entity, Constants.requestType.REQUEST_GET_PARK_MAP);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isResume = true;
		mapView.onResume();
		// Restarts the location updates that onPause stopped through deactivate().
		myLocationManager.activate();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		deactivate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The 30-second refresh ends with the screen.
		handler.removeCallbacks(runnable);
		mapView.onDestroy();
		AMapNavi.getInstance(this).destroy();
		TTSController.getInstance(this).stopSpeaking();
		TTSController.getInstance(this).destroy();
		ObserverManager.getInstence().deleteObserver(
				Actions.HttpAction.GET_PARK_MAP, this);

	}

	/**
	 * Sets activate so the next fix sends a tag "1" request, and replays any cached fix so the
	 * location dot appears at once.
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		activate = true;
		mListener = listener;
		myLocationManager.activate();
		isResume = false;
		if (myLocationManager.getAMapLocation() != null) {
			mListener.onLocationChanged(myLocationManager.getAMapLocation());
		}
	}

	@Override
	public void deactivate() {
		// With activate false, camera stops can trigger refreshes again.
		activate = false;
		mListener = null;
		// Location updates stop until onResume activates them again.
		myLocationManager.deactivate();
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// A tap on empty map clears the selection and hides the panel.
		dealOldMarker();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_map_location:
			// Centers on the last fix at the current zoom and sets activate, so the next fix sends
			// a tag "1" request.
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat,
					lng), zoom));
			activate = true;
			myLocationManager.activate();
			break;
		case R.id.iv_map_big:
			zoomIn();
			break;
		case R.id.iv_map_small:
			zoomOut();
			break;

		case R.id.rl_map_info:
			// The tag is the dataInfo stored by dealShowMark or addMarkersToMap; its coordinates
			// are passed on as strings.
			CommonDataInfo clickData = (CommonDataInfo) v.getTag();
			final String id = clickData.getString("id");
			parkName = clickData.getString("name");
			String lat = clickData.getString("lat");
			String lng = clickData.getString("lng");
			Intent intent = new Intent(MapActivity.this,
					ParkListDetailsActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("name", parkName);
			intent.putExtra("lat", lat);
			intent.putExtra("lng", lng);
			startActivity(intent);
			break;
		case R.id.iv_pop_park_navigation:
			// The destination comes from the toLat/toLng that setData last stored.
			Intent i = new Intent(MapActivity.this, SimpleNaviActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			i.putExtra("toLat", toLat + "");
			i.putExtra("toLng", toLng + "");
			startActivity(i);
			break;
		default:
			break;
		}
	}

	void zoomOut() {
		if (aMap != null) {
			aMap.moveCamera(CameraUpdateFactory.zoomOut());
		}
	}

	void zoomIn() {
		if (aMap != null) {
			aMap.moveCamera(CameraUpdateFactory.zoomIn());
		}
	}

	/**
	 * Does the same as the location button, but moves the camera only once a positive fix exists.
	 */
	void moveToCurrentLoaction() {
		activate = true;
		myLocationManager.activate();
		isResume = false;
		if (myLocationManager.getAMapLocation() != null && mListener != null) {
			mListener.onLocationChanged(myLocationManager.getAMapLocation());
		}
		if (lat > 0 && lng > 0) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
					new LatLng(lat, lng), zoom));
		}
	}

	@Override
	public void onCameraChange(CameraPosition position) {
		zoom = position.zoom;
	}

	/**
	 * Camera stops refresh only while activate is false, so they do not compete with the request a
	 * fix is about to send.
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		double lat = position.target.latitude;
		double lng = position.target.longitude;
		if (!activate && isNeedRefresh(oldTarget, position.target)) {
			getNearbyPark(lat, lng);
		}
	}

	/**
	 * Returns true when there is no earlier target, the camera moved over 2500 m, no parks are
	 * loaded, or a non-empty userId is stored. Example: with no userId and parks loaded, a 1000 m
	 * move gives false and a 3000 m move gives true.
	 */
	public boolean isNeedRefresh(LatLng last, LatLng now) {
		if (last != null) {
			double distance = AMapUtils.calculateLineDistance(last, now);
			boolean isLock = TextUtils.isEmpty(AppShare.getInstence(MapActivity.this).getString("userId", ""));
			boolean isLogin = !TextUtils.isEmpty(AppShare.getInstence(MapActivity.this).getString("userId", ""));
			if (distance > 2500 || dataList.size() <= 0 || !(isLock || isLogin == false)) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	@Override
	public boolean onMarkerClick(final Marker marker) {
		dealShowMark(marker);
		return true;
	}

	@Override
	public void onMapLoaded() {
	}

	/**
	 * Adds or replaces the marker for one park. The icon depends on surplusSpace: 0 gives the full
	 * icon, 1 to 20 the few-left icon (12 gives tingwei), anything else the normal icon. The
	 * selected park instead gets the enlarged counted icon and refills the panel.
	 */
	void addMarkersToMap(Park p) {
		String id = p.id;
		CommonDataInfo dataInfo = p.dataInfo;
		double lat = Double.valueOf(dataInfo.getString("lat"));
		double lng = Double.valueOf(dataInfo.getString("lng"));
		LatLng latlng = new LatLng(lat, lng);
		int free_num = dataInfo.getInt("surplusSpace");

		if (id.equals(select_id)) {
			BitmapDescriptor newIcon = setMarker(dataInfo);
			marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
					.position(latlng).icon(newIcon).period(50));
			rlMapInfo.setTag(dataInfo);
			setData(p, true);
			lastSelect = marker;
		} else {
			if (free_num == 0) {
				marker = aMap
						.addMarker(new MarkerOptions()
								.anchor(0.5f, 0.5f)
								.position(latlng)
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.parking_no_free))
								.period(50));
			} else if (free_num <= 20 && free_num > 0) {
				marker = aMap.addMarker(new MarkerOptions()
						.anchor(0.5f, 0.5f)
						.position(latlng)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.tingwei)).period(50));
			} else {
				marker = aMap
						.addMarker(new MarkerOptions()
								.anchor(0.5f, 0.5f)
								.position(latlng)
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.parking_nomal_icon))
								.period(50));
			}
		}

		// Replacing any marker already kept under this id keeps one marker per park.
		if (markerHashMap.containsKey(id)) {
			Marker lastMarker = markerHashMap.get(id);
			lastMarker.remove();
			markerHashMap.remove(id);
		}
		// The Park rides on the marker, so clicks and dealOldMarker can get its data back.
		marker.setObject(p);
		markerHashMap.put(id, marker);
	}

	/**
	 * Inflates park_icon, colors it by free spaces (0 gives red text on the full background) and
	 * renders it as a bitmap showing the count.
	 */
	private BitmapDescriptor setMarker(CommonDataInfo dataInfo) {
		View view = LayoutInflater.from(this).inflate(R.layout.park_icon, null,
				false);
		TextView tvParkNumIcon = (TextView) view
				.findViewById(R.id.tv_park_num_icon);
		int parkFreeNum = dataInfo.getInt("surplusSpace");
		if (parkFreeNum == 0) {
			view.setBackgroundResource(R.drawable.fangda_tingman);
			tvParkNumIcon.setTextColor(Color.RED);
		} else if (parkFreeNum <= 20 && parkFreeNum > 0) {
			view.setBackgroundResource(R.drawable.fangda_tingwei);
			tvParkNumIcon.setTextColor(Color.BLACK);
		} else {
			view.setBackgroundResource(R.drawable.fangda_ting);
			tvParkNumIcon.setTextColor(Color.BLACK);
		}

		tvParkNumIcon.setText(parkFreeNum + "");
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
				.fromView(view);
		return bitmapDescriptor;

	}

	private void refreshData() {
		// Without a map the pending add and delete lists are kept for a later call.
		if (aMap != null) {
			addMarkersToMap();
		}
	}

	/**
	 * Adds run before deletes, and both lists are cleared afterwards, so each diff is applied only
	 * once.
	 */
	private void addMarkersToMap() {
		for (Park p : addParks) {
			addMarkersToMap(p);
		}

		for (Park p : deleteParks) {
			Marker marker = markerHashMap.get(p.id);
			if (marker != null) {
				marker.remove();
				markerHashMap.remove(p.id);
			}
		}

		addParks.clear();
		deleteParks.clear();
	}

	List<Park> addParks = new ArrayList<Park>();
	List<Park> deleteParks = new ArrayList<Park>();
	HashMap<String, Marker> markerHashMap = new HashMap<String, Marker>();

	/**
	 * Hides the panel, gives the selected marker back its small icon by the same free-space
	 * thresholds, and clears the selection.
	 */
	void dealOldMarker() {

		if (lastSelect != null) {

			Park lastPark = (Park) lastSelect.getObject();
			CommonDataInfo lastData = lastPark.dataInfo;

			data_info_view.setVisibility(View.GONE);
			lastSelect.setIcon(BitmapDescriptorFactory
					.fromResource(R.drawable.parking_nomal_icon));

			int parkFreeNum = lastData.getInt("surplusSpace");

			if (parkFreeNum == 0) {
				lastSelect.setIcon(BitmapDescriptorFactory
						.fromResource(R.drawable.parking_no_free));
			} else if (parkFreeNum <= 20 && parkFreeNum > 0) {
				lastSelect.setIcon(BitmapDescriptorFactory
						.fromResource(R.drawable.tingwei));
			} else {
				lastSelect.setIcon(BitmapDescriptorFactory
						.fromResource(R.drawable.parking_nomal_icon));
			}
			lastSelect = null;
			select_id = null;
		}
	}

	/**
	 * Tapping the marker that is already selected does nothing. Otherwise the old selection gets
	 * its small icon back and the new one is enlarged and shown.
	 */
	void dealShowMark(Marker marker) {
		Object object = marker.getObject();
		if (object != null && object instanceof Park
				&& (lastSelect == null || !lastSelect.equals(marker))) {
			Park p = (Park) object;
			CommonDataInfo dataInfo = p.dataInfo;// 点击Marker时，返回点击Marker位置的数据信息

			select_id = p.id;
			rlMapInfo.setTag(dataInfo);

			if (lastSelect != null) {
				Park lastPark = (Park) lastSelect.getObject();
				CommonDataInfo lastData = lastPark.dataInfo;
				lastSelect.setIcon(BitmapDescriptorFactory
						.fromResource(R.drawable.parking_nomal_icon));
				int parkFreeNum = lastData.getInt("surplusSpace");
				if (parkFreeNum == 0) {
					lastSelect.setIcon(BitmapDescriptorFactory
							.fromResource(R.drawable.parking_no_free));
				} else if (parkFreeNum <= 20 && parkFreeNum > 0) {
					lastSelect.setIcon(BitmapDescriptorFactory
							.fromResource(R.drawable.tingwei));
				} else {
					lastSelect.setIcon(BitmapDescriptorFactory
							.fromResource(R.drawable.parking_nomal_icon));
				}

				// A previous selection missing from the latest results is queued here and only
				// removed at the next refreshData.
				if (!dataList.contains(lastPark)) {
					deleteParks.add(lastPark);
				}

			}

			BitmapDescriptor newIcon = setMarker(dataInfo);
			marker.setIcon(newIcon);
			lastSelect = marker;
			setData(p);
		}
	}

	void setData(Park p) {
		setData(p, true);
	}

	/**
	 * Fills the panel; the distance runs from the last device fix to the park. isShow only toggles
	 * the clickable detail row.
	 */
	public void setData(Park p, boolean isShow) {
		if (p != null) {
			data_info_view.setVisibility(View.VISIBLE);
			CommonDataInfo dataInfo = p.dataInfo;
			if (isShow) {
				rlMapInfo.setVisibility(View.VISIBLE);
			} else {
				rlMapInfo.setVisibility(View.GONE);
			}
			name = dataInfo.getString("name");
			tvPopParkname.setText(name);
			toLat = dataInfo.getDouble("lat");
			toLng = dataInfo.getDouble("lng");

			double distance1 = AMapUtil.DistanceOfTwoPoints(lat, lng, toLat,
					toLng);
			String distance = AMapUtil.formatDistance((int) distance1);
			tvPopParkDistance.setText(distance);
			tvPopParkType.setText("收费停车场");
			entrance = dataInfo.getString("entrance");
			tvPopParkPrice.setText(dataInfo.getString("price") + "元/小时");
			tvPopParkTotalnum.setText("(总车位" + dataInfo.getString("totalSpace")
					+ ")");
			int free_num = dataInfo.getInt("surplusSpace");
			// Fewer than 20 free spaces show red; exactly 20 shows black here, while the marker
			// still uses the few-left icon.
			if (free_num < 20)
				tvPopParkFreenum.setTextColor(Color.RED);
			else if (free_num >= 20)
				tvPopParkFreenum.setTextColor(Color.BLACK);
			tvPopParkFreenum.setText(free_num + "");
			tvPopParkAddress.setText(dataInfo.getString("address"));
		}
	}

	/**
	 * Wraps one park's data; its id comes from the "id" field.
	 */
	class Park {
		Park(CommonDataInfo dataInfo) {
			this.dataInfo = dataInfo;
			if (dataInfo != null) {
				id = dataInfo.getString("id");
			}
		}

		String id;
		CommonDataInfo dataInfo;

		/**
		 * Equality and hash use only id, so list lookups and HashMap keys compare parks by id.
		 */
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (o == null) {
				return false;
			}
			Park other = (Park) o;

			if (!other.id.equals(this.id)) {
				return false;
			}

			return true;
		}

		@Override
		public int hashCode() {
			return this.id.hashCode();
		}
	}

	/**
	 * A Boolean payload signals failure (910 sends the user to login); otherwise code 0 means a
	 * JSON body whose "info" array lists the parks.
	 */
	@Override
	public void onReceiverNotify(int action, Object obj, int code) {
		super.onReceiverNotify(action, obj, code);
		if (action == Actions.HttpAction.GET_PARK_MAP) {

			if (!(obj instanceof Boolean)) {
				if (code == 0) {
					Log.i("test", "final_map-------" + obj.toString());
					JSONObject jsonObject = JSON.parseObject(obj.toString());
					JSONArray jsonArray = jsonObject.getJSONArray("info");
					List<Park> items = new ArrayList<Park>();
					// An empty list is diffed too, so the parks that left are removed.
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.size(); i++) {
							String jsonString = jsonArray.getJSONObject(i).toJSONString();
							CommonDataInfo dataInfo = new CommonDataInfo(
									jsonString);
							Park park = new Park(dataInfo);
							items.add(park);
						}

						// Parks new since the last response are queued for adding, except the
						// selected one.
						for (Park p : items) {
							if (p != null && !dataList.contains(p)) {
								if (!p.id.equals(select_id)) {
									addParks.add(p);
								}
							}
						}

						// Parks that have dropped out are queued for deletion, except the selected
						// one.
						for (Park p : dataList) {
							if (p != null && !items.contains(p)) {
								if (!p.id.equals(select_id)) {
									deleteParks.add(p);
								}
							}
						}

						// After a fix-triggered request, a selection no longer in the results is
						// cleared and its marker removed.
						if ("1".equals(tag) && lastSelect != null) {
							Park lastPark = (Park) lastSelect.getObject();
							if (!items.contains(lastPark)) {
								dealOldMarker();
								deleteParks.add(lastPark);
							}
						}
						// With no selection, the first park in the response is auto-selected. Its
						// old marker is removed here, and addMarkersToMap re-adds it with the
						// enlarged icon because its id now equals select_id. The size check
						// guarantees that get(0) exists.
						if ("1".equals(tag) && TextUtils.isEmpty(select_id) && !items.isEmpty()) {
							Park p = items.get(0);
							select_id = p.dataInfo.getString("id");

							if (markerHashMap.containsKey(p.id)) {
								Marker lastMarker = markerHashMap.get(p.id);
								lastMarker.remove();
							}

							if (!addParks.contains(p)) {
								addParks.add(p);
							}
						}
					}
					// dataList is replaced even for an empty response, whose diff has removed the
					// old markers; isNeedRefresh then refreshes on every camera stop.
					dataList.clear();
					dataList.addAll(items);
				} else {
					ZwyCommon.showToast(MapActivity.this, obj.toString());
				}

			} else {
				if (!(Boolean) obj) {
					if (code == 910) {
						ZwyCommon.showToast(this,
								getString(R.string.error_token));
						Intent intent = new Intent(this, LoginActivity.class);
						startActivity(intent);
					} else {
						ZwyCommon.showToast(this,
								getString(R.string.error_network));
					}
				}
			}
			// Runs for every GET_PARK_MAP notification, errors included, so isLoad is always
			// released and the next request can go out.
			refreshData();
			isLoad = false;
		}
	}
}
