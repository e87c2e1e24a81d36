/*
 * Lets the user take a photo or pick one from the gallery, chosen by the static type set before
 * the activity starts. The result's file path is posted as an ImageInfo on the default EventBus.
 * The activity does no UI work of its own: it launches the camera or picker at creation and
 * finishes after any result. The camera's target path is saved across recreation because this
 * activity may be destroyed while the camera app is in front.
 */
package com.zenletec.tcms.app.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.zenletec.tcms.app.R;
import com.zenletec.tcms.app.info.ImageInfo;
import com.zenletec.tcms.app.ui.util.PictureUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import de.greenrobot.event.EventBus;

/**
 * 拍照(type为1)或从相册选择(type为0)，选好后以EventBus发出ImageInfo并关闭
 */
public class ZwyCameraActicity extends BaseActivity {
	/**
	 * Static, so it is shared by every instance and keeps its last value until a caller sets it
	 * again.
	 */
	public static int type = 1;
	public static boolean enable_zoom = false;
	private static final int REQUEST_CAMERA = 0;
	private static final int REQUEST_ALBUM = 1;
	private String mPhotoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A saved state means the activity was recreated while the camera or picker was showing.
		// Only the path is restored, and nothing is launched again.
		if (savedInstanceState != null) {
			mPhotoPath = savedInstanceState.getString("photo_path");
		} else if (type == 1) {
			File image = newPhotoFile();
			mPhotoPath = image.getAbsolutePath();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full image to this file rather than returning it in the result
			// intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
			startActivityForResult(intent, REQUEST_CAMERA);
		} else {
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					REQUEST_ALBUM);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photo_path", mPhotoPath);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.camera_layout);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String path = null;
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CAMERA) {
				path = mPhotoPath;
				PictureUtil.galleryAddPic(this, path);
			} else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
				path = copyAlbumPhoto(data.getData());
			}
		} else if (requestCode == REQUEST_CAMERA) {
			PictureUtil.deleteTempFile(mPhotoPath);
		}
		if (path != null) {
			ImageInfo info = new ImageInfo();
			info.setFile_path(path);
			EventBus.getDefault().post(info);
		}
		// Finishes on every result, including cancel, which posts nothing.
		finish();
	}

	private static File newPhotoFile() {
		return new File(PictureUtil.getAlbumDir(),
				"park_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
	}

	/**
	 * 相册照片复制到应用的照片目录，返回副本的路径；用完删除的是副本，用户自己的照片不动
	 */
	private String copyAlbumPhoto(Uri uri) {
		File copy = newPhotoFile();
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(copy);
			try {
				byte[] buffer = new byte[8192];
				// read returns -1 at the end of the stream, which ends the loop.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			return copy.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
