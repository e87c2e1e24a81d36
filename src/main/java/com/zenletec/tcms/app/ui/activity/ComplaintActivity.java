/*
 * Lets the user appeal a parking record for the plate number passed in the launching intent by
 * attaching a photo and uploading it. A photo can arrive in two ways. One is an ImageInfo event
 * delivered to onEventMainThread after ZwyCameraActicity is opened from the picker dialog. The
 * other is onActivityResult, where a camera or gallery image goes through the system crop screen
 * and the returned bitmap is shown. mCurrentPhotoPath is the shared state: those paths set it,
 * complaintSubmit reads it to build the ComplaintEntity, and onDestroy deletes that file. The
 * upload result comes back through the ObserverManager registration under COMPLAINT and is handled
 * in onReceiverNotify.
 */
package com.zenletec.tcms.app.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zenletec.tcms.app.R;
import com.zenletec.tcms.app.info.ImageInfo;
import com.zenletec.tcms.app.ui.manager.ImageLoaderManager;
import com.zenletec.tcms.app.ui.util.FileOption;
import com.zenletec.tcms.app.ui.util.PictureUtil;
import com.zenletec.tcms.app.ui.util.ZwyCommon;
import com.zenletec.tcms.app.ui.view.ActionBar;
import com.zenletec.tcms.logic.ComplaintLogic;
import com.zenletec.tcms.logic.common.Actions;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.entity.ComplaintEntity;
import com.zenletec.tcms.logic.observer.ObserverManager;
import com.zenletec.tcms.logic.util.AppShare;
import com.zenletec.tcms.logic.util.ContextKeeper;
import com.zenletec.tcms.logic.util.ProgressDialogManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 停车申诉操作
 */
