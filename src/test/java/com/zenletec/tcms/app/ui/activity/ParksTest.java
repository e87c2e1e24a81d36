/*
 * Robolectric tests of the parking screens: the map of nearby parks with its markers and pop-up,
 * the park list with its sorting and paging, a park's details, route guidance with speech, and the
 * signed-in park history. Each test builds its activity, gives the device a location with fix()
 * where the screen needs one, and then polls with waitUntil until the backend's reply has reached
 * the views, since replies land after setup() returns. Assertions read view text and visibility,
 * marker icon resource ids and the next intent each screen starts, so a changed layout id, text
 * format or extra name shows up here.
 */
package com.zenletec.tcms.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.zenletec.tcms.app.AppTestCase;
import com.zenletec.tcms.app.R;
import com.zenletec.tcms.app.ui.view.PullToRefreshView;
import com.zenletec.tcms.logic.util.AppShare;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

public class ParksTest extends AppTestCase {
	/** Beside park 1 of the stand-in's data. */
	static final double LAT = 30.2770, LNG = 120.1660;

	/**
	 * Casts the found view to TextView, so an id that is missing or not a text view fails the test
	 * with an exception rather than a false assertion.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Row i of the list, as its adapter makes it. */
	static View row(ListView lv, int i) {
		// Passing null as the recycled view makes the adapter inflate and bind a fresh row, so
		// rows past the visible area can be read without scrolling; a row that must be tapped is
		// taken from lv.getChildAt instead, as at the navigation tap below.
		return lv.getAdapter().getView(i, null, lv);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a new MapActivity controller; the overload below takes one so a test can keep it to
	 * pause, resume and destroy the screen later.
	 */
	private MapActivity mapWithParks() {
		return mapWithParks(Robolectric.buildActivity(MapActivity.class));
	}

	/**
	 * setup() brings the activity through create, start and resume before the fix is given, so the
	 * screen is running when the location arrives; the wait then holds until the five parks
	 * returned around LAT, LNG all have markers.
	 */
	private MapActivity mapWithParks(org.robolectric.android.controller.ActivityController<MapActivity> controller) {
		final MapActivity map = controller.setup().get();
		fix(LAT, LNG);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return map.markerHashMap.size() == 5;
			}
		});
		return map;
	}

	/**
	 * Looks the marker up by park id, so an id with no marker throws; the selected marker reports
	 * resource id 0, which the first assertions below rely on.
	 */
	private static int icon(MapActivity map, String parkId) {
		return map.markerHashMap.get(parkId).getIcon().getResourceId();
	}

	@Test
	public void mapShowsNearbyParksAndSelectsTheFirst() {
		MapActivity map = mapWithParks();
		AMap aMap = ((com.amap.api.maps.MapView) map.findViewById(R.id.map)).getMap();
		assertEquals(LAT, aMap.getCameraPosition().target.latitude, 1e-9);
		assertEquals(5, aMap.getMapScreenMarkers().size());
		// Park 1 is selected and drawn from park_icon; the others follow their free spaces.
		assertEquals(0, icon(map, "1"));
		assertEquals(R.drawable.tingwei, icon(map, "2"));
		assertEquals(R.drawable.parking_no_free, icon(map, "3"));
		assertEquals(R.drawable.parking_nomal_icon, icon(map, "5"));
		assertEquals(View.VISIBLE, map.findViewById(R.id.data_info_view).getVisibility());
		assertEquals("西湖文化广场停车场", text(map, R.id.tv_pop_park_name));
		assertEquals("86", text(map, R.id.tv_pop_park_freenum));
		assertEquals("5元/小时", text(map, R.id.tv_pop_park_price));
		assertTrue(text(map, R.id.tv_pop_park_distance).endsWith("米"));
		screenshot(map, "map");

		// Selecting park 2 turns its free count red and sends park 1 back to its band icon: park 1
		// has 86 free spaces, above the 20 that markerIconsFollowTheFreeSpaceThresholds puts at
		// the top of the tingwei band, so it gets parking_nomal_icon.
		aMap.clickMarker(map.markerHashMap.get("2"));
		assertEquals("武林广场地下停车场", text(map, R.id.tv_pop_park_name));
		assertEquals(Color.RED, ((TextView) map.findViewById(R.id.tv_pop_park_freenum)).getCurrentTextColor());
		assertEquals(R.drawable.parking_nomal_icon, icon(map, "1"));
		assertEquals(0, icon(map, "2"));

		// The info row opens details for the park now selected, so the "id" extra is 2 rather than
		// the first park loaded.
		click(map, R.id.rl_map_info);
		Intent details = shadowOf(map).getNextStartedActivity();
		assertEquals(ParkListDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("2", details.getStringExtra("id"));
		// The buttons carry a word over their shape; a tap on it reaches the button.
		tap(map.findViewById(R.id.iv_pop_park_navigation));
		Intent navi = shadowOf(map).getNextStartedActivity();
		assertEquals(SimpleNaviActivity.class.getName(), navi.getComponent().getClassName());
		// The destination latitude is park 2's, the same 30.2712 the details test passes for that
		// park.
		assertEquals("30.2712", navi.getStringExtra("toLat"));

		// A click on open map hides the pop-up and gives park 2 back its free-space icon.
		aMap.clickMap(new LatLng(LAT, LNG));
		assertEquals(View.GONE, map.findViewById(R.id.data_info_view).getVisibility());
		assertEquals(R.drawable.tingwei, icon(map, "2"));
	}

	@Test
	public void mapButtonsMoveTheCameraAndOpenTheList() {
		final MapActivity map = mapWithParks();
		AMap aMap = ((com.amap.api.maps.MapView) map.findViewById(R.id.map)).getMap();
		float zoom = aMap.getCameraPosition().zoom;
		tap(map.findViewById(R.id.iv_map_big));
		assertEquals(zoom + 1, aMap.getCameraPosition().zoom, 0.01);
		tap(map.findViewById(R.id.iv_map_small));
		tap(map.findViewById(R.id.iv_map_small));
		assertEquals(zoom - 1, aMap.getCameraPosition().zoom, 0.01);
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.20, 120.30), 15));
		tap(map.findViewById(R.id.iv_map_location));
		assertEquals(LAT, aMap.getCameraPosition().target.latitude, 1e-9);
		// The moves ask for their area's parks; the last reply is let in here, not in a later test.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !map.isLoad;
			}
		});

		// The list is opened with the fix's latitude as text, written exactly as
		// String.valueOf(LAT) writes it.
		click(map, R.id.actionbar_right_button);
		Intent list = shadowOf(map).getNextStartedActivity();
		assertEquals(ParkListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(String.valueOf(LAT), list.getStringExtra("lat"));
	}

	@Test
	public void mapAsksAgainEvery30sAndAfterAMovePast2500m() {
		org.robolectric.android.controller.ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class);
		final MapActivity map = mapWithParks(controller);
		// Counted after the first load, so each later check is relative to this baseline.
		int asked = backend.requests("app/park/getNearby");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !map.isLoad;
			}
		});
		assertEquals(asked + 1, backend.requests("app/park/getNearby"));

		AMap aMap = ((com.amap.api.maps.MapView) map.findViewById(R.id.map)).getMap();
		// 1 km away: no new request while parks are shown and nobody is logged in.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(LAT + 0.009, LNG), 15));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(asked + 1, backend.requests("app/park/getNearby"));

		// To the airport: the town parks leave, but the selected one, and the airport park comes.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.2300, 120.4340), 15));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return map.markerHashMap.containsKey("6") && !map.isLoad;
			}
		});
		// Two markers remain, park 6 and the selected park 1, so the reply replaces the other
		// markers rather than adding to them.
		assertEquals(2, map.markerHashMap.size());
		assertTrue(map.markerHashMap.containsKey("1"));
		assertEquals(2, aMap.getMapScreenMarkers().size());

		// Out where no park is: the airport park leaves too.
		asked = backend.requests("app/park/getNearby");
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.5, 121.5), 15));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !map.isLoad;
			}
		});
		assertEquals(asked + 1, backend.requests("app/park/getNearby"));
		// One marker stays, so an empty reply does not clear every marker.
		assertEquals(1, map.markerHashMap.size());
		assertEquals(1, aMap.getMapScreenMarkers().size());

		// Paused, the map stops asking for fixes; back, it asks again. Gone, it asks for parks no more.
		android.location.LocationManager lm = (android.location.LocationManager) map
				.getSystemService(android.content.Context.LOCATION_SERVICE);
		// Location listeners are read from the LocationManager shadow: none while paused, some
		// again after resume.
		controller.pause();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		controller.resume();
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		controller.pause().stop().destroy();
		// After destroy, 60 idle seconds span two 30-second periods; isLoad staying false shows
		// the timer started no request.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertFalse(map.isLoad);
	}

	@Test
	public void markerIconsFollowTheFreeSpaceThresholds() {
		MapActivity map = mapWithParks();
		int[] free = { 0, 1, 20, 21, -1 };
		int[] icons = { R.drawable.parking_no_free, R.drawable.tingwei, R.drawable.tingwei,
				R.drawable.parking_nomal_icon, R.drawable.parking_nomal_icon };
		for (int i = 0; i < free.length; i++) {
			com.zenletec.tcms.logic.util.CommonDataInfo info = new com.zenletec.tcms.logic.util.CommonDataInfo(
					"{\"id\":\"t" + i + "\",\"lat\":\"30.27\",\"lng\":\"120.16\",\"surplusSpace\":" + free[i] + "}");
			map.addMarkersToMap(map.new Park(info));
			assertEquals("free " + free[i], icons[i], icon(map, "t" + i));
		}
	}

	@Test
	public void parkListSortsByDistanceOrPriceAndPages() {
		Intent intent = new Intent().putExtra("lat", String.valueOf(LAT)).putExtra("lng", String.valueOf(LNG));
		final ParkListActivity list = Robolectric.buildActivity(ParkListActivity.class, intent).setup().get();
		final ListView lv = (ListView) list.findViewById(R.id.lv_park_list);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null && lv.getAdapter().getCount() == 6;
			}
		});
		View first = row(lv, 0);
		assertEquals("西湖文化广场停车场", text(first, R.id.tv_park_name));
		assertTrue(text(first, R.id.tv_park_distance).endsWith("米"));
		View full = row(lv, 2);
		assertEquals("湖滨银泰停车场", text(full, R.id.tv_park_name));
		assertEquals("已满", text(full, R.id.tv_park_fnum));
		assertEquals(Color.RED, ((TextView) full.findViewById(R.id.tv_park_fnum)).getCurrentTextColor());
		assertEquals("萧山机场停车场", text(row(lv, 5), R.id.tv_park_name));
		screenshot(list, "park_list");

		first.findViewById(R.id.view_click).performClick();
		Intent details = shadowOf(list).getNextStartedActivity();
		assertEquals(ParkListDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("1", details.getStringExtra("id"));
		// The navigation icon is taken from lv.getChildAt(0), a row the list has laid out, rather
		// than from row().
		tap(lv.getChildAt(0).findViewById(R.id.iv_park_navigation));
		assertEquals(SimpleNaviActivity.class.getName(), nextStarted(list));

		// Sorting by price sends a new request; the wait holds until the reply reorders the rows,
		// with the full park now last.
		click(list, R.id.tv_sorting_price);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
						return "浙大玉泉校区停车场".equals(text(row(lv, 0), R.id.tv_park_name));
			}
		});
		assertEquals("湖滨银泰停车场", text(row(lv, 5), R.id.tv_park_name));

		// Pull up: page 2 of 10 parks a page is empty, so the six stay; a sort then starts at page 1.
		PullToRefreshView pullView = (PullToRefreshView) list.findViewById(R.id.pull_park_list);
		// Selecting row 5, the last of six, puts the list at its end before the upward pull;
		// before is read ahead of the pull so a quick reply still counts as new.
		lv.setSelection(5);
		shadowOf(Looper.getMainLooper()).idle();
		Object before = lv.getAdapter();
		pull(pullView, -400);
		waitForNewAdapter(lv, before);
		assertEquals(6, lv.getAdapter().getCount());
		before = lv.getAdapter();
		click(list, R.id.tv_sorting_dis);
		waitForNewAdapter(lv, before);
		assertEquals("西湖文化广场停车场", text(row(lv, 0), R.id.tv_park_name));
		assertEquals(6, lv.getAdapter().getCount());
		before = lv.getAdapter();
		// A downward pull of 400 is answered with a new adapter holding the same six parks.
		pull(pullView, 400);
		waitForNewAdapter(lv, before);
		assertEquals(6, lv.getAdapter().getCount());
	}

	/** Waits for the reply after BEFORE was set: the screens set a new adapter on each. */
	static void waitForNewAdapter(final ListView lv, final Object before) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != before;
			}
		});
	}

	@Test
	public void parkDetailsShowTheParkAndNavigateFromTheAddress() {
		Intent intent = new Intent().putExtra("id", "2").putExtra("name", "武林广场地下停车场")
				.putExtra("lat", "30.2712").putExtra("lng", "120.1640");
		final ParkListDetailsActivity details = Robolectric.buildActivity(ParkListDetailsActivity.class, intent).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "武林广场地下停车场".equals(text(details, R.id.tv_detail_name));
			}
		});
		assertEquals("8", text(details, R.id.tv_parklist_price));
		assertEquals("12", text(details, R.id.tv_parklist_free));
		assertEquals("/500", text(details, R.id.tv_parklist_total));
		assertEquals("体育场路入口", text(details, R.id.tv_parklist_entrance));
		assertEquals("每小时8元，每日封顶60元", text(details, R.id.tv_fees_rules));
		screenshot(details, "park_details");
		click(details, R.id.rl_parklist_address);
		Intent navi = shadowOf(details).getNextStartedActivity();
		assertEquals(SimpleNaviActivity.class.getName(), navi.getComponent().getClassName());
		// The intent gave 120.1640 but the extra is 120.164, so the screen passes the longitude on
		// as a formatted number, not the raw intent string.
		assertEquals("120.164", navi.getStringExtra("toLng"));
	}

	@Test
	public void navigationRoutesFromTheFixAndSpeaks() {
		// The speech controller is a process-wide singleton; start from a new one.
		com.amap.navi.controller.TTSController.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).destroy();
		Robolectric.buildActivity(MapActivity.class).setup();
		fix(LAT, LNG);
		Intent intent = new Intent().putExtra("toLat", "30.2712").putExtra("toLng", "120.1640");
		SimpleNaviActivity navi = Robolectric.buildActivity(SimpleNaviActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		ShadowTextToSpeech shadow = shadowOf(tts);
		shadow.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertTrue(shadow.getLastSpokenText().matches("全程\\d+米"));
		assertEquals(navi.getString(R.string.navi_start), shadow.getSpokenTextList().get(0));
		screenshot(navi, "navigation");
	}

	@Test
	public void parkHistoryListsSearchesAndDeletesTheSelected() {
		String phone = backend.newUser("secret1");
		backend.addParkRecord(phone, "1", "浙A11111", "2026-12-01 08:00:00", "2026-12-01 10:30:00", "11");
		backend.addParkRecord(phone, "2", "浙A22222", "2026-12-02 09:00:00", "", "");
		backend.addParkRecord(phone, "4", "浙A11111", "2026-12-03 09:00:00", "2026-12-04 10:05:00", "40");
		login(phone, "secret1");
		final ParkHistoryListActivity history = Robolectric.buildActivity(ParkHistoryListActivity.class).setup().get();
		final ListView lv = (ListView) history.findViewById(R.id.park_history_list);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null && lv.getAdapter().getCount() == 3;
			}
		});
		assertEquals("浙大玉泉校区停车场", text(row(lv, 0), R.id.tv_park_history_name));
		// Row 0 ran from 09:00 one day to 10:05 the next, shown as one day, one hour and five
		// minutes; row 2 ran 08:00 to 10:30, two hours thirty minutes.
		assertEquals("1天1小时5分钟", text(row(lv, 0), R.id.tv_park_his_total));
		assertEquals("实付：40元", text(row(lv, 0), R.id.tv_park_history_price));
		assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.tv_park_history_no).getVisibility());
		assertEquals("2小时30分钟", text(row(lv, 2), R.id.tv_park_his_total));
		screenshot(history, "park_history");

		row(lv, 2).findViewById(R.id.ll_park_history_click).performClick();
		assertEquals(ParkListDetailsActivity.class.getName(), nextStarted(history));
		row(lv, 2).findViewById(R.id.tv_to).performClick();
		assertEquals(SimpleNaviActivity.class.getName(), nextStarted(history));

		// Searching by plate keeps the two records with that plate; an empty search brings all
		// three back.
		type(history, R.id.et_park_history_search, "浙A11111");
		click(history, R.id.btn_user_score_history);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter().getCount() == 2;
			}
		});
		type(history, R.id.et_park_history_search, "");
		click(history, R.id.btn_user_score_history);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter().getCount() == 3;
			}
		});

		// In edit mode a row tap toggles its selection instead of opening the park: select all
		// marks 3 and flips its label, and tapping row 0 drops the count to 2 and the label back.
		click(history, R.id.actionbar_right_button);
		assertEquals(View.VISIBLE, history.findViewById(R.id.ll_bottom_view).getVisibility());
		click(history, R.id.tv_delete_all_text);
		assertEquals("请先选中要删除的项", ShadowToast.getTextOfLatestToast());
		click(history, R.id.tv_select_all_text);
		assertEquals("删除(3)", text(history, R.id.tv_delete_all_text));
		assertEquals("取消全选", text(history, R.id.tv_select_all_text));
		row(lv, 0).findViewById(R.id.ll_park_history_click).performClick();
		assertEquals("删除(2)", text(history, R.id.tv_delete_all_text));
		assertEquals("全选", text(history, R.id.tv_select_all_text));
		screenshot(history, "park_history_edit");
		// The dialog's sure button deletes the two selected records on the backend, leaving one
		// row and one stored record, and ends edit mode.
		click(history, R.id.tv_delete_all_text);
		latestDialog().findViewById(R.id.sure_text).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter().getCount() == 1;
			}
		});
		assertEquals(1, backend.parkRecordCount(phone));
		assertEquals(View.GONE, history.findViewById(R.id.ll_bottom_view).getVisibility());
		// Edit mode has ended: no check box, and a tap opens the park.
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.cb_history_park_select).getVisibility());
		row(lv, 0).findViewById(R.id.ll_park_history_click).performClick();
		assertEquals(ParkListDetailsActivity.class.getName(), nextStarted(history));
	}

	@Test
	public void parkHistoryLoadsMoreBelowAndASearchStartsAgainAtPageOne() {
		String phone = backend.newUser("secret1");
		backend.addParkRecord(phone, "1", "浙A99999", "2026-11-01 07:40:00", "2026-11-01 08:08:00", "4");
		for (int i = 0; i < 10; i++)
			backend.addParkRecord(phone, "2", "浙A1000" + i, "2026-11-02 13:00:00", "2026-11-02 14:10:00", "8");
		login(phone, "secret1");
		ParkHistoryListActivity history = Robolectric.buildActivity(ParkHistoryListActivity.class).setup().get();
		final ListView lv = (ListView) history.findViewById(R.id.park_history_list);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null && lv.getAdapter().getCount() == 10;
			}
		});
		assertEquals("1小时10分钟", text(row(lv, 0), R.id.tv_park_his_total));
		lv.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		Object before = lv.getAdapter();
		pull((PullToRefreshView) history.findViewById(R.id.pull_park_history_list), -400);
		waitForNewAdapter(lv, before);
		assertEquals(11, lv.getAdapter().getCount());
		assertEquals("28分钟", text(row(lv, 10), R.id.tv_park_his_total));
		assertEquals("浙A10009", text(row(lv, 0), R.id.tv_park_history_carnum));

		type(history, R.id.et_park_history_search, "浙A99999");
		before = lv.getAdapter();
		click(history, R.id.btn_user_score_history);
		waitForNewAdapter(lv, before);
		assertEquals(1, lv.getAdapter().getCount());
	}

	@Test
	public void parkHistoryWithAStaleTokenGoesToLogin() {
		AppShare.getInstence(org.robolectric.RuntimeEnvironment.getApplication()).putStringValue("userId", "1");
		AppShare.getInstence(org.robolectric.RuntimeEnvironment.getApplication()).putStringValue("token", "stale");
		final ParkHistoryListActivity history = Robolectric.buildActivity(ParkHistoryListActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return history.isFinishing();
			}
		});
		assertEquals(history.getString(R.string.error_token), ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), nextStarted(history));
		assertFalse(AppShare.getInstence(history).getString("userId", "").isEmpty());
	}
}
