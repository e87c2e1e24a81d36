/*
 * Checks a remote update configuration and reports the outcome to the caller's Handler as message
 * codes. Both check methods fetch JSON from the tcms.update system property's URL or a built-in
 * default, and parse it through parserResult into at most one Element. They then compare that
 * entry's version code with ZwyPreferenceManager's value. On a newer version they store the entry,
 * set the update flag and inspect update.apk under CommonUpdateService.download_path to decide
 * between prompting, downloading and installing. They sleep and do network work, so they must run
 * off the UI thread.
 */
package com.zenletec.tcms.app.ui.manager;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.zenletec.tcms.app.ui.service.CommonUpdateService;
import com.zenletec.tcms.app.ui.util.Element;
import com.zenletec.tcms.app.ui.util.ZwyHttpClientUtils;
import com.zenletec.tcms.app.ui.util.ZwySystemUtil;
import com.zenletec.tcms.logic.util.ContextKeeper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UpdateManager {
	Context mContext = null;
	/**
	 * Action strings built from the package name. updaue_action appends this class's fully
	 * qualified name, and download_action appends down_load_file.
	 */
	public static String updaue_action = ContextKeeper.getInstance()
			.getPackageName()
			+ UpdateManager.class.getName();
	public static String download_action = ContextKeeper.getInstance()
			.getPackageName() + "down_load_file";
	/**
	 * Message codes sent with sendEmptyMessage; the handler's owner tells the outcomes apart by
	 * these values.
	 */
	public static final int AUTO_UPDATE_DOWNLOAD_TAG = 9000;// 有新版本，自动下载
	public static final int AUTO_UPDATE_INSTALL_TAG = 9001;
	public static final int BEGIN_DOWNLOAD_TAG = 1000;
	public static final int DOWNLOAD_OK_TAG = 2000;// 更新数据下载成功
	public static final int DOWNLOAD_ERROR_TAG = 3000; // 更新数据下载失败
	public static final int UPDATE_BEGIN_TAG = 4000;// 开始更新
	public static final int UPDATE_END_TAG = 5000;// 结束更新
	public static final int NO_UPDATE_TAG = 6000;// 没有更新
	public static final int SHOW_UPDATE_TAG = 7000;//有新版本，提示用户更新
	public static final int UPDATE_ERROR_TAG = 8000;//网络连接失败
	Handler myHandler;

	public UpdateManager(Context a_context, Handler aInHandler) {
		mContext = a_context;
		myHandler = aInHandler;
	}

	/**
	 * 关于apk的版本的控制的逻辑，是从服务端下载配置信息（包括服务器上最高版本的客户端的pacakgename和 版本号以及apk下载的路径）
	 * 然后在讲服务端apk的版本号和安装在当前手机上的apk的版本号进行比较，如果服务端小于手机端，则自动不显示更新
	 */
	public Element updateByUser() {
		// Only this user-triggered path announces its start; updateAuto sends no begin message.
		myHandler.sendEmptyMessage(UpdateManager.UPDATE_BEGIN_TAG);
		long start_time = System.currentTimeMillis();
		String url = System.getProperty("tcms.update", "https://update.example/park/apk/IntelligentPark.conf");
		String json = ZwyHttpClientUtils.getUpdateInfo(url);

		if (json != null) {
			List<Element> res = parserResult(json);

			for (Element item : res) {
				// Only the entry whose package name matches this app counts. With no match, the
				// loop falls through to the end or error message below.
				if (item.mGid.equals(ContextKeeper.getInstance()
						.getPackageName())) {
					if (item.mVersionCode > ZwyPreferenceManager
							.getVersionCode()) { // 服务端的apk版本号大于安装在手机上的版本号，进行更新
						ZwyPreferenceManager.setUpdatePath(
								ContextKeeper.getInstance(), item);
						ZwyPreferenceManager.setUpdateFlag(
								ContextKeeper.getInstance(), true);

						// Delays the result so it arrives no sooner than about a second after
						// start. A 300 ms fetch is followed by a full 1000 ms sleep, about 1300 ms
						// in total, while a 1200 ms fetch adds no sleep.
						if (System.currentTimeMillis() - start_time < 1000) {
							SystemClock.sleep(1000);
						}

						final String com_apk = CommonUpdateService.download_path
								+ "update.apk";
						File apk_file = new File(com_apk);
						if (!apk_file.exists()) {
							myHandler.sendEmptyMessage(SHOW_UPDATE_TAG);// 文件不存在，则表示并没有下载新版本的完整文件，直接提示更新，执行下载
							return item;
						}

						// Reads the version code from the downloaded archive. For example, server
						// 12 against a saved file of 11 prompts again, while 12 against 12 goes
						// straight to installing.
						int apk_ver_code = ZwySystemUtil.getApkVersion(com_apk);
						if (item.mVersionCode > apk_ver_code) { // 如果服务段最版本的apk大于已经下载好的版本的apk，那么也要直接提示更新
							myHandler.sendEmptyMessage(SHOW_UPDATE_TAG);
							return item;
						} else {
							myHandler.sendEmptyMessage(AUTO_UPDATE_INSTALL_TAG);
							return item;
						}

					} else {// 服务端的apk的版本号小于等于安装在手机上的版本号，不进行更新
						ZwyPreferenceManager.setUpdateFlag(
								ContextKeeper.getInstance(), false);
						if (System.currentTimeMillis() - start_time < 1000) {
							SystemClock.sleep(1000);
						}

						myHandler.sendEmptyMessage(NO_UPDATE_TAG);
						return null;
					}
				}
			}
			if (System.currentTimeMillis() - start_time < 1000) {
				SystemClock.sleep(1000);
			}
			// An empty list means the conf could not be read, which is an error, not the end.
			myHandler.sendEmptyMessage(res.isEmpty() ? UPDATE_ERROR_TAG : UPDATE_END_TAG);
			return null;

		} else {
			if (System.currentTimeMillis() - start_time < 1000) {
				SystemClock.sleep(1000);
			}
			// A null fetch result is reported as UPDATE_ERROR_TAG, the same code as an unreadable
			// configuration.
			myHandler.sendEmptyMessage(UPDATE_ERROR_TAG);
			return null;
		}
	}

	/**
	 * 关于apk的版本的控制的逻辑，是从服务端下载配置信息（包括服务器上最高版本的客户端的pacakgename和 版本号以及apk下载的路径）
	 * 然后在讲服务端apk的版本号和安装在当前手机上的apk的版本号进行比较，如果服务端小于等于手机端，则自动不下载更新包
	 */
	public Element updateAuto() {
		// Silent variant: it sends no begin, end, no-update or error message, and the only message
		// it can send is AUTO_UPDATE_DOWNLOAD_TAG.
		long start_time = System.currentTimeMillis();
		String url = System.getProperty("tcms.update", "https://update.example/park/apk/IntelligentPark.conf");
		 String json = ZwyHttpClientUtils.getUpdateInfo(url);

		if (json != null) {
			List<Element> res = parserResult(json);

			for (Element item : res) {
				if (item.mGid.equals(ContextKeeper.getInstance()
						.getPackageName())) {
					if (item.mVersionCode > ZwyPreferenceManager
							.getVersionCode()) { // 服务端的apk版本号大于安装在手机上的版本号，进行更新
						ZwyPreferenceManager.setUpdatePath(
								ContextKeeper.getInstance(), item);
						ZwyPreferenceManager.setUpdateFlag(
								ContextKeeper.getInstance(), true);
						if (System.currentTimeMillis() - start_time < 1000) {
							SystemClock.sleep(1000);
						}

						final String com_apk = CommonUpdateService.download_path
								+ "update.apk";
						File apk_file = new File(com_apk);

						if (!apk_file.exists()) {
							myHandler.sendEmptyMessage(AUTO_UPDATE_DOWNLOAD_TAG);// 文件不存在，则表示并没有下载新版本的完整文件，自动更新执行下载，无需提示用户
							return item;
						}

						int apk_ver_code = ZwySystemUtil.getApkVersion(com_apk);
						// When the saved file is at least as new, no message is sent, but the
						// entry is still returned for the caller to act on.
						if (item.mVersionCode > apk_ver_code) { // 如果服务段最版本的apk大于已经下载好的版本的apk，那么也要自动下载，无需提示用户
							myHandler.sendEmptyMessage(AUTO_UPDATE_DOWNLOAD_TAG);
						}
						return item;
					} else {// 服务端的apk的版本号小于等于安装在手机上的版本号，不进行更新
						ZwyPreferenceManager.setUpdateFlag(
								ContextKeeper.getInstance(), false);
						if (System.currentTimeMillis() - start_time < 1000) {
							SystemClock.sleep(1000);
						}
						return null;
					}
				}
			}
			return null;

		} else {
			return null;
		}

	}

	public List<Element> parserResult(String aRes) {
		List<Element> res = new ArrayList<Element>();
		try {
			// The configuration is a single JSON object with pname, vname, vcode (a numeric
			// string), content and downpath. A missing key or a vcode that does not parse lands in
			// the catch and yields an empty list.
			JSONObject obj = new JSONObject(aRes);
			Element ele = new Element();
			ele.mGid = obj.getString("pname");
			ele.mVersion = obj.getString("vname");
			ele.mVersionCode = Integer.parseInt(obj.getString("vcode"));
			ele.mDesc = obj.getString("content");
			ele.mDownLoadPath = obj.getString("downpath");
			res.add(ele);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

}
