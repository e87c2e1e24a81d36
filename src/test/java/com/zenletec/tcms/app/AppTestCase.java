package com.zenletec.tcms.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.zenletec.tcms.app.ui.manager.UserDataManager;
import com.zenletec.tcms.logic.LoginLogic;
import com.zenletec.tcms.logic.common.Actions;
import com.zenletec.tcms.logic.entity.LoginEntity;
import com.zenletec.tcms.logic.util.AppShare;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import stubs.backend.Backend;

/**
 * Base of the app's tests: the backend stand-in runs once for the JVM and the app's settings point
 * at it before any app class reads them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {
	protected static final Backend backend = Backend.start();

	@Before
	public void resetProcessState() throws Exception {
		// These are process-wide singletons: each test starts with no token error, and with no
		// observer or subscriber left by the activities of an earlier test.
		UserDataManager.getInstance().isTokenError = false;
		// EventBus keeps its singleton in defaultInstance and ObserverManager keeps its in
		// instance. A wrong name makes getDeclaredField throw NoSuchFieldException.
		for (Class<?> singleton : new Class<?>[] { com.zenletec.tcms.logic.observer.ObserverManager.class,
				de.greenrobot.event.EventBus.class }) {
			java.lang.reflect.Field field = singleton.getDeclaredField(
					singleton == de.greenrobot.event.EventBus.class ? "defaultInstance" : "instance");
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** Runs the main looper until the condition holds, for at most 10 s of real time. */
	protected static void waitUntil(Callable<Boolean> condition) {
		// The deadline is wall-clock time, not looper time, because work off the main thread
		// advances in real time. Each round idles the main looper to deliver posted results, then
		// sleeps 10 ms.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				// The condition is checked before the deadline, so a condition that is already
				// true never times out.
				assertTrue("timed out", System.currentTimeMillis() < end);
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		} catch (Exception e) {
			// The timeout's AssertionError is an Error, so it passes through; only exceptions from
			// the condition or from sleep are wrapped.
			throw new AssertionError(e);
		}
	}

	protected static void waitForToast(final String text) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// text.equals also copes with a null latest toast, which is the case before any
				// toast has shown.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Logs in through the app's LoginLogic, as LoginActivity does. */
	protected static void login(String phone, String password) {
		final android.content.Context app = App.getApplication();
		// Clearing the token first makes the wait below end only on a token from this login, not
		// on one left by an earlier login.
		AppShare.getInstence(app).remove("token");
		LoginLogic.getInstance(app).doRequest(Actions.HttpAction.LOGIN, new LoginEntity(phone, password), 0);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !TextUtils.isEmpty(AppShare.getInstence(app).getString("token", ""));
			}
		});
	}

	protected static void type(Activity activity, int id, String text) {
		((android.widget.EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger's tap on the middle of the view, given to its window as the screen gives it. */
	protected static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Window-relative centre: a 100×40 view at (20, 300) gives (70, 320). The events go to the
		// root view so normal hit-testing finds the target.
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		// DOWN and UP carry the same time, giving a tap with no hold.
		view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The class name of the next activity that this one started. */
	protected static String nextStarted(Activity activity) {
		android.content.Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** A drag on a pull-to-refresh view by dy pixels (down when positive), then the release. */
	protected static void pull(View view, int dy) {
		long t = android.os.SystemClock.uptimeMillis();
		// A small first step and then the full distance. For example, dy = 300 gives y values of
		// 200, 230 and 500.
		int[] ys = { 200, 200 + dy / 10, 200 + dy };
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, ys[0], 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 100, ys[1], 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 100, ys[2], 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 100, ys[2], 0));
		// Idles 1.1 s of looper time so callbacks delayed after the release still run.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
	}

	/** Feeds a location fix to Android's LocationManager, as the device would. */
	protected static void fix(double lat, double lng) {
		android.location.LocationManager lm = (android.location.LocationManager) App.getApplication()
				.getSystemService(android.content.Context.LOCATION_SERVICE);
		android.location.Location location = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Takes the network away, as a phone without signal has it. */
	protected static void offline() {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) App.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// With no active network info, code that checks getActiveNetworkInfo sees no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Fails when the list, after its next frames, still shows rows that its adapter no longer holds. */
	protected static void assertNoStaleRows(android.widget.ListView lv) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		// A list still drawing dropped rows has more children than adapter items. Fewer children
		// is fine, since rows may be off screen.
		assertTrue("stale rows", lv.getChildCount() <= lv.getAdapter().getCount());
	}

	/** The dialog on show, or null. */
	protected static android.app.Dialog latestDialog() {
		return org.robolectric.shadows.ShadowDialog.getLatestDialog();
	}

	/** Draws the activity's window into target/screens/NAME.png. */
	protected static void screenshot(Activity activity, String name) {
		screenshot(activity.getWindow(), name);
	}

	/** Draws a window, such as a dialog's, into target/screens/NAME.png. */
	protected static void screenshot(android.view.Window window, String name) {
		shadowOf(Looper.getMainLooper()).idle();
		View root = window.getDecorView();
		// createBitmap rejects a zero width or height, which a window that is not yet laid out
		// would give.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try {
			// The relative path resolves against the JVM's working directory.
			FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
