/*
 * Home screen that shows the wallet balance and routes to the parking map, messages, recharge,
 * personal info and about pages. onCreate starts CommonUpdateService, broadcasts a show-update
 * request when the preference manager asks for one, and records the open time. Every onResume
 * re-registers for MAIN_PAGE_GETTOTAL and asks GetTotalLogic for the balance when logged in, or
 * otherwise fills the label from stored user data. onResume also replays a recharge or message
 * jump that was tapped while logged out. Balance replies arrive through ObserverManager in
 * onReceiverNotify, which shows the balance or escalates a 910 token error in two stages through
 * userDataManager.isTokenError.
 */
package com.zenletec.tcms.app.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.zenletec.tcms.app.R;
import com.zenletec.tcms.app.ui.manager.UpdateManager;
import com.zenletec.tcms.app.ui.manager.UserDataManager;
import com.zenletec.tcms.app.ui.manager.ZwyPreferenceManager;
import com.zenletec.tcms.app.ui.push.PushUtil;
import com.zenletec.tcms.app.ui.service.CommonUpdateService;
import com.zenletec.tcms.app.ui.util.ZwyCommon;
import com.zenletec.tcms.logic.GetTotalLogic;
import com.zenletec.tcms.logic.common.Actions;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.observer.ObserverManager;
import com.zenletec.tcms.logic.util.AppShare;
import com.zenletec.tcms.logic.util.ContextKeeper;

public class MainActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener {
	
	private static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Balance label, written by updateInfo from stored data or by onReceiverNotify from a fresh
	 * reply.
	 */
	private TextView txtMoney;
	private ImageView imgBanner;
	private TextView tvMainAboutMe;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent serviceIntent = new Intent();
		serviceIntent.setClass(MainActivity.this, CommonUpdateService.class);
		startService(serviceIntent);
		if(ZwyPreferenceManager.shouldShowUpdate(this)){
			Intent intent = new Intent(UpdateManager.updaue_action);
			intent.putExtra("show_update", true);
			sendBroadcast(intent);
		}
		
