/*
 * Exercises the car screens under Robolectric against the backend: the garage with its bound car
 * and list, adding and binding plates, the brand picker with its letter bar, and complaints with a
 * photo from the camera or the album. @Before makes a new backend user and logs in, so every test
 * starts with an empty garage and a valid token. Screens hand picks to each other as EventBus
 * posts, which the tests also post directly. They start each other by intents, which are popped
 * with nextStarted or the shadow's next started intent. Server answers are awaited with waitUntil,
 * which idles the main looper meanwhile.
 */
package com.zenletec.tcms.app.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenletec.tcms.app.AppTestCase;
import com.zenletec.tcms.app.R;
import com.zenletec.tcms.app.ui.util.SideBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

public class CarsTest extends AppTestCase {
	/**
	 * Phone number of the user created and logged in before each test.
	 */
	private String phone;

	@Before
	public void loggedIn() {
		phone = backend.newUser("secret1");
		login(phone, "secret1");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a fresh row from the adapter with no view to reuse, so it works whether or not the
	 * list has laid that row out.
	 */
	private static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	/**
	 * Finds a backend car by plate, or null when none matches.
	 */
	private static JSONObject car(List<JSONObject> cars, String plate) {
		for (JSONObject c : cars) {
			if (c.getString("plateNumber").equals(plate))
				return c;
		}
		return null;
	}

	/**
	 * Opens the garage and waits until it has loaded: with 0 the empty placeholder shows,
	 * otherwise the list holds that many cars.
	 */
	private PersonGarageActivity garage(final int listed) {
		final PersonGarageActivity garage = Robolectric.buildActivity(PersonGarageActivity.class).setup().get();
		final ListView lv = (ListView) garage.findViewById(R.id.lv_bind_car_list);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return listed == 0 ? garage.findViewById(R.id.ll_bind_null).getVisibility() == View.VISIBLE
						: lv.getAdapter() != null && lv.getAdapter().getCount() == listed;
			}
		});
		return garage;
	}

	@Test
	public void garageShowsTheBoundCarAndTheOthers() {
		// A new user has no cars, so the bound-car header is hidden.
		PersonGarageActivity empty = garage(0);
		assertEquals(View.GONE, empty.findViewById(R.id.bind_car_view).getVisibility());
		click(empty, R.id.btn_add_car);
		Intent add = shadowOf(empty).getNextStartedActivity();
		assertEquals(BindCarActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("info", add.getStringExtra("type"));

		// Three cars with 浙A10001 bound: the header shows that one and the list shows the other
		// two, so the list counts 2, not 3.
		backend.addCar(phone, "浙A10001", true);
		backend.addCar(phone, "浙A10002", false);
		backend.addCar(phone, "浙A10003", false);
		ActivityController<PersonGarageActivity> controller = Robolectric.buildActivity(PersonGarageActivity.class).setup();
		final PersonGarageActivity garage = controller.get();
		final ListView lv = (ListView) garage.findViewById(R.id.lv_bind_car_list);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null && lv.getAdapter().getCount() == 2;
			}
		});
		assertEquals(View.VISIBLE, garage.findViewById(R.id.bind_car_view).getVisibility());
		assertEquals("浙A10001", text(garage, R.id.tv_person_car_num));
		assertEquals("浙A10002", ((TextView) row(lv, 0).findViewById(R.id.tv_bind_car_num)).getText().toString());
		screenshot(garage, "garage");

		// Deleting row 1 leaves two cars on the backend.
		row(lv, 1).findViewById(R.id.btn_bind_car_delete).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return backend.cars(phone).size() == 2;
			}
		});
		// Binding 浙A10002 unbinds 浙A10001, and the header follows.
		row(lv, 0).findViewById(R.id.btn_bind_car_bind).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return car(backend.cars(phone), "浙A10002").getBooleanValue("isBingding");
			}
		});
		assertFalse(car(backend.cars(phone), "浙A10001").getBooleanValue("isBingding"));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "浙A10002".equals(text(garage, R.id.tv_person_car_num));
			}
		});

		// Unbinding asks for confirmation first.
		click(garage, R.id.btn_unbind);
		latestDialog().findViewById(R.id.sure_text).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !car(backend.cars(phone), "浙A10002").getBooleanValue("isBingding");
			}
		});

		// Back from another screen with no signal: the list is asked for again and lays out meanwhile.
		waitUntil(new Callable<Boolean>() {
			// Both cars, now unbound, are listed.
			public Boolean call() {
				return lv.getAdapter().getCount() == 2;
			}
		});
		offline();
		controller.pause().resume();
		waitForToast(garage.getString(R.string.error_network));
		assertNoStaleRows(lv);
	}

	@Test
	public void bindingAPlateThatAnotherUserBoundOffersAComplaint() {
		// The plate is bound by another user and only added for this one, so binding it offers a
		// complaint.
		String other = backend.newUser("secret2");
		backend.addCar(other, "浙B20001", true);
		backend.addCar(phone, "浙B20001", false);
		final PersonGarageActivity garage = garage(1);
		final ListView lv = (ListView) garage.findViewById(R.id.lv_bind_car_list);
		// Row 0 is this user's only listed car.
		row(lv, 0).findViewById(R.id.btn_bind_car_bind).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return latestDialog() != null && latestDialog().isShowing()
						&& latestDialog().findViewById(R.id.dialog_message) != null;
			}
		});
		assertEquals("浙B20001已被绑定，\n您要申诉找回吗？",
				((TextView) latestDialog().findViewById(R.id.dialog_message)).getText().toString());
		latestDialog().findViewById(R.id.sure_text).performClick();
		Intent complaint = shadowOf(garage).getNextStartedActivity();
		assertEquals(ComplaintActivity.class.getName(), complaint.getComponent().getClassName());
		assertEquals("浙B20001", complaint.getStringExtra("plate_number"));
	}

	/**
	 * The type extra picks the mode: info shows the add button, while reg shows the bind-or-skip
	 * panel instead.
	 */
	private BindCarActivity bindCar(String type) {
		return Robolectric.buildActivity(BindCarActivity.class, new Intent().putExtra("type", type)).setup().get();
	}

	@Test
	public void addCarPicksAProvinceAModelAndABrandAndAdds() {
		final BindCarActivity bind = bindCar("info");
		assertEquals(View.VISIBLE, bind.findViewById(R.id.add_button).getVisibility());
		assertEquals(View.GONE, bind.findViewById(R.id.ll_bind_car).getVisibility());
		GridView grid = (GridView) bind.findViewById(R.id.gv_view);
		click(bind, R.id.ll_select_city);
		assertEquals(View.VISIBLE, grid.getVisibility());
		// The province grid holds 31 entries; position 2 is 冀, and choosing it hides the grid.
		assertEquals(31, grid.getAdapter().getCount());
		screenshot(bind, "add_car_provinces");
		grid.performItemClick(null, 2, 0);
		assertEquals("冀", text(bind, R.id.tv_car_city));
		assertEquals(View.GONE, grid.getVisibility());

		// Plate letters are upper-cased as they are typed.
		type(bind, R.id.car_number_edit, "c3ab12");
		assertEquals("C3AB12", text(bind, R.id.car_number_edit));
		click(bind, R.id.model_2);
		// The chosen model gets a background and the other loses it; add stays disabled until a
		// brand is chosen.
		assertNotNull(bind.findViewById(R.id.model_2).getBackground());
		assertEquals(null, bind.findViewById(R.id.model_1).getBackground());
		assertFalse(bind.findViewById(R.id.add_button).isEnabled());

		click(bind, R.id.select_car_model);
		assertEquals(SelectCarModelActivity.class.getName(), nextStarted(bind));
		// CarInfo carries the brand id and name that the add request uses.
		com.zenletec.tcms.app.info.CarInfo brand = new com.zenletec.tcms.app.info.CarInfo();
		brand.setId("13");
		brand.setCarBrandName("大众");
		// The brand comes back by EventBus, as the picker would post it; @Before resets the
		// default bus, so only this test's screens hear it.
		de.greenrobot.event.EventBus.getDefault().post(brand);
		assertEquals("大众", text(bind, R.id.select_car_model_text));
		assertTrue(bind.findViewById(R.id.add_button).isEnabled());
		screenshot(bind, "add_car");

		click(bind, R.id.add_button);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return bind.isFinishing();
			}
		});
		// The saved plate joins province and number, 冀 + C3AB12; model_2 is saved as suv and the
		// brand by its id.
		JSONObject added = car(backend.cars(phone), "冀C3AB12");
		assertEquals("suv", added.getString("type"));
		assertEquals("13", added.getString("brandId"));
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addCarChecksThePlateAndTellsAddedFromBound() {
		String other = backend.newUser("secret2");
		backend.addCar(other, "浙C30001", true);
		// No province is chosen, and the plates in the messages below start with 浙.
		backend.addCar(phone, "浙C30002", false);
		BindCarActivity bind = bindCar("info");
		com.zenletec.tcms.app.info.CarInfo brand = new com.zenletec.tcms.app.info.CarInfo();
		brand.setId("10");
		brand.setCarBrandName("奥迪");
		de.greenrobot.event.EventBus.getDefault().post(brand);

		// Five or four characters, a leading digit, or an underscore: each is refused locally, and
		// the plate labels any failing assertion.
		String[] wrong = { "A1234", "AB12", "1A2345", "A1234_" };
		for (String plate : wrong) {
			type(bind, R.id.car_number_edit, plate);
			click(bind, R.id.add_button);
			assertEquals(plate, "请输入正确的车牌号码", ShadowToast.getTextOfLatestToast());
		}
		// A plate this user already has gets the duplicate message.
		type(bind, R.id.car_number_edit, "C30002");
		click(bind, R.id.add_button);
		waitForToast("浙C30002已添加，请勿重复添加");

		// A plate that another user has bound opens the complaint dialog instead.
		type(bind, R.id.car_number_edit, "C30001");
		click(bind, R.id.add_button);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return latestDialog() != null && latestDialog().isShowing();
			}
		});
		latestDialog().findViewById(R.id.sure_text).performClick();
		// Popping the complaint start shows that it carries the plate as typed, with the default
		// 浙.
		Intent complaint = shadowOf(bind).getNextStartedActivity();
		assertEquals("浙C30001", complaint.getStringExtra("plate_number"));
	}

	@Test
	public void afterRegisteringTheCarCanBeSkippedToMain() {
		// Right after registering, the skip button goes to the main screen and closes this one.
		BindCarActivity bind = bindCar("reg");
		assertEquals(View.VISIBLE, bind.findViewById(R.id.ll_bind_car).getVisibility());
		assertEquals(View.GONE, bind.findViewById(R.id.add_button).getVisibility());
		click(bind, R.id.add_cancel);
		assertEquals(MainActivity.class.getName(), nextStarted(bind));
		assertTrue(bind.isFinishing());
	}

	@Test
	public void brandPickerSortsByLetterJumpsAndPicksAChildModel() {
		final SelectCarModelActivity picker = Robolectric.buildActivity(SelectCarModelActivity.class).setup().get();
		final ListView lv = (ListView) picker.findViewById(R.id.list);
		// The picker loads eight brands before the list is checked.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter().getCount() == 8;
			}
		});
		String[] order = new String[8];
		for (int i = 0; i < 8; i++) {
			order[i] = ((TextView) row(lv, i).findViewById(R.id.model_name)).getText().toString();
		}
		assertEquals("奥迪", order[0]);
		assertEquals("众泰", order[7]);
		// Rows are sorted by letter; a letter header shows on row 1 but not on row 2.
		assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.frist_text).getVisibility());
		assertEquals(View.GONE, row(lv, 2).findViewById(R.id.frist_text).getVisibility());
		assertEquals("B", ((TextView) row(lv, 1).findViewById(R.id.frist_text)).getText().toString());
		screenshot(picker, "brand_picker");

		// On the side bar, C (3rd of 27 letters) has no brand and leaves the list; D jumps to 大众.
		SideBar bar = (SideBar) picker.findViewById(R.id.sidrbar);
		long t = SystemClock.uptimeMillis();
		// 2.5 / 27 of the bar's height is the middle of slot index 2, the third of 27 equal slots;
		// 3.5 / 27 below is the middle of the fourth, D.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 2.5f / 27, 0));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals("C", text(picker, R.id.dialog));
		assertEquals(0, lv.getFirstVisiblePosition());
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, bar.getHeight() * 3.5f / 27, 0));
		assertEquals("D", text(picker, R.id.dialog));
		assertEquals(View.VISIBLE, picker.findViewById(R.id.dialog).getVisibility());
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, bar.getHeight() * 3.5f / 27, 0));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		// Lifting the finger hides the letter and leaves the list scrolled past its top.
		assertTrue(lv.getFirstVisiblePosition() > 0);
		assertEquals(View.INVISIBLE, picker.findViewById(R.id.dialog).getVisibility());

		// 宝马 has two models: the child list opens; Back closes it.
		row(lv, positionOf(lv, "宝马")).findViewById(R.id.click_view).performClick();
		assertEquals(View.VISIBLE, picker.findViewById(R.id.child_view).getVisibility());
		ListView children = (ListView) picker.findViewById(R.id.child_list);
		assertEquals(2, children.getAdapter().getCount());
		screenshot(picker, "brand_picker_models");
		picker.onBackPressed();
		assertEquals(View.GONE, picker.findViewById(R.id.child_view).getVisibility());
		assertFalse(picker.isFinishing());

		// A BindCarActivity opened after the picker receives the model picked there, and picking
		// one closes the picker.
		final BindCarActivity bind = bindCar("info");
		row(lv, positionOf(lv, "宝马")).findViewById(R.id.click_view).performClick();
		children.getAdapter().getView(1, null, children).findViewById(R.id.click_view).performClick();
		assertEquals("宝马X5", text(bind, R.id.select_car_model_text));
		assertTrue(picker.isFinishing());
	}

	/**
	 * Position of the first row showing that brand, or -1 when none does.
	 */
	private static int positionOf(ListView lv, String brand) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (brand.equals(((TextView) row(lv, i).findViewById(R.id.model_name)).getText().toString()))
				return i;
		}
		return -1;
	}

	/**
	 * The device's media scanner, which Android asks for a content Uri when a camera intent names
	 * a file: it answers with the file's own Uri.
	 */
	public static class MediaScanner extends android.content.ContentProvider {
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * Returning true lets the provider load.
		 */
		public boolean onCreate() {
			return true;
		}

		public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, android.content.ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, android.content.ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void complaintTakesAPhotoAndUploadsIt() throws Exception {
		// External storage is reported as mounted, and MediaScanner is registered under the media
		// store's authority before the screen opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		final ComplaintActivity complaint = Robolectric.buildActivity(ComplaintActivity.class,
				new Intent().putExtra("plate_number", "浙D40001")).setup().get();
		assertEquals("浙D40001", text(complaint, R.id.tv_complaint_num));
		assertFalse(complaint.findViewById(R.id.btn_complaint_submit).isEnabled());
		click(complaint, R.id.btn_complaint_img);
		latestDialog().findViewById(R.id.tv_weixin_circle).performClick();
		Intent camera = shadowOf(complaint).getNextStartedActivity();
		// The camera choice in the dialog starts ZwyCameraActicity, which does the capture.
		assertEquals(ZwyCameraActicity.class.getName(), camera.getComponent().getClassName());

		ActivityController<ZwyCameraActicity> cameraScreen = Robolectric.buildActivity(ZwyCameraActicity.class, camera).setup();
		// The camera screen at once starts an image capture for a result.
		Intent capture = shadowOf(cameraScreen.get()).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		byte[] photo = backend.image();
		// The test acts as the camera: it writes the backend's image where the capture intent
		// asked, then returns RESULT_OK.
		FileOutputStream out = new FileOutputStream(new File(output.getPath()));
		out.write(photo);
		out.close();
		shadowOf(cameraScreen.get()).receiveResult(capture, Activity.RESULT_OK, null);
		// After RESULT_OK the camera screen finishes, and the complaint screen then shows the
		// image and enables submit.
		assertTrue(cameraScreen.get().isFinishing());
		assertEquals(View.VISIBLE, complaint.findViewById(R.id.iv_complaint_img).getVisibility());
		assertTrue(complaint.findViewById(R.id.btn_complaint_submit).isEnabled());
		// The preview loads after the result, so its drawable is polled for.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((android.widget.ImageView) complaint.findViewById(R.id.iv_complaint_img)).getDrawable() != null;
			}
		});
		screenshot(complaint, "complaint");

		// The count before submitting gives the index of the new appeal.
		final int before = backend.appeals().size();
		click(complaint, R.id.btn_complaint_submit);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return complaint.isFinishing();
			}
		});
		stubs.backend.Backend.Appeal appeal = backend.appeals().get(before);
		assertEquals("浙D40001", appeal.plateNumber);
		// The uploaded bytes equal the photo written for the camera.
		assertArrayEquals(photo, appeal.image);
		assertEquals("申诉已提交，我们会尽快处理", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void complaintCanTakeAPhotoFromTheAlbum() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<ComplaintActivity> screen = Robolectric.buildActivity(ComplaintActivity.class,
				new Intent().putExtra("plate_number", "浙D40002")).setup();
		ComplaintActivity complaint = screen.get();
		click(complaint, R.id.btn_complaint_img);
		// The dialog's other choice leads to a pick from the album.
		latestDialog().findViewById(R.id.tv_weixin_friend).performClick();
		Intent album = shadowOf(complaint).getNextStartedActivity();
		ZwyCameraActicity picker = Robolectric.buildActivity(ZwyCameraActicity.class, album).setup().get();
		Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File file = File.createTempFile("album", ".png");
		FileOutputStream out = new FileOutputStream(file);
		out.write(backend.image());
		out.close();
		// The album answers with the temp file's Uri.
		shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		assertTrue(picker.isFinishing());
		assertTrue(complaint.findViewById(R.id.btn_complaint_submit).isEnabled());

		// An expired token: the wait dialog closes and login opens; the user's own photo stays.
		com.zenletec.tcms.logic.util.AppShare.getInstence(complaint).putStringValue("token", "stale");
		// The stale token makes the upload fail with a token error.
		submitAndWaitForTheWaitDialogToClose(complaint);
		assertEquals(complaint.getString(R.string.error_token), ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), nextStarted(complaint));
		// Destroying the screen must leave the picked file in place, with its length unchanged.
		screen.destroy();
		assertTrue(file.exists());
		assertEquals(backend.image().length, file.length());
	}

	private static void submitAndWaitForTheWaitDialogToClose(ComplaintActivity complaint) {
		click(complaint, R.id.btn_complaint_submit);
		// Taken right after the click, so it is the wait dialog that submitting shows.
		final android.app.Dialog wait = latestDialog();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !wait.isShowing();
			}
		});
	}

	@Test
	public void aComplaintUploadThatFailsOnTheWayShowsTheNetworkError() throws Exception {
		ComplaintActivity complaint = Robolectric.buildActivity(ComplaintActivity.class,
				new Intent().putExtra("plate_number", "浙D40003")).setup().get();
		// A photo that can't be read: the upload stops with an IO error.
		File unreadable = java.nio.file.Files.createTempDirectory("photo").toFile();
		// Posting an ImageInfo by EventBus sets the photo without going through the camera.
		com.zenletec.tcms.app.info.ImageInfo info = new com.zenletec.tcms.app.info.ImageInfo();
		info.setFile_path(unreadable.getPath());
		de.greenrobot.event.EventBus.getDefault().post(info);
		submitAndWaitForTheWaitDialogToClose(complaint);
		assertEquals(complaint.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void garageWithAStaleTokenGoesToLogin() {
		// A token the server does not know makes the garage's first load fail.
		com.zenletec.tcms.logic.util.AppShare.getInstence(com.zenletec.tcms.app.App.getApplication())
				.putStringValue("token", "stale");
		final PersonGarageActivity garage = Robolectric.buildActivity(PersonGarageActivity.class).setup().get();
		// Waiting for the screen to finish covers both the failed load and the switch to login.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return garage.isFinishing();
			}
		});
		assertEquals(garage.getString(R.string.error_token), ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), nextStarted(garage));
	}
}
