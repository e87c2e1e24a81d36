/*
 * Signs a user in with a phone number and a password, prefilling the last number saved in
 * AppShare. A TextWatcher calls refreshButton on each edit, which caches both fields and enables
 * the login button only when both are non-empty; login then validates those cached values and
 * sends the request through LoginLogic. The reply reaches onReceiverNotify, which on success
 * resumes push, tags the device with the user id once, and finishes.
 */
package com.zenletec.tcms.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.zenletec.tcms.app.R;
import com.zenletec.tcms.app.ui.manager.UserDataManager;
import com.zenletec.tcms.app.ui.push.PushUtil;
import com.zenletec.tcms.app.ui.util.ZwyCommon;
import com.zenletec.tcms.app.ui.view.ActionBar;
import com.zenletec.tcms.logic.LoginLogic;
import com.zenletec.tcms.logic.common.Actions;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.entity.LoginEntity;
import com.zenletec.tcms.logic.observer.ObserverManager;
import com.zenletec.tcms.logic.util.AppShare;
import com.zenletec.tcms.logic.util.ContextKeeper;
import com.zenletec.tcms.logic.util.ProgressDialogManager;
import com.zenletec.tcms.logic.util.SystemInfos;

import java.util.Locale;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements OnClickListener{

	private Button btnLogin;//登录
	private EditText etLoginPhonenum;
	private EditText etLoginPassword;
	private Context context;
	private TextView tvForget;
	private String phone_number;
	private String password;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context and the views used below are set in initView, so this code depends on initView
		// having run before this point.
		String lastNumber = AppShare.getInstence(context).getString("phoneNumber","");
		etLoginPhonenum.setText(lastNumber);
		// Places the cursor after the prefilled number, for example at index 11 for an 11-digit
		// number.
		etLoginPhonenum.setSelection(lastNumber.length());
		// The watcher is attached after setText, so the prefill does not call refreshButton; the
		// call at the end of setListener picks it up instead.
		setListener();
	}
	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_login);
		mActionBar=(ActionBar) findViewById(R.id.action_login);
		mActionBar.setBackAction(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 返回按钮功能
				finish();
			}
		});
		mActionBar.setBackAction(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 返回按钮功能
				finish();
			}
		});
		// Opens registration on top, and this screen stays in the back stack.
		mActionBar.setRightBtn("注册", new OnClickListener() {  //注册按钮
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
				startActivity(intent);
			}
		});
		mActionBar.setTitle("登录");
	}

	@Override
	protected void initData() {
		ObserverManager.getInstence().addObserver(Actions.HttpAction.LOGIN, this);
	}

	@Override
	protected void initView() {
		context = this;
		btnLogin=(Button) findViewById(R.id.btn_login);
		tvForget=(TextView) findViewById(R.id.tv_forget);
		etLoginPhonenum=(EditText) findViewById(R.id.et_login_phonenum);
		etLoginPassword=(EditText) findViewById(R.id.et_login_password);
    	
	}
	private void setListener(){
		btnLogin.setOnClickListener(this);
		tvForget.setOnClickListener(this);
		etLoginPhonenum.addTextChangedListener(watcher);
		etLoginPassword.addTextChangedListener(watcher);
		refreshButton();
	}
	@Override
	public void onClick(View v) {
		// Hides the keyboard for both buttons before acting.
		ZwyCommon.hideInputMethod(this);
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.tv_forget:    //忘记密码
			Intent intent1 = new Intent(context,ForgetPassActivity.class);
			startActivity(intent1);
			break;

		default:
			break;
		}
	}
	/**
	 * 登录
	 */
	private void login() {
		// The first failed check shows a toast and returns, so no request is sent until all of
		// them pass; the values come from the last refreshButton.
		if (TextUtils.isEmpty(phone_number)) {
			Toast.makeText(context, "请输入用户名", Toast.LENGTH_LONG).show();
			return;
		} else if (!SystemInfos.isMobileNO(phone_number)) {
			Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(context, "请输入密码", Toast.LENGTH_LONG).show();
			return;
		} 
		// Only the minimum is checked here; a five-character password stops with the 6 to 16
		// message.
		if (password.length() < 6) {
			Toast.makeText(context, "密码长度为6～16位", Toast.LENGTH_LONG).show();
			return;
		}
		LoginEntity loginEntity = new LoginEntity(phone_number, password);
		LoginLogic.getInstance(this).doRequest(Actions.HttpAction.LOGIN, loginEntity, Constants.requestType.REQUEST_LOGIN);
		// Dismissed in onReceiverNotify, which cancels it for any notification before checking the
		// action.
		ProgressDialogManager.showWaiteDialog(this, "正在提交，请稍后");
	}
	TextWatcher watcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			refreshButton();
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	private void refreshButton(){
		phone_number = etLoginPhonenum.getEditableText().toString();
		// Lowercased with Locale.CHINA before caching, so login sends the lowercase form, matching
		// what ForgetPassActivity submits as the new password.
		password     = etLoginPassword.getEditableText().toString().toLowerCase(Locale.CHINA);
		if (!TextUtils.isEmpty(phone_number) && !TextUtils.isEmpty(password)) {
			btnLogin.setEnabled(true);
		} else {
			btnLogin.setEnabled(false);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.LOGIN, this);
	}
	

	//推送设置的标签是否设置
	boolean setTag = false;
	
	@Override
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		super.onReceiverNotify(action, obj, statusCode);
		ProgressDialogManager.cancelWaiteDialog();
		if (action == Actions.HttpAction.LOGIN) {
			// A JSONObject result means success; a Boolean false means failure, and a Boolean true
			// does nothing.
			if (obj instanceof JSONObject) {
				// Resumes JPush if it was stopped, so the signed-in user receives pushes again.
				if(JPushInterface.isPushStopped(ContextKeeper.getInstance())){
					JPushInterface.resumePush(ContextKeeper.getInstance());
				}
				//如果标签没有添加过，并且是登录状态
				if(!setTag && UserDataManager.getInstance().isLogin()){
					// The tag is the userId stored in AppShare, read after the login reply
					// arrives.
					PushUtil.setPushTag(this,""+AppShare.getInstence(context).getString("userId", ""));
					setTag = true;
				}
				//如果登录成功以后,finish这个Activity
				finish();
			}
			if (obj instanceof Boolean) {
				if ((Boolean) obj == false) {
					ZwyCommon.showToast(this, getString(R.string.login_error));
				}
			}
		}
	}

}