		ZwyPreferenceManager.setLastOpenTime(System.currentTimeMillis());
		setListener();
	}

	
	private void setListener() {
		
	}
	
	
	
	 /**
	  * Set once the push tag has been bound to the stored userId, so onResume binds it only on the
	  * first resume after login in this activity instance.
	  */
	 boolean setTag = false;
	@Override
	protected void onResume() {
		super.onResume();
		// A pending token error only redraws the label from whatever stored user data is left; the
		// request in initData still runs below.
		if(userDataManager.isTokenError){
			updateInfo();
		}
		if(!setTag&& UserDataManager.getInstance().isLogin()){
			PushUtil.setPushTag(this, AppShare.getInstence(this).getString("userId", "")+"");
			setTag = true;
		}
		initData();
		// Only a logged-in user gets the deferred screen; while logged out the flag stays set and
		// is retried on the next resume.
		if(jumpFlag!=JUMP_TO_NONE){
			if(userDataManager.isLogin()){
				jumpActivity();	
			}
		}
	}

	/**
	 * Maps the pending jump code to its screen and opens it. The flag is reset afterwards even
	 * when no case matched, so a jump fires at most once.
	 */
	void jumpActivity(){
		Intent jumpIntent = null;
		switch(jumpFlag){
		case JUMP_TO_PAY:
			jumpIntent = new Intent(this, PayMoneyActivity.class);
			break;
		case JUMP_TO_MYMESSAGE:
			jumpIntent = new Intent(this, MyMessageActivity.class);
			break;
		}
		if(jumpIntent!=null){
			startActivity(jumpIntent);
		}
		jumpFlag = JUMP_TO_NONE;
	}
	
	

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_main);
	}


	@Override
	protected void initData() {
		// Registers before the request so the reply reaches onReceiverNotify; onDestroy removes
		// the registration.
		ObserverManager.getInstence().addObserver(Actions.HttpAction.MAIN_PAGE_GETTOTAL, this);
		getTotal();
	}
	
	private void getTotal(){
		
		if(userDataManager.isLogin()){
			GetTotalLogic.getInstance(this).doRequest(Actions.HttpAction.MAIN_PAGE_GETTOTAL, null, Constants.requestType.REQUEST_GET_TOTAL);
		}else{
			updateInfo();
		}
	}

	/**
	 * Jump codes stored in jumpFlag when a tile that needs login is tapped while logged out.
	 */
	public static final int JUMP_TO_NONE = -1;
	public static final int JUMP_TO_PAY = 1;
	public static final int JUMP_TO_MYMESSAGE = 2;
	
	int jumpFlag = JUMP_TO_NONE;
	@Override
	protected void initView() {
		tvMainAboutMe = (TextView) findViewById(R.id.tv_main_about_me);
		int[] buttons  ={
			R.id.find_parking_view,
			R.id.message_view,
			R.id.charge_view
		};
		// Each tile gets both listeners: onTouch runs the press animation and onClick does the
		// navigation.
		for(int b:buttons){
			findViewById(b).setOnClickListener(this);
			findViewById(b).setOnTouchListener(this);
		}
		txtMoney = (TextView) findViewById(R.id.money_text);
		findViewById(R.id.person_info_view).setOnClickListener(this);
		tvMainAboutMe.setOnClickListener(this);
		imgBanner = (ImageView) findViewById(R.id.img_banner);
		
		
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		// Keeps the banner at a 640:240 aspect ratio across the screen width; for example, a 1080
		// px wide screen gives (1080 * 240) / 640 = 405 px of height.
		int height = (width * 240) / 640;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height);
		imgBanner.setLayoutParams(param);
		
		
		
	}
	
	
	
	/**
	 * Time of the last back press, used for press-twice-to-exit
	 */
	long back_time;

	/**
	 * Shrinks the view on ACTION_DOWN and restores it on ACTION_UP. Returning false leaves the
	 * event unconsumed, so the click listener still fires.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() ==  MotionEvent.ACTION_DOWN){
			scaleIn(v);
		}
		else if(MotionEvent.ACTION_UP == event.getAction()){
			scaleOut(v);
		}
		
		return false;
	}
	
	public void scaleOut(View view){
		Animator scaleAnimator = AnimatorInflater.loadAnimator(
				this, R.animator.scale_out);
		scaleAnimator.setTarget(view);
		scaleAnimator.start();	
	} 
    public void scaleIn(View view){
    	Animator scaleAnimator = AnimatorInflater.loadAnimator(
				this, R.animator.scale_in);
		scaleAnimator.setTarget(view);
		scaleAnimator.start();
	}

	@Override
	public void onClick(View v) {
		
		Intent jumpIntent = null;
		switch (v.getId()) {
		
		case R.id.charge_view:
			// When logged out, only the pending jump is recorded and nothing is opened; onResume
			// opens the screen once a login has happened.
			if(userDataManager.isLogin(this)){
				jumpIntent= new Intent(MainActivity.this,PayMoneyActivity.class);
			}else{
				jumpFlag = JUMP_TO_PAY;
				return;
			}
			break;
		case R.id.message_view:
			if(userDataManager.isLogin(this)){
				jumpIntent = new Intent(MainActivity.this, MyMessageActivity.class);
			}else{
				jumpFlag = JUMP_TO_MYMESSAGE;
				return;
			}

			break;
		case R.id.find_parking_view:
			jumpIntent = new Intent(MainActivity.this, MapActivity.class);
			break;
		case R.id.person_info_view:
			jumpIntent = new Intent(MainActivity.this, PersonInfoActivity.class);
			
			break;
		case R.id.tv_main_about_me:
			jumpIntent = new Intent(MainActivity.this, AboutUsActivity.class);
			break;
		 
			
		}
		if(jumpIntent!=null)
			startActivity(jumpIntent);
	}
	
    /**
     * Draws the balance from the stored total_point, or blanks the label when the value is null or
     * empty.
     */
    private void updateInfo(){
    	String total_point =  userDataManager.getString("total_point");
		if(!TextUtils.isEmpty(total_point)){
			txtMoney.setText("余额："+total_point+"元");
		}else{
			txtMoney.setText("");
		}
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.MAIN_PAGE_GETTOTAL, this);
	}
	
	@Override
	public void onBackPressed() {
		// A second back press within 5000 ms of the previous one exits. On the first press
		// back_time is 0, so the difference is far beyond the window and only the hint toast is
		// shown.
		if(System.currentTimeMillis()-back_time<=5000){
			super.onBackPressed();
		}else{
			back_time = System.currentTimeMillis();
			ZwyCommon.showToast(MainActivity.this, "再次点击退出程序");
		}
	}	
	
	@Override
	public void onReceiverNotify(int actionId, Object obj, int responseCodeId) {
		super.onReceiverNotify(actionId, obj, responseCodeId);
		if(actionId == Actions.HttpAction.MAIN_PAGE_GETTOTAL){
			
			// A Boolean payload reports a failed request. Only the false value is handled, and
			// then the response code chooses between token handling and a network-error toast.
			if(obj instanceof Boolean){
				boolean isFailed = (Boolean) obj;
				if(!isFailed){
					if(responseCodeId == 910){
						// The first 910 sets isTokenError, stops push and opens LoginActivity. A
						// second 910 while the flag is still set clears the stored user info and
						// userId, blanks the balance and resets the flag.
						if(userDataManager.isTokenError){
							userDataManager.removeInfo();
							AppShare.getInstence(this).remove("userId");
							updateInfo();
							userDataManager.isTokenError = false;
						}else{
							userDataManager.isTokenError = true;
							ZwyCommon.showToast(MainActivity.this, getString(R.string.error_token));
							
							if(!JPushInterface.isPushStopped(ContextKeeper.getInstance())){
								JPushInterface.stopPush(ContextKeeper.getInstance());
							}
							
							Intent intent = new Intent(MainActivity.this, LoginActivity.class);
							startActivity(intent);
						}
					}else{
						ZwyCommon.showToast(MainActivity.this, getString(R.string.error_network));
					}
				}
				
			}else{
				
				// Code 0 carries a JSON body whose totalPrice is cached under "totalPrice" and
				// shown; any other code shows the payload text as a toast.
				if (responseCodeId == 0) {
					
					String totalPrice = JSONObject.parseObject(obj.toString()).getString("totalPrice");
					AppShare.getInstence(this).putStringValue("totalPrice", totalPrice);
					txtMoney.setText("余额："+totalPrice+"元");
					
				} 
				else{
					ZwyCommon.showToast(MainActivity.this,obj.toString());
				}
			}
			
				
		}
	}


	
}