public class ComplaintActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvComplaintNum;
	private Button btnComplaintImg;
	/**
	 * Read from the "plate_number" intent extra; it is both displayed and sent with the complaint.
	 */
	private String plate_number;
	private ImageView ivComplaintImg;
	private Button btnComplaintSubmit;
	private File filePhoto;
	/**
	 * The three request codes let onActivityResult tell camera, album and crop results apart.
	 */
	private static final int REQUEST_TAKE_PHOTO = 0; // 拍照
	private static final int REQUEST_TAKE_XC = 1; // 相册
	private static final int PHOTO_REQUEST_CUT = 2;//裁剪
	/**
	 * Starts empty so onDestroy and refreshImageView do nothing until a photo path has been set.
	 */
	private String mCurrentPhotoPath = ""; // 照片路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets onEventMainThread receive ImageInfo events; it is paired with the
		// unregister in onDestroy.
		EventBus.getDefault().register(this);
		plate_number = getIntent().getStringExtra("plate_number");
		// tvComplaintNum must already be bound by initView when this line runs.
		tvComplaintNum.setText(plate_number);
		
		btnComplaintImg.setOnClickListener(this);
		btnComplaintSubmit.setOnClickListener(this);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_complaint);
		mActionBar = (ActionBar) findViewById(R.id.action_complaint);
		mActionBar.setBackAction(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		mActionBar.setTitle("申诉");
	}

	@Override
	protected void initData() {
		// Subscribes this screen to COMPLAINT results so onReceiverNotify hears about the upload;
		// removed again in onDestroy.
		ObserverManager.getInstence().addObserver(Actions.HttpAction.COMPLAINT, this);
	}

	@Override
	protected void initView() {
		tvComplaintNum = (TextView) findViewById(R.id.tv_complaint_num);
		btnComplaintImg = (Button) findViewById(R.id.btn_complaint_img);
		ivComplaintImg = (ImageView) findViewById(R.id.iv_complaint_img);
		btnComplaintSubmit = (Button) findViewById(R.id.btn_complaint_submit);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// The photo file is removed when the screen goes away; the empty check skips deletion when
		// no photo was ever chosen.
		if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
			FileOption.delFile(mCurrentPhotoPath);
		}
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.COMPLAINT, this);
	}

	/**
	 * 处理回调方式得到的照片展示ui
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// On a successful capture the photo is registered with the gallery and sent to cropping; a
		// cancelled capture has its temporary file removed.
		if (requestCode == REQUEST_TAKE_PHOTO) {
			if (RESULT_OK == resultCode) {
				PictureUtil.galleryAddPic(this, mCurrentPhotoPath);
				filePhoto = new File(mCurrentPhotoPath);
				crop(Uri.fromFile(filePhoto));
			} else {
				PictureUtil.deleteTempFile(mCurrentPhotoPath);
			}
		} else if (requestCode == REQUEST_TAKE_XC) {
			if (resultCode == RESULT_OK) {
				// The picked image goes to cropping first, then its filesystem path is resolved
				// through the DATA column so complaintSubmit has a file path to upload.
				Uri uri = intent.getData();
				crop(uri);
				String[] proj = { MediaColumns.DATA };
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				int column_index = cursor
						.getColumnIndexOrThrow(MediaColumns.DATA);
				cursor.moveToFirst();
				mCurrentPhotoPath = cursor.getString(column_index);
				Log.e("uri", uri.toString());
			}
		}else if (requestCode == PHOTO_REQUEST_CUT) {//裁剪后返回
            // A null intent means the crop was cancelled and the screen stays unchanged. The
            // bitmap is only displayed; mCurrentPhotoPath is not changed here, so the upload uses
            // the file chosen earlier.
            if (intent != null) {
                Bitmap bitmap = intent.getParcelableExtra("data");
               
                btnComplaintImg.setVisibility(View.GONE);
				ivComplaintImg.setVisibility(View.VISIBLE);
				ivComplaintImg.setImageBitmap(bitmap);
				btnComplaintSubmit.setEnabled(true);
            }
        }
		
	}
	
	/**
	 * Asks the system crop screen for a square 1:1 selection scaled to 250 by 250, returned inline
	 * because return-data is true; the result comes back under PHOTO_REQUEST_CUT.
	 */
	private void crop(Uri uri) {  
        Intent intent = new Intent("com.android.camera.action.CROP");  //调用Android系统自带的一个图片剪裁页面,  
        intent.setDataAndType(uri, "image/*");  
        intent.putExtra("crop", "true");  
        intent.putExtra("aspectX", 1);// 剪裁框比例  
        intent.putExtra("aspectY", 1);  
        intent.putExtra("outputX", 250);// 输出图片大小  
        intent.putExtra("outputY", 250);  
        intent.putExtra("outputFormat", "JPEG");  
        intent.putExtra("noFaceDetection", true);  
        intent.putExtra("return-data", true);  
        //发送到下面OnActivityResult函数  
        startActivityForResult(intent, PHOTO_REQUEST_CUT);  
    } 

	/**
	 * 创建图片
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		// The pattern yields names of the form park_<yyyyMMdd>_<HHmmss>.jpg inside the album
		// directory.
		String imageFileName = "park_" + timeStamp + ".jpg";
		File image = new File(PictureUtil.getAlbumDir(), imageFileName);
		// Side effect: the new path becomes the current photo, so onDestroy will delete it.
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	/***
	 * 获取选取后的图片路径并刷新显示
	 * @param cihInfo
	 */
	public void onEventMainThread(ImageInfo cihInfo) {
		// A null event keeps the previous path but still refreshes the view.
		if (cihInfo != null) {
			mCurrentPhotoPath = cihInfo.getFile_path();
		}
		refreshImageView();
	}

	void refreshImageView() {
		if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
			btnComplaintImg.setVisibility(View.GONE);
			ivComplaintImg.setVisibility(View.VISIBLE);
			String filepath = "file://" + mCurrentPhotoPath;
			ImageLoaderManager.getInstance().displayImage(
					filepath, ivComplaintImg);
			btnComplaintSubmit.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_complaint_img:
			// Reuses the share dialog layout: the first two entries are relabelled as camera and
			// album, and the third is hidden.
			final Dialog dialog = new Dialog(this, R.style.selectorDialog);
			View dialog_view = LayoutInflater.from(this).inflate(
					R.layout.share_dialog_view, null);
			TextView tv_weixin_circle = (TextView) dialog_view
					.findViewById(R.id.tv_weixin_circle);
			TextView tv_weixin_friend = (TextView) dialog_view
					.findViewById(R.id.tv_weixin_friend);
			LinearLayout tv_weibo = (LinearLayout) dialog_view
					.findViewById(R.id.ll_weibo);
			TextView tv_share_cancle = (TextView) dialog_view
					.findViewById(R.id.tv_share_cancle);
			tv_weixin_circle.setText("拍照");
			tv_weixin_friend.setText("从相册选择");
			tv_weibo.setVisibility(View.GONE);
			dialog.setContentView(dialog_view);
			dialog.show();
			/**
			 * 拍照
			 */
			tv_weixin_circle.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {
					dialog.dismiss();
					if (FileOption.isExistSDCard()) {
						// 拍照
						ZwyCameraActicity.type = 1;
						// ZwyCameraActicity is configured through static fields before it starts,
						// with type 1 for camera here and 0 for album below. Because startActivity
						// is used, no result reaches onActivityResult; onEventMainThread is where
						// an ImageInfo with a path is accepted.
						ZwyCameraActicity.enable_zoom = true;
						startActivity(new Intent(ComplaintActivity.this,
								ZwyCameraActicity.class));
						dialog.dismiss();
					} else {
						ZwyCommon.showToast(ComplaintActivity.this, "没有sd卡");
					}
				}
			});
			/**
			 * 从相册选择
			 */
			tv_weixin_friend.setOnClickListener(new View.OnClickListener() {
			
				public void onClick(View arg0) {
					dialog.dismiss();
					if (FileOption.isExistSDCard()) {
						// 从相册选择
						ZwyCameraActicity.type = 0;
						ZwyCameraActicity.enable_zoom = true;
						startActivity(new Intent(ComplaintActivity.this,
								ZwyCameraActicity.class));
						dialog.dismiss();
					} else {
						ZwyCommon.showToast(ComplaintActivity.this, "没有sd卡");
					}
				}
			});
			/**
			 * 取消
			 */
			tv_share_cancle.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			break;
		case R.id.btn_complaint_submit:
			complaintSubmit();
			break;

		default:
			break;
		}
	}
	/**
	 * 申诉提交
	 */
	private void complaintSubmit() {
		// Sends the plate and photo path; the waiting dialog stays up until onReceiverNotify
		// cancels it.
		ComplaintEntity complaintEntity = new ComplaintEntity(plate_number, mCurrentPhotoPath);
		ComplaintLogic.getInstance(this).submitImage(Actions.HttpAction.COMPLAINT, complaintEntity, Constants.requestType.REQUEST_COMPLAINT);
		ProgressDialogManager.showWaiteDialog(this, "正在上传，请稍候...");
	}

	@Override
	public void onReceiverNotify(int action, Object obj, int error_code) {
		super.onReceiverNotify(action, obj, error_code);
		if (action == Actions.HttpAction.COMPLAINT) {
			ProgressDialogManager.cancelWaiteDialog();
			// A Boolean result reports a failure only when false; true is ignored. Any other
			// object carries a message to show.
			if (obj instanceof Boolean) {
				if (!((Boolean) obj)) {
					// Code 910 is the token error. The first 910 sets isTokenError, shows the
					// token message, stops push if running and opens LoginActivity. A later 910
					// while the flag is still set instead clears user info and the stored userId,
					// then resets the flag.
					if (error_code == 910) {
						if (userDataManager.isTokenError == true) {
							userDataManager.removeInfo();
							AppShare.getInstence(ComplaintActivity.this)
									.remove("userId");
							userDataManager.isTokenError = false;
						} else {
							userDataManager.isTokenError = true;
							ZwyCommon.showToast(ComplaintActivity.this,
									getString(R.string.error_token));
							if (!JPushInterface.isPushStopped(ContextKeeper.getInstance())) {
								JPushInterface.stopPush(ContextKeeper.getInstance());
							}
							// 跳转到登录页面
							Intent intent = new Intent(ComplaintActivity.this,
									LoginActivity.class);
							startActivity(intent);
							finish();
						}
					} else {
						ZwyCommon.showToast(ComplaintActivity.this,
								getString(R.string.error_network));
					}
				}
			} else {
				// error_code 0 means the complaint was accepted, so the screen closes after the
				// message; any other code keeps it open for another try.
				if (error_code == 0) {
					ZwyCommon.showToast(ComplaintActivity.this, obj.toString());
					finish();
				} else {
					ZwyCommon.showToast(ComplaintActivity.this, obj.toString());
				}
			}
		}
	}
}
