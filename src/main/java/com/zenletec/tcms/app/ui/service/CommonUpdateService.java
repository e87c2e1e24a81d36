/*
 * Runs the app's update checks and downloads. onCreate starts an automatic check on a background
 * thread. A broadcast on UpdateManager.updaue_action either starts a check requested by the user
 * or shows the saved update. UpdateManager reports back through mHandler, which shows toasts or
 * dialogs, starts the download or installs, reading update details from ZwyPreferenceManager. The
 * download writes update.apk under download_path, shows progress in a notification, and posts
 * success or failure to mHandler, which clears the notification and the isDownloading flag first.
 */
package com.zenletec.tcms.app.ui.service;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.zenletec.tcms.app.R;
import com.zenletec.tcms.app.ui.manager.UpdateManager;
import com.zenletec.tcms.app.ui.manager.ZwyPreferenceManager;
import com.zenletec.tcms.app.ui.util.Element;
import com.zenletec.tcms.app.ui.util.ZwyCommon;
import com.zenletec.tcms.core.network.http.FileHttpResponseListener;
import com.zenletec.tcms.core.network.http.HttpHelper;

import java.io.File;

/**
 * 版本更新服务：启动时自动检查，收到UpdateManager.updaue_action广播时由用户检查或提示；
 * 有新版本时提示用户，下载update.apk并在通知栏显示进度，下载完成后安装
 */
public class CommonUpdateService extends Service {
	/**
	 * Evaluated once, when the class loads.
	 */
	public static String download_path = Environment.getExternalStorageDirectory().getPath() + "/tcms/";
	private static final int NOTIFY_ID = 1000;
	private UpdateManager mUpdateManager;
	/**
	 * Set when a download starts and cleared only in downloadEnd, so repeated update taps don't
	 * start a second download.
	 */
	private boolean isDownloading;

