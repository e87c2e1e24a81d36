/*
 * Base activity for the app's screens. onCreate fetches the UserDataManager, registers the
 * activity with App, then calls initLayout, initView and initData in that order. onDestroy
 * unregisters it. Subclasses receive HTTP results through onReceiverNotify.
 */
package com.zenletec.tcms.app.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.zenletec.tcms.app.App;
import com.zenletec.tcms.app.R;
import com.zenletec.tcms.app.ui.manager.UserDataManager;
import com.zenletec.tcms.app.ui.view.ActionBar;
import com.zenletec.tcms.core.util.AppLog;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.observer.UiObserver;

/**
 * 基础activity：依次调用initLayout、initView、initData，并接收http返回的通知
 */
public abstract class BaseActivity extends FragmentActivity implements UiObserver {
	protected ActionBar mActionBar;
	public UserDataManager userDataManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userDataManager = UserDataManager.getInstance();
		App.getApplication().push(this);
		// The order matters: initView can only find views after initLayout has set the content
		// view, and initData may use those views.
		initLayout();
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.getApplication().pop(this);
	}

	/**
	 * 设置布局
	 */
	protected abstract void initLayout();

	/**
	 * 初始化view
	 */
	protected abstract void initView();

	/**
	 * 初始化数据
	 */
	protected abstract void initData();

	/**
	 * http返回回调方法
	 */
	@Override
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		AppLog.printD(BaseActivity.class.getSimpleName(), "action = " + action
				+ ",statusCode = " + statusCode);
		// Only the disconnected status shows a message here. Other codes are just logged, and
		// handling them is left to subclasses that override this method.
		if (statusCode == Constants.NETWORK_DISCONNECTED_CODE) {
			Toast.makeText(this,
					getResources().getString(R.string.network_disconnected),
					Toast.LENGTH_LONG).show();
		}
	}
}
