/*
 * Resets a forgotten password in two steps: the user requests an SMS code for a phone number, then
 * submits the phone, the code and the new password. A shared TextWatcher calls refreshButton on
 * every edit, which caches the four field values and enables the two buttons; the submit path
 * validates those cached values rather than re-reading the views. Requesting a code starts a Timer
 * whose ticks reach the Handler as countdown numbers that relabel and lock the code button.
 * Results arrive through onReceiverNotify for the two actions registered in initData and removed
 * in onDestroy.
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
import android.widget.Toast;

import com.zenletec.tcms.app.R;
import com.zenletec.tcms.app.ui.util.ZwyCommon;
import com.zenletec.tcms.app.ui.view.ActionBar;
import com.zenletec.tcms.logic.ForgetPasswordLogic;
import com.zenletec.tcms.logic.GetMessageCodeLogic;
import com.zenletec.tcms.logic.common.Actions;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.entity.ForgetPasswordEntity;
import com.zenletec.tcms.logic.entity.GetMsgCodeEntity;
import com.zenletec.tcms.logic.observer.ObserverManager;
import com.zenletec.tcms.logic.util.ProgressDialogManager;
import com.zenletec.tcms.logic.util.SystemInfos;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码重新设置
 */
public class ForgetPassActivity extends BaseActivity implements OnClickListener{

