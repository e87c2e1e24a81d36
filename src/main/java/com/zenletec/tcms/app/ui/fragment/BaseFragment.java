/*
 * Abstract base for fragments. onCreate stores the UserDataManager singleton and the host activity
 * and then calls perInitData, onCreateView hands off to initView, and onActivityCreated calls
 * initData, so subclasses get their setup steps in that order. Subclasses must also supply onShow,
 * onHide and onNitificationEvent. As a UiObserver it receives HTTP results through
 * onReceiverNotify, which logs each one and shows a long toast when the status is the
 * network-disconnected code. Subclasses that override it keep that toast only by calling super.
 */
package com.zenletec.tcms.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zenletec.tcms.app.R;
import com.zenletec.tcms.app.ui.activity.BaseActivity;
import com.zenletec.tcms.app.ui.manager.UserDataManager;
import com.zenletec.tcms.core.util.AppLog;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.observer.UiObserver;

/**
 * 基础fragment
 */
public abstract class BaseFragment extends Fragment implements UiObserver {
	public FragmentActivity baseActivity;
	public UserDataManager userDataManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userDataManager=UserDataManager.getInstance();
		// onCreate runs after the fragment is attached, so getActivity() here returns the host
		// activity.
		baseActivity=getActivity();
		perInitData();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return initView(inflater, container, savedInstanceState);
	}
	
	/**
	 * 初始化view
	 */
	protected abstract View initView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);
	
	
	
	@Override
	public void onPause() {
		super.onPause();
	}
	

	/**
	 * 初始化onCreate里面的数据
	 */
	protected void perInitData(){
		
	}
	
	/**
	 * 初始化数据
	 */
	protected abstract void initData();
	
	/**
	 * fragement对用户可见
	 */
	public abstract void onShow();
	
	/**
	 * frameent对用户不可见
	 */
	public abstract void onHide();
	
	public void onCallBack(Object obj){
		
	}
	
	/**
	 * 来自message的通知
	 */
	public abstract void onNitificationEvent(String type, Object obj);
	
	/**
	 * http返回回调方法
	 */
	@Override
	public void onReceiverNotify(int action, Object obj, int statusCode) {

		// The log tag is BaseActivity's simple name, so fragment results are logged under the
		// activity's tag.
		AppLog.printD(BaseActivity.class.getSimpleName(), "action = " + action
				+ ",statusCode = " + statusCode);
		if (statusCode == Constants.NETWORK_DISCONNECTED_CODE) {
			Toast.makeText(getActivity(),
					getResources().getString(R.string.network_disconnected),
					Toast.LENGTH_LONG).show();
		}
	}
	
	
}
