package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;

/**
 * Stand-in for the AMap SDK's MapView (a renderer, not rebuilt here): a plain grey area that
 * holds one AMap and draws its markers where the camera puts them, on a flat projection.
 */
public class MapView extends FrameLayout {
	private final AMap map = new AMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		CameraPosition camera = map.getCameraPosition();
		// Pixels per degree of longitude at this zoom, as on a 256-pixel tile pyramid.
		double scale = 256 * Math.pow(2, camera.zoom) / 360 * getResources().getDisplayMetrics().density;
		for (Marker marker : map.getMapScreenMarkers()) {
			BitmapDescriptor icon = marker.getIcon();
			Bitmap bitmap = icon == null ? null : icon.getBitmap() != null ? icon.getBitmap()
					: BitmapFactory.decodeResource(getResources(), icon.getResourceId());
			if (bitmap != null) {
				float x = (float) (getWidth() / 2 + (marker.getPosition().longitude - camera.target.longitude) * scale);
				float y = (float) (getHeight() / 2 - (marker.getPosition().latitude - camera.target.latitude) * scale);
				canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2, y - bitmap.getHeight() / 2, null);
			}
		}
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}
}