	private Button btnForpassGetnember;  //获取验证码
	private Button btnForpassSubmit;  //提交
	private EditText etForpassPhonenum;
	private EditText etForpassCode;
	private EditText etForpassPassword;
	private EditText etAgainForpassPass;
	private Context context;
	String forPassPhoneNum;  //手机号
	String forPassCode;    //验证码
	String forPassPass;    //密码
	String forPassAgainPass; //确认密码
	/**
	 * Recreated by each startCount and cancelled when the countdown reaches 0 or the activity is
	 * destroyed.
	 */
	private Timer timer ;
	/**
	 * Decremented on the Timer thread; each value is posted to handler as the message code, so it
	 * doubles as the seconds left shown on the button.
	 */
	int count=60;      //倒计时的初始时长
	private int clickFlag=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setListener uses the views found by initView; those fields are null until initView has
		// run.
		setListener();
	}
	
	private void setListener(){
		btnForpassGetnember.setOnClickListener(this);
		btnForpassSubmit.setOnClickListener(this);
		etForpassPhonenum.addTextChangedListener(watcher);
		etForpassCode.addTextChangedListener(watcher);
		etForpassPassword.addTextChangedListener(watcher);
		etAgainForpassPass.addTextChangedListener(watcher);
		// Runs once at setup, so with empty fields both buttons start disabled.
		refreshButton();
	}
	private void refreshButton(){
		forPassPhoneNum = etForpassPhonenum.getEditableText().toString();
		forPassCode     = etForpassCode.getEditableText().toString();
		// Passwords are lowercased before caching, so the match check and the request both use the
		// lowercase form; for example Abc123 becomes abc123.
		forPassPass     = etForpassPassword.getEditableText().toString().toLowerCase(Locale.CHINA);
		forPassAgainPass   = etAgainForpassPass.getEditableText().toString().toLowerCase(Locale.CHINA);
		if (TextUtils.isEmpty(forPassPhoneNum)) {  //手机号码
			btnForpassGetnember.setEnabled(false);
		} else {
			// The code button is re-enabled only while its label is one of the two idle labels;
			// during a countdown the label reads like 42秒, so typing in the phone field cannot
			// unlock it early.
			if ("获取验证码".equals(btnForpassGetnember.getText().toString()) || "重新获取".equals(btnForpassGetnember.getText().toString()) ) {
				btnForpassGetnember.setEnabled(true);
			}else {
				btnForpassGetnember.setEnabled(false);
			}
		}
		
		// Submit needs all four fields non-empty; the format, match and length checks wait for
		// ForgetPassword.
		if (!TextUtils.isEmpty(forPassPhoneNum)&&!TextUtils.isEmpty(forPassCode)&&!TextUtils.isEmpty(forPassPass)&&!TextUtils.isEmpty(forPassAgainPass)) {  
			btnForpassSubmit.setEnabled(true);
		} else {
			btnForpassSubmit.setEnabled(false);
		}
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
	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_forget_password);
		mActionBar=(ActionBar) findViewById(R.id.action_forget_password);
		mActionBar.setBackAction(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 返回按钮功能
				finish();
			}
		});
		// Opens the login screen on top without finishing this one.
		mActionBar.setRightBtn("登录", new OnClickListener() {  //登录按钮
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ForgetPassActivity.this,LoginActivity.class);
				startActivity(intent);
			}
		});
		mActionBar.setTitle("忘记密码");
	}

	/**
	 * Created on the thread that builds the activity, so ticks posted from the Timer thread are
	 * handled on that thread, where the button can be changed.
	 */
	private Handler handler= new Handler() {
		public void handleMessage(android.os.Message msg) {  //处理消息
			// A message code of 0 is the last tick, about 60 seconds after the first, since the
			// ticks carry 60, 59, ..., 1, 0.
			if (msg.what==0) { //倒计时结束
				btnForpassGetnember.setText("重新获取");
				btnForpassGetnember.setEnabled(true);
				timer.cancel();
			}else{  //每一秒发送一次消息
				btnForpassGetnember.setText(""+msg.what+ "秒");
				btnForpassGetnember.setEnabled(false);
			}
		};
	};
	@Override
	protected void initData() {
		ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_MSG_CODE, this);
		ObserverManager.getInstence().addObserver(Actions.HttpAction.FORGET_PASSWORD, this);
	}

	@Override
	protected void initView() {
		context = this;
		btnForpassGetnember=(Button) findViewById(R.id.btn_forpass_getnember);
		btnForpassSubmit=(Button) findViewById(R.id.btn_forpass_submit);
		etForpassPhonenum=(EditText) findViewById(R.id.et_forpass_phonenum);
		etForpassCode=(EditText) findViewById(R.id.et_forpass_code);
		etForpassPassword=(EditText) findViewById(R.id.et_forpass_password);
		etAgainForpassPass=(EditText) findViewById(R.id.et_again_forpass_pass);
	}
	/**
	 * Each call cancels the previous Timer before it creates a new one, and the delay of 0 posts
	 * 60 at once.
	 */
	public void startCount(){
		if (timer != null) {
			timer.cancel();
		}
		count=60;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Post-decrement posts the value before lowering it, so the handler sees 60 first
				// and then counts down to 0.
				handler.sendEmptyMessage(count--);   //发送每秒的时间
			}
		}, 0,1000);
	}
	private void sendCode(){
		clickFlag=1;  //发送验证码按钮被单击
		String phone = etForpassPhonenum.getEditableText().toString();
		// Only the format is checked here; an invalid number returns before any request or
		// countdown.
		if (!SystemInfos.isMobileNO(phone)) {  //号码不正确
			Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
			return;
		}else {
			GetMsgCodeEntity getMsgCodeEntity = new GetMsgCodeEntity(phone);
			GetMessageCodeLogic.getInstance(this).doRequest(Actions.HttpAction.GET_MSG_CODE, getMsgCodeEntity, Constants.requestType.REQUEST_GET_MESSAGE_CODE);
			// The countdown starts right after the request is sent, without waiting for the
			// server's reply.
			startCount();
		}
	}
	@Override
	public void onDestroy() {
		// Cancelling stops further ticks from reaching the handler once the activity is going
		// away.
		if (timer != null) {  	timer.cancel();  }//如果timer不为空，则取消定时器
		super.onDestroy(); 
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.FORGET_PASSWORD, this);
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_MSG_CODE, this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_forpass_getnember:      //发送验证码
			sendCode();
			break;
		case R.id.btn_forpass_submit:    //提交
			ForgetPassword();    
			break;

		default:
			break;
		}
	}
	/**
	 * 重新设置密码
	 */
	private void ForgetPassword(){
		clickFlag=2;  
		//手机号码
		if (TextUtils.isEmpty(forPassPhoneNum)) {  
			Toast.makeText(context, "请输入手机号", Toast.LENGTH_LONG).show();
			return;
		}else if (!SystemInfos.isMobileNO(forPassPhoneNum)) {  
			Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
			return;
		}
		//验证码
		if (TextUtils.isEmpty(forPassCode)) {  
			Toast.makeText(context, "请输入验证码", Toast.LENGTH_LONG).show();
			return;
		}
		//密码
		if (TextUtils.isEmpty(forPassPass)) {   
			Toast.makeText(context, "请输入新密码", Toast.LENGTH_LONG).show();
			return;
		}
		//确认密码
		if (TextUtils.isEmpty(forPassAgainPass)) {   
			Toast.makeText(context, "请输入确认密码", Toast.LENGTH_LONG).show();
			return;
		}
		
		//两次密码是否一致
		if (!forPassPass.equals(forPassAgainPass)) {
			Toast.makeText(context, "两次密码不一致", Toast.LENGTH_LONG).show();
			return;
		}
		
		// Only the lower bound is checked here; for example, a five-character password stops at
		// this check.
		if (forPassPass.length() < 6) {
			Toast.makeText(context, "密码长度为6～16位", Toast.LENGTH_LONG).show();
			return;
		}
		
		ForgetPasswordEntity forgetPasswordEntity=new ForgetPasswordEntity(forPassPhoneNum, forPassCode, forPassPass);
		ForgetPasswordLogic.getInstance(this).doRequest(Actions.HttpAction.FORGET_PASSWORD, forgetPasswordEntity, Constants.requestType.REQUEST_FORGET_PASS);
		// The dialog is closed in onReceiverNotify when the FORGET_PASSWORD result arrives.
		ProgressDialogManager.showWaiteDialog(this, "正在提交，请稍后");
	}
	
	
	@Override
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		super.onReceiverNotify(action, obj, statusCode);
		// A Boolean result carries only success or failure: false shows the network error and true
		// shows nothing, while any other object is shown as the server's message.
		if (action == Actions.HttpAction.GET_MSG_CODE) {
			if (obj instanceof Boolean) {
				if ((Boolean) obj == false) {
					ZwyCommon.showToast(this, getString(R.string.error_network));
				}
			}else {
				ZwyCommon.showToast(this, obj.toString());
			}
		}
		if (action == Actions.HttpAction.FORGET_PASSWORD) {
			// Closed before the result is inspected, so every outcome dismisses the dialog opened
			// by ForgetPassword.
			ProgressDialogManager.cancelWaiteDialog();
			if (obj instanceof Boolean) {
				if ((Boolean) obj == false) {
					ZwyCommon.showToast(this, getString(R.string.error_network));
				}
			}else {
				// Only a statusCode of 0 with a non-Boolean result counts as success; it opens the
				// login screen and closes this one.
				if (statusCode == 0) {  //请求成功
					ZwyCommon.showToast(this, obj.toString());
					Intent intent = new Intent(this,LoginActivity.class);
					startActivity(intent);
					finish();
				}else {
					ZwyCommon.showToast(this, obj.toString());
				}
			}
		}
		
	}

}