	/**
	 * Created along with the service on the main thread, so every message it handles, including
	 * download results, runs there and can show dialogs and toasts.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UpdateManager.UPDATE_BEGIN_TAG:
				ZwyCommon.showToast(CommonUpdateService.this, "正在检查新版本...");
				break;
			case UpdateManager.SHOW_UPDATE_TAG:
				// Reads the details saved by the check; a null result just skips the dialog.
				showUpdateDialog(ZwyPreferenceManager.getUpdateElement(CommonUpdateService.this));
				break;
			case UpdateManager.AUTO_UPDATE_DOWNLOAD_TAG:
				download(ZwyPreferenceManager.getUpdateElement(CommonUpdateService.this));
				break;
			case UpdateManager.AUTO_UPDATE_INSTALL_TAG:
				showInstallDialog(new File(download_path + "update.apk"));
				break;
			case UpdateManager.NO_UPDATE_TAG:
			// Both codes mean there is no newer version, so they show the same message.
			case UpdateManager.UPDATE_END_TAG:
				ZwyCommon.showToast(CommonUpdateService.this, "当前已是最新版本");
				break;
			case UpdateManager.UPDATE_ERROR_TAG:
				ZwyCommon.showToast(CommonUpdateService.this, "网络连接失败，请稍后再试");
				break;
			case UpdateManager.DOWNLOAD_OK_TAG:
				downloadEnd();
				// The notification is removed and the flag cleared before installing, so a later
				// download can start.
				install((File) msg.obj);
				break;
			case UpdateManager.DOWNLOAD_ERROR_TAG:
				downloadEnd();
				ZwyCommon.showToast(CommonUpdateService.this, "新版本下载失败");
				break;
			}
		}
	};

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A check requested by the user does network work, so it runs off the main thread.
			// Without update_flag, the show_update extra only shows the saved details again.
			if (intent.getBooleanExtra("update_flag", false)) {
				new Thread() {
					@Override
					public void run() {
						mUpdateManager.updateByUser();
					}
				}.start();
			} else if (intent.getBooleanExtra("show_update", false)) {
				showUpdateDialog(ZwyPreferenceManager.getUpdateElement(CommonUpdateService.this));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mUpdateManager = new UpdateManager(this, mHandler);
		// Registered here and unregistered in onDestroy, so broadcasts reach the service only
		// while it runs.
		registerReceiver(mReceiver, new IntentFilter(UpdateManager.updaue_action));
		new Thread() {
			@Override
			public void run() {
				mUpdateManager.updateAuto();
			}
		}.start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	private void showUpdateDialog(final Element element) {
		if (element == null) {
			return;
		}
		showDialog(new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog)
				.setTitle("发现新版本 " + element.mVersion).setMessage(element.mDesc)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(element);
					}
				}).setNegativeButton("以后再说", null).create());
	}

	private void showInstallDialog(final File apk) {
		showDialog(new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog)
				.setTitle("新版本已下载").setMessage("是否现在安装？")
				.setPositiveButton("安装", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						install(apk);
					}
				}).setNegativeButton("以后再说", null).create());
	}

	/**
	 * 服务中弹出的对话框要用悬浮窗类型
	 */
	private void showDialog(AlertDialog dialog) {
		// A service has no activity window, so the dialog needs an overlay window type. API 26 and
		// above require TYPE_APPLICATION_OVERLAY in place of TYPE_SYSTEM_ALERT.
		dialog.getWindow().setType(Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	/**
	 * 下载到download_path下的update.apk，通知栏显示进度
	 */
	private void download(Element element) {
		if (element == null || isDownloading) {
			return;
		}
		isDownloading = true;
		// Creates the download folder if it does not exist yet.
		new File(download_path).mkdirs();
		final File apk = new File(download_path + "update.apk");
		final NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		final RemoteViews views = new RemoteViews(getPackageName(), R.layout.download_notification);
		views.setTextViewText(R.id.title, getString(R.string.app_name) + " " + element.mVersion);
		views.setProgressBar(R.id.myProcessBar, 100, 0, false);
		final Notification.Builder builder = new Notification.Builder(this).setSmallIcon(R.drawable.download)
				.setContent(views).setOngoing(true);
		// The notification starts at 0% and is ongoing, so the user can't swipe it away during the
		// download.
		nm.notify(NOTIFY_ID, builder.build());
		new HttpHelper(this).doGet(UpdateManager.BEGIN_DOWNLOAD_TAG, element.mDownLoadPath, new FileHttpResponseListener() {
			int lastPercent = 0;

			@Override
			public File getFile() {
				return apk;
			}

			@Override
			public void onProgress(int sendLen, int totalLen) {
				// The product is computed as a long so large sizes don't overflow int. For
				// example, 5,242,880 of 10,485,760 bytes gives 50. An unknown total shows 0.
				int percent = totalLen > 0 ? (int) (sendLen * 100L / totalLen) : 0;
				// Only a higher whole percent updates the notification, so it is posted at most
				// about 100 times.
				if (percent > lastPercent) {
					lastPercent = percent;
					views.setProgressBar(R.id.myProcessBar, 100, percent, false);
					nm.notify(NOTIFY_ID, builder.build());
				}
			}

			@Override
			public void onSuccess(int statusCode) {
			}

			@Override
			public void onSuccess(int statusCode, File file) {
				// Results go through mHandler so they are handled on its thread.
				mHandler.obtainMessage(UpdateManager.DOWNLOAD_OK_TAG, file).sendToTarget();
			}

			@Override
			public void onFailure(int statusCode, String message, Throwable e) {
				mHandler.sendEmptyMessage(UpdateManager.DOWNLOAD_ERROR_TAG);
			}

			@Override
			public void onStart(int action, String url) {
			}

			@Override
			public void onFinish(int action) {
			}
		});
	}

	private void downloadEnd() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
		isDownloading = false;
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Needed because the activity is started from a service, which has no task of its own.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
