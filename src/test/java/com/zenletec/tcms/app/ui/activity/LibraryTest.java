/*
 * Drives four helpers under Robolectric: the image download screen, a BaseDao subclass on the
 * local database, the request-signing helpers and the shared-preferences helper. Each test stands
 * alone; the database and preferences checks only read back rows and keys they wrote themselves.
 */
package com.zenletec.tcms.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.zenletec.tcms.app.App;
import com.zenletec.tcms.app.AppTestCase;
import com.zenletec.tcms.app.R;
import com.zenletec.tcms.app.ui.util.GetSignUtils;
import com.zenletec.tcms.app.ui.util.SPUtil;
import com.zenletec.tcms.logic.database.dao.BaseDao;
import com.zenletec.tcms.logic.database.entity.ExampleModle;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class LibraryTest extends AppTestCase {

	@Test
	public void imageDownloadShowsTheDownloadedImage() {
		final ImageDownLoadActivity screen = Robolectric.buildActivity(ImageDownLoadActivity.class).setup().get();
		final ImageView image = (ImageView) screen.findViewById(R.id.image);
		click(screen, R.id.button);
		// The download finishes after the click returns, so the test polls until the view holds a
		// drawable before reading its bitmap.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return image.getDrawable() != null;
			}
		});
		assertEquals(160, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		screenshot(screen, "image_download");
	}

	/**
	 * Minimal BaseDao subclass on the application context that adds an insert over the inherited
	 * db handle, so a row can be seeded for the table and delete helpers it inherits.
	 */
	static class ExampleDao extends BaseDao {
		ExampleDao() {
			super(App.getApplication());
		}

		void insert(String exampleId) {
			ContentValues row = new ContentValues();
			row.put(ExampleModle.EXAMPLE_ID, exampleId);
			db.insert(ExampleModle.TABLE_NAME, null, row);
		}
	}

	@Test
	public void localDatabaseHasTheExampleTableAndDeletesByField() {
		ExampleDao dao = new ExampleDao();
		assertTrue(dao.isExistsTable(ExampleModle.TABLE_NAME));
		assertFalse(dao.isExistsTable("no_such_table"));
		dao.insert("e1");
		String sql = "SELECT COUNT(*) FROM " + ExampleModle.TABLE_NAME + " WHERE " + ExampleModle.EXAMPLE_ID + "=?";
		assertTrue(dao.isExistsBySQL(sql, new String[] { "e1" }));
		// deleteByField returns the number of rows removed: exactly 1, because only one row with
		// that id was inserted.
		assertEquals(1, dao.deleteByField(ExampleModle.TABLE_NAME, ExampleModle.EXAMPLE_ID, "e1"));
		assertFalse(dao.isExistsBySQL(sql, new String[] { "e1" }));
	}

	private static String md5(String s) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		// BigInteger(1, ...) reads the digest as a positive number, and %032x pads it back to 32
		// hex digits, so a digest starting with byte 0x0F prints as 0f rather than losing its
		// leading zero.
		return String.format("%032x", new BigInteger(1, digest));
	}

	@Test
	public void requestSigningSortsSkipsImagesSaltsAndHashes() throws Exception {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("phone", "13800000000");
		data.put("amount", 50);
		data.put("ids", new ArrayList<Object>(Arrays.asList("b", "a")));
		data.put("imgFile", "photo");
		data.put("empty", "");
		// Counting the two-element ids list once per element gives six values, but only five pairs
		// come back, so getPairs leaves one entry out.
		List<BasicNameValuePair> pairs = GetSignUtils.getPairs(data);
		assertEquals(5, pairs.size());
		// amount=50, ids=a, ids=b, phone=..., and imgFile left out.
		assertEquals(md5("50ab13800000000SIGN_SALT_PLACEHOLDER"), GetSignUtils.getSignString(pairs));
		assertNull(GetSignUtils.getSignString(null));
	}

	@Test
	public void spUtilKeepsValuesInItsPreferences() {
		// A missing key reads as the empty string, so the test needs city unset when it starts.
		assertEquals("", SPUtil.get(App.getApplication(), "city"));
		SPUtil.set(App.getApplication(), "city", "杭州");
		assertEquals("杭州", SPUtil.get(App.getApplication(), "city"));
		assertEquals("杭州", App.getApplication().getSharedPreferences("shansong", 0).getString("city", null));
	}
}
