/*
 * Collects a phone number, an SMS code, a password entered twice and an optional invite code, then
 * submits a registration. A TextWatcher on every field calls refreshButton on each edit;
 * refreshButton copies the field text into string fields and enables the two buttons, and Register
 * validates those copies. Requesting a code starts a 60-second Timer whose ticks pass through
 * handler to count down on the code button. Server replies come back through onReceiverNotify, and
 * a successful registration opens BindCarActivity with type "reg" and closes this screen.
 */
package com.zenletec.tcms.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenletec.tcms.app.R;
import com.zenletec.tcms.app.ui.util.ZwyCommon;
import com.zenletec.tcms.app.ui.view.ActionBar;
import com.zenletec.tcms.logic.GetMessageCodeLogic;
import com.zenletec.tcms.logic.RegisterLogic;
import com.zenletec.tcms.logic.common.Actions;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.entity.GetMsgCodeEntity;
import com.zenletec.tcms.logic.entity.RegisterEntity;
import com.zenletec.tcms.logic.observer.ObserverManager;
import com.zenletec.tcms.logic.util.SystemInfos;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity implements OnClickListener {

	private Button btnGetNember;
	private Button btnRegSubmit;
	private EditText etRegPhonenum;
	private EditText etRegCode;
	private EditText etRegPassword;
	private EditText etRegAgainPass;
	private EditText etRegInviteCode;
	private TextView tvServiceAgreement;
	private ImageView ivIsSelect;
	/**
	 * Copies of the field text, refreshed on every edit. Both passwords are lowercased with
	 * Locale.CHINA, so "AbC123" and "abc123" count as equal and the lowercased value is the one
	 * sent.
	 */
	String phone_number;
	String reg_code;
	String password;
	String again_pass;
	String invite_code;

	int time = 0;
	/**
	 * Seconds left in the countdown; startCount resets it to 60 and each timer tick decrements it.
	 */
	int count = 60;
	/**
	 * State of the agreement checkbox, which starts out agreed.
	 */
	boolean isAgree = true;
	/**
	 * Set once all four required fields are filled; this class never sets it back to false.
	 */
	boolean isInputFinish = false;
	private Context context;
	private Timer timer;
	private int clickFlag = 0;
	/**
	 * Built on the thread that creates the activity, so button updates from timer ticks run there.
	 * The message's what holds the seconds left: 0 restores the "重新获取" label, enables the button
	 * and cancels the timer, and any other value such as 59 shows "59秒" and keeps the button
	 * disabled.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				btnGetNember.setText("重新获取");
				btnGetNember.setEnabled(true);
				timer.cancel();
			} else {
				btnGetNember.setText(msg.what + "秒");
				btnGetNember.setEnabled(false);
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setListener needs the views from initView to be bound already.
		super.onCreate(savedInstanceState);
		context = this;
		setListener();
	}
	
	@Override
	protected void onDestroy() 
	{
		// Cancelled first so no tick posts a countdown message to a destroyed screen.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
		// Both observers added in initData are removed.
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.REGISTER, this);
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_MSG_CODE, this);
	}
	
	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_register);
		mActionBar = (ActionBar) findViewById(R.id.action_register);
		mActionBar.setBackAction(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mActionBar.setTitle("注册");

	}

	@Override
	protected void initData() {
		ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_MSG_CODE, this);
		ObserverManager.getInstence().addObserver(Actions.HttpAction.REGISTER, this);
	}

	@Override
	protected void initView() {
		btnGetNember = (Button) findViewById(R.id.btn_getnember);
		btnRegSubmit = (Button) findViewById(R.id.btn_reg_submit);

		etRegPhonenum = (EditText) findViewById(R.id.et_reg_phonenum);
		etRegCode = (EditText) findViewById(R.id.et_reg_code);
		etRegPassword = (EditText) findViewById(R.id.et_reg_password);
		etRegAgainPass = (EditText) findViewById(R.id.et_reg_againpass);
		etRegInviteCode = (EditText) findViewById(R.id.et_reg_invite_code);
		tvServiceAgreement = (TextView) findViewById(R.id.tv_service_agreement);
		ivIsSelect = (ImageView) findViewById(R.id.iv_is_select);
	}

	/**
	 * One shared watcher covers all five fields, and the closing refreshButton call sets both
	 * buttons before any typing.
	 */
	private void setListener() {
		btnGetNember.setOnClickListener(this);
		btnRegSubmit.setOnClickListener(this);
		tvServiceAgreement.setOnClickListener(this);
		ivIsSelect.setOnClickListener(this);
		etRegPhonenum.addTextChangedListener(watcher);
		etRegCode.addTextChangedListener(watcher);
		etRegPassword.addTextChangedListener(watcher);
		etRegAgainPass.addTextChangedListener(watcher);
		etRegInviteCode.addTextChangedListener(watcher);
		refreshButton();
	}

	/**
	 * The code is requested only for a number that passes SystemInfos.isMobileNO. The countdown
	 * starts right away without waiting for the reply, so the button is locked even if the request
	 * fails.
	 */
	private void sendCode() {
		clickFlag = 1;
		String phone = etRegPhonenum.getEditableText().toString();
		if (!SystemInfos.isMobileNO(phone)) {
			Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
		} else {
			GetMsgCodeEntity getMsgCodeEntity = new GetMsgCodeEntity(phone);
			GetMessageCodeLogic.getInstance(this).doRequest(Actions.HttpAction.GET_MSG_CODE, getMsgCodeEntity, Constants.requestType.REQUEST_GET_MESSAGE_CODE);
			startCount();
		}
	}

	/**
	 * 计时器随秒显示时间
	 */
	public void startCount() {
		// Cancelling the old timer keeps two timers from decrementing the same count.
		if (timer != null) {
			timer.cancel();
		}
		count = 60;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// count is read on the timer thread. count-- sends 60, 59, …, 0; a new startCount
				// cancels the old timer before replacing it.
				handler.sendEmptyMessage(count--);
			}
		}, 0, 1000);
	}

	/**
	 * The code button is enabled only when a phone number is entered and the label is the initial
	 * or the retry text. During a countdown the label reads like "42秒", so typing cannot re-enable
	 * it. Submit needs all four required fields; the invite code is optional. When the user has
	 * not agreed, submit is left unchanged here.
	 */
	private void refreshButton() {
		phone_number = etRegPhonenum.getEditableText().toString();
		reg_code = etRegCode.getEditableText().toString();
		password = etRegPassword.getEditableText().toString().toLowerCase(Locale.CHINA);
		again_pass = etRegAgainPass.getEditableText().toString().toLowerCase(Locale.CHINA);
		invite_code = etRegInviteCode.getEditableText().toString();

		if (TextUtils.isEmpty(phone_number)) {
			btnGetNember.setEnabled(false);
		} else {
			if (!"获取验证码".equals(btnGetNember.getText().toString())&&!"重新获取".equals(btnGetNember.getText().toString())) {
				btnGetNember.setEnabled(false);
			} else {
				btnGetNember.setEnabled(true);
			}
		}

		if (TextUtils.isEmpty(phone_number) || TextUtils.isEmpty(reg_code) || TextUtils.isEmpty(password)
				|| TextUtils.isEmpty(again_pass)) {
			btnRegSubmit.setEnabled(false);

		} else {
			isInputFinish = true;
			if (isAgree) {
				btnRegSubmit.setEnabled(true);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getnember:
			sendCode();

			break;
		// The image is set from the old value before the flip, and submit is enabled only when
		// input is complete and the user now agrees.
		case R.id.iv_is_select:
			if (isAgree) {
				ivIsSelect.setBackground(getResources().getDrawable(R.drawable.select_no));
			} else if (!isAgree) {
				ivIsSelect.setBackground(getResources().getDrawable(R.drawable.select_yes));
			}
			isAgree = !isAgree;

			if (isInputFinish && isAgree) {
				btnRegSubmit.setEnabled(true);
			} else {
				btnRegSubmit.setEnabled(false);
			}
			break;
		case R.id.tv_service_agreement:
			Intent intent = new Intent(this, ServiceAgreementActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_reg_submit:
			Register();
			break;
		}

	}

	/**
	 * Uses the copies from the last edit and runs the checks in order; the first that fails shows
	 * its toast and nothing is sent. Example: a valid phone and code with both passwords "abc12"
	 * fail the length check at 5 characters. An invite code, when one is given, must pass the same
	 * check as a phone number.
	 */
	private void Register() {
		clickFlag = 2;
		if (TextUtils.isEmpty(phone_number)) {
			Toast.makeText(context, "请输入手机账号", Toast.LENGTH_LONG).show();
		} else if (!SystemInfos.isMobileNO(phone_number)) {
			Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
		} else if (phone_number.length() < 11) {
			Toast.makeText(context, "手机号长度为11", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(reg_code)) {
			Toast.makeText(context, "请输入验证码", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(context, "请输入密码", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(again_pass)) {
			Toast.makeText(context, "请再次输入密码", Toast.LENGTH_LONG).show();
		} else if (!password.equals(again_pass)) {
			Toast.makeText(context, "两次密码不一致", Toast.LENGTH_LONG).show();
		} else if (password.length() < 6) {
			Toast.makeText(context, "密码长度为6～16位", Toast.LENGTH_LONG).show();
		} else if (!TextUtils.isEmpty(invite_code) && !SystemInfos.isMobileNO(invite_code)) {
			Toast.makeText(context, "请输入正确的邀请码", Toast.LENGTH_LONG).show();
		} else if (!isAgree) {
			Toast.makeText(context, "请先同意停车秘书服务协议", Toast.LENGTH_LONG).show();
		} else {
			RegisterEntity registerEntity = new RegisterEntity(phone_number, reg_code, password);
			RegisterLogic.getInstance(this).doRequest(Actions.HttpAction.REGISTER, registerEntity, Constants.requestType.REQUEST_REGISTER);
		}
	}

	/**
	 * For both actions a Boolean false reply shows a network error toast. For a code request any
	 * non-Boolean reply is shown as a toast. For a registration, status 0 shows the reply and
	 * moves on to car binding, 9999 shows the reply only, and any other status shows nothing.
	 */
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		super.onReceiverNotify(action, obj, statusCode);
		if(action == Actions.HttpAction.GET_MSG_CODE){
			if(obj instanceof Boolean)
			{
				boolean bool = (Boolean) obj;
				if(!bool)
				{
					ZwyCommon.showToast(this, getString(R.string.error_network));
				}
					
			}else{
				ZwyCommon.showToast(this, obj.toString());
			}
		}
		if(action == Actions.HttpAction.REGISTER){
			if(obj instanceof Boolean)
			{
				boolean bool = (Boolean) obj;
				if(!bool)
				{
					ZwyCommon.showToast(this, getString(R.string.error_network));
				}
					
			}else{
				
				if(statusCode == 0)
				{
					ZwyCommon.showToast(this, obj.toString());
					Intent intent = new Intent(context, BindCarActivity.class);
					intent.putExtra("type", "reg");
					startActivity(intent);
					// Finishing here means going back from car binding does not return to this
					// form.
					finish();
					
				}else if(statusCode == 9999)
				{
					ZwyCommon.showToast(this, obj.toString());
				}
				
				
			}
		}
	}
	


	/**
	 * Only onTextChanged does work, so the buttons are re-evaluated on every change to any field.
	 */
	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			refreshButton();
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void afterTextChanged(Editable s) {
		}
	};

}
