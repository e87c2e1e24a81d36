/*
 * Settings screen whose rows open other screens or ask for an update check. onClick turns a row
 * into an Intent, but the password and feedback rows first ask userDataManager whether the user is
 * logged in. When the user is not, those rows only note the wanted screen in jumpFlag, and
 * onResume later runs that jump through jumpActivity once isLogin reports a login. click_flag lets
 * only one screen start per visit: it is set when a screen starts and cleared in onResume.
 */
package com.zenletec.tcms.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.zenletec.tcms.app.R;
import com.zenletec.tcms.app.ui.manager.UpdateManager;
import com.zenletec.tcms.app.ui.view.ActionBar;

public class SettingActivity extends BaseActivity implements OnClickListener {
	public static final int JUMP_TO_NONE= -1;
	public static final int JUMP_TO_RESETPASSWORD= 1;
	public static final int JUMP_TO_FEEDBACK= 2;

	private Context context;

	private RelativeLayout rlChangePass;
	
	private RelativeLayout rlDetectionUpdate;
	
	private RelativeLayout rlOfflineMap;
	
	private RelativeLayout rlFeedback;
	
	private RelativeLayout rlShare;
	
	private RelativeLayout rlAboutUs; 
	
	private RelativeLayout rlRivacyStatement; 
	
	/**
	 * Screen to open after login, or JUMP_TO_NONE when nothing is waiting.
	 */
	int jumpFlag=JUMP_TO_NONE;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs after super.onCreate, which calls initView, since the row fields must be
		// set before listeners are attached.
		setListener();
		
	}
	private void setListener() {

		rlChangePass.setOnClickListener(this);
		
		rlAboutUs.setOnClickListener(this);
		
		rlDetectionUpdate.setOnClickListener(this);
		
		rlOfflineMap.setOnClickListener(this);
		
		rlFeedback.setOnClickListener(this);
		
		rlShare.setOnClickListener(this);
		
		rlRivacyStatement.setOnClickListener(this);
		

	}
	
	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_setting);
		
		mActionBar=(ActionBar) findViewById(R.id.action_setting);
		mActionBar.setBackAction(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				finish();
			}
			
		});
		mActionBar.setTitle("设置");

	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initView() {
		context = SettingActivity.this;
		
		rlChangePass=(RelativeLayout) findViewById(R.id.rl_change_pass);
		rlAboutUs=(RelativeLayout) findViewById(R.id.rl_about_us);
		rlDetectionUpdate=(RelativeLayout) findViewById(R.id.rl_detection_update);
		rlOfflineMap=(RelativeLayout) findViewById(R.id.rl_offline_map);
		rlFeedback=(RelativeLayout) findViewById(R.id.rl_feedback);
		rlShare=(RelativeLayout) findViewById(R.id.rl_share);
		rlRivacyStatement=(RelativeLayout) findViewById(R.id.rl_rivacy_statement);
		
	}
	
	/**
	 * A jumpFlag value with no case here, JUMP_TO_NONE included, starts nothing. The flag is reset
	 * either way, so a remembered jump runs once.
	 */
	void jumpActivity(){
		
		Intent intent=null;
		switch (jumpFlag){
		
		case JUMP_TO_RESETPASSWORD:
			
			intent = new Intent(context, ResetPassActivity.class);
			
			break;
		case JUMP_TO_FEEDBACK:
			
			intent = new Intent(context, FeedBackActivity.class);
			
			break;
			
		}
		if(intent!=null)
		startActivity(intent);
		
		jumpFlag=JUMP_TO_NONE;
	}

	/**
	 * Set when a row starts a screen and cleared in onResume, so quick repeated taps start only
	 * one screen.
	 */
	boolean click_flag;
	@Override
	public void onClick(View v) {
		
		Intent intent = null;
		// The update row, and any row without a case here such as the offline map row, leaves
		// intent null, so the code at the end starts nothing.
		switch (v.getId()) {

		case R.id.rl_change_pass:
			
			if(userDataManager.isLogin(this)){
				
				intent = new Intent(SettingActivity.this, ResetPassActivity.class);
				
			}else{
				
				jumpFlag=JUMP_TO_RESETPASSWORD;
				
				// isLogin has opened the login screen; the tap records the target, and the jump
				// waits for login.
				return;
			}
			
			break;

		case R.id.rl_detection_update:
			
			DetectionUpdate();
			
			break;

		case R.id.rl_share:
			
			intent = new Intent(SettingActivity.this, ShareActivity.class);
			
			break;

		case R.id.rl_feedback:
			
			if(userDataManager.isLogin(this)){
				
				intent = new Intent(SettingActivity.this, FeedBackActivity.class);
				
			}else{
				
				jumpFlag=JUMP_TO_FEEDBACK;
				
				return;
			}
			
			break;

		case R.id.rl_about_us:
			
			intent = new Intent(SettingActivity.this, AboutUsActivity.class);
			
			break;
			
		case R.id.rl_rivacy_statement:
			
			intent = new Intent(SettingActivity.this, RivacyStatementActivity.class);
			
			break;
			
			
		}
		
		if (intent != null && !click_flag) {
			
			click_flag=true;

			startActivity(intent);

		}
		

	}
	
	@Override
	protected void onResume() {

		super.onResume();
		
		click_flag=false;
		
        // Coming back from the login screen logged in carries out the remembered jump; coming back
        // without logging in keeps the flag.
        if(jumpFlag!=JUMP_TO_NONE && userDataManager.isLogin()){
			
			jumpActivity();
			
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	
	/**
	 * Asks for an update check by broadcast, with action UpdateManager.updaue_action and
	 * update_flag set to true; whichever receiver is registered for that action handles it.
	 */
	private void DetectionUpdate() {
		
		Intent intent=new Intent();
		intent.setAction(UpdateManager.updaue_action);
		intent.putExtra("update_flag", true);
		
		sendBroadcast(intent);
		
	}

	
}
