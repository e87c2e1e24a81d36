/*
 * Shows the personal-center screen: the stored phone number and balance when a user is logged in,
 * or a logged-out header and a login button otherwise. Login state is read afresh from the
 * "userId" entry in AppShare each time, and refreshTitle and refreshLoginButton redraw the header
 * and button from it. If a user who is logged out taps an entry that needs a login, the target is
 * stored in jumpFlag and the tap ends there; onResume opens that target once userDataManager
 * reports a login. Each resume with a stored userId requests the total. onReceiverNotify then
 * caches the returned "totalPrice" and shows it, or handles a token error.
 */
package com.zenletec.tcms.app.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.zenletec.tcms.app.R;
import com.zenletec.tcms.app.ui.util.ZwyCommon;
import com.zenletec.tcms.app.ui.view.ActionBar;
import com.zenletec.tcms.logic.GetTotalLogic;
import com.zenletec.tcms.logic.common.Actions;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.observer.ObserverManager;
import com.zenletec.tcms.logic.util.AppShare;
import com.zenletec.tcms.logic.util.ContextKeeper;

public class PersonInfoActivity extends BaseActivity implements OnClickListener {

	private RelativeLayout rlPayMoney;
	private RelativeLayout rlPersonSetting;
	private RelativeLayout rlParkHistory;
	private RelativeLayout rlPersonGarage;
	private RelativeLayout rlScoreExchange;
	private Button buttonLogout;
	private TextView tvUserName;
	private TextView tvUserScore;
	private ImageView ivUserImg;
	private LinearLayout llUserScore;
	private LinearLayout llPersonInfoLogin;
	private Context context;
	/**
	 * Sent as the "total_point" extra when the spend record screen is opened from onClick.
	 */
	private String totalPoint;
	/**
	 * Set when onClick starts a screen and cleared in onResume, so further taps start nothing
	 * until this screen is resumed again.
	 */
	boolean click_flag;
	
	
	/**
	 * Targets of a jump deferred until login. jumpFlag holds one of them, or JUMP_TO_NONE when
	 * nothing is pending; each deferred tap overwrites it, so only the last target tapped is kept.
	 */
	final public static int JUMP_TO_NONE          = -1;
	final public static int JUMP_TO_SPENDRECORD   = 1;
	final public static int JUMP_TO_SCOREEXCHANGE = 2;
	final public static int JUMP_TO_PARKHISTORY   = 3;
	final public static int JUMP_TO_PERSONGARAGE   = 4;
	int jumpFlag = JUMP_TO_NONE;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (userDataManager.isTokenError) {
			refreshLoginButton();
			refreshTitle();
		}
		refreshTitle();
		setListener();
	}
	
	/**
	 * Assumes initView has already bound every view used here, since a null view would throw. The
	 * final refreshLoginButton call sets the button's first look.
	 */
	private void setListener() {
		rlPayMoney.setOnClickListener(this);
		rlPersonSetting.setOnClickListener(this);
		rlParkHistory.setOnClickListener(this);
		rlPersonGarage.setOnClickListener(this);
		buttonLogout.setOnClickListener(this);
		rlScoreExchange.setOnClickListener(this);
		ivUserImg.setOnClickListener(this);
		refreshLoginButton();
	}
	
	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_person_info);
		mActionBar = (ActionBar)findViewById(R.id.action_person_info);
		mActionBar.setBackAction(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The register button opens registration whether or not a user is logged in.
		mActionBar.setRightBtn("注册",new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(PersonInfoActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });
		
		mActionBar.setTitle("个人中心");
	}
	@Override
	protected void initData() {
		// Paired with the removal in onDestroy, so total results stop reaching this screen once it
		// is destroyed.
		ObserverManager.getInstence().addObserver(Actions.HttpAction.MAIN_PAGE_GETTOTAL, this);
	}
	private void getTotal(){
		// The request is sent with a null entity.
		GetTotalLogic.getInstance(this).doRequest(Actions.HttpAction.MAIN_PAGE_GETTOTAL, null, Constants.requestType.REQUEST_GET_TOTAL);
	}
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.MAIN_PAGE_GETTOTAL, this);
	}
	@Override
	protected void initView() {
		context = this;
		rlPayMoney = (RelativeLayout)findViewById(R.id.rl_pay_money);
		rlPersonSetting = (RelativeLayout)findViewById(R.id.rl_person_setting);
		rlParkHistory = (RelativeLayout)findViewById(R.id.rl_park_history);
		rlPersonGarage = (RelativeLayout)findViewById(R.id.rl_person_garage);
		buttonLogout = (Button)findViewById(R.id.button_logout);
		tvUserName = (TextView)findViewById(R.id.tv_user_name);
		tvUserScore = (TextView)findViewById(R.id.tv_user_score);
		rlScoreExchange = (RelativeLayout)findViewById(R.id.rl_score_exchange);
		ivUserImg = (ImageView)findViewById(R.id.iv_user_img);
		llUserScore = (LinearLayout) findViewById(R.id.ll_user_score);
		llPersonInfoLogin = (LinearLayout)findViewById(R.id.ll_person_info_login);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (userDataManager.isTokenError) {
			refreshLoginButton();
			refreshTitle();
		}
		// Reset on every return to this screen, so a screen opened by the last tap no longer
		// blocks new taps.
		click_flag = false;
		// The total is requested only while a userId is stored; its result arrives later through
		// onReceiverNotify.
		if (!"".equals(AppShare.getInstence(this).getString("userId", ""))) {
			getTotal();
		}
		refreshTitle();
		// A pending jump runs only when userDataManager reports a login; otherwise the flag stays
		// set and is checked again on the next resume.
		if (jumpFlag != JUMP_TO_NONE) {
			if (userDataManager.isLogin()) {
				jumpActivity();
			}
		} 
		refreshLoginButton();
	}
	
	/**
	 * Maps jumpFlag to its screen and starts it, then resets the flag in every case so a deferred
	 * jump fires once. Example: flag 3 opens ParkHistoryListActivity and the flag becomes -1. This
	 * path does not check or set click_flag.
	 */
	void jumpActivity() {
		Intent intent = null;
		switch (jumpFlag) {
		case JUMP_TO_SPENDRECORD:
			intent = new Intent(context, MySpendRecordActivity.class);
			break;
		case JUMP_TO_SCOREEXCHANGE:
			intent = new Intent(context, ScoreExchangeActivity.class);
			break;
			
		case JUMP_TO_PARKHISTORY:
			intent = new Intent(context, ParkHistoryListActivity.class);	
			break;
		case JUMP_TO_PERSONGARAGE:
			intent = new Intent(context, PersonGarageActivity.class);	
			break;
		case JUMP_TO_NONE:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
		jumpFlag = JUMP_TO_NONE;
	}
	
	/**
	 * A missing or empty userId counts as logged out: the header shows the logged-out text and the
	 * balance row is hidden. Otherwise the stored phone number is shown with the last cached
	 * "totalPrice" plus the yuan suffix, so a value appears before the next response arrives.
	 */
	private void refreshTitle() {
		if ("".equals(AppShare.getInstence(this).getString("userId", ""))) {
			Log.i("test", AppShare.getInstence(this).getString("userId", ""));
			tvUserName.setText("未登录");
			llUserScore.setVisibility(View.GONE);
		} else {
			llUserScore.setVisibility(View.VISIBLE);
			tvUserName.setText(AppShare.getInstence(this).getString("phoneNumber", ""));
			String point = AppShare.getInstence(this).getString("totalPrice", "");
			if (point == null) {
				tvUserScore.setText("0元");
			} else {
				tvUserScore.setText(point+"元");
			}
		}
	}
	
	/**
	 * One button serves two roles: logout with red styling while a userId is stored, and login
	 * with normal styling otherwise. The header becomes a shortcut to login only in the logged-out
	 * state.
	 */
	private void refreshLoginButton() {
		if (!"".equals(AppShare.getInstence(this).getString("userId", ""))) {
			// Logged in: the header no longer leads to login.
			llPersonInfoLogin.setOnClickListener(null);
			buttonLogout.setText("退出登录");
			buttonLogout.setBackgroundResource(R.drawable.red_button_bg);
			ColorStateList csl = getResources().getColorStateList(R.color.red_text_color);
			buttonLogout.setTextColor(csl);
		} else {
			buttonLogout.setText("登录");
			buttonLogout.setBackgroundResource(R.drawable.normal_button_bg);
			ColorStateList csl = getResources().getColorStateList(R.color.button_text_color);
			buttonLogout.setTextColor(csl);
			// This always holds inside the else branch. The header tap listener is only installed
			// while logged out, and removed again once logged in.
			if ("".equals(AppShare.getInstence(this).getString("userId", "")))
			{
				llPersonInfoLogin.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(PersonInfoActivity.this, LoginActivity.class);
						startActivity(intent);
					}
				});

			}
		}
	}
	
	/**
	 * Asks for confirmation before logging out; only the confirm text changes any state, and
	 * cancel just closes the dialog.
	 */
	private void quiteDialog() {
		final Dialog configDialog = new Dialog(this, R.style.selectorDialog);
		configDialog.setContentView(R.layout.normal_dialog_view);

		TextView dialog_title = (TextView) configDialog
				.findViewById(R.id.dialog_title);
		TextView dialog_message = (TextView) configDialog
				.findViewById(R.id.dialog_message);
		
		dialog_title.setText("提示");
		dialog_message.setText("确认退出该账号？");
		
		TextView sure_text = (TextView) configDialog.findViewById(R.id.sure_text);
		sure_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Removing userId is what every refresh treats as logged out. Clearing
				// isTokenError makes the next 910 reply count as a first token error again. Push
				// is stopped only if it is still running.
				AppShare.getInstence(PersonInfoActivity.this).remove("userId");
				userDataManager.isTokenError  = false;
				refreshLoginButton();
				refreshTitle();
				configDialog.dismiss();
				if (!JPushInterface.isPushStopped(ContextKeeper.getInstance()))
				{	
					JPushInterface.stopPush(ContextKeeper.getInstance());
				}
			}
		});
		TextView cancel_text = (TextView) configDialog
				.findViewById(R.id.cancel_text);
		cancel_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				configDialog.dismiss();
			}
		});

		configDialog.show();
	}
	
	@Override
	public void onClick(View v) {
		// Routes taps on the menu entries. Settings opens without a login check; the four other
		// entries defer to jumpFlag when not logged in.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.rl_park_history:
			// When logged out, isLogin opens the login screen, the target is recorded and the method
			// returns with no intent; the pending jump runs in onResume after login.
			if (userDataManager.isLogin(this)) {
				intent = new Intent(this, ParkHistoryListActivity.class);
			} else {
				jumpFlag = JUMP_TO_PARKHISTORY;
				return;
			}
			break;
		case R.id.rl_person_garage:
			if (userDataManager.isLogin(this)) {
				intent = new Intent(this, PersonGarageActivity.class);
			} else {
				jumpFlag = JUMP_TO_PERSONGARAGE;
				return;
			}
			break;
		case R.id.rl_pay_money:
			if (userDataManager.isLogin(this)) {
				intent = new Intent(this, MySpendRecordActivity.class);
				intent.putExtra("total_point", totalPoint);
			} else {
				jumpFlag = JUMP_TO_SPENDRECORD;
				return;
			}
			break;
		case R.id.rl_score_exchange:
			if (userDataManager.isLogin(this)) {
				intent = new Intent(this, ScoreExchangeActivity.class);
			} else {
				jumpFlag = JUMP_TO_SCOREEXCHANGE;
				return;
			}
			break;
		case R.id.rl_person_setting:
			intent = new Intent(this, SettingActivity.class);
			break;
		case R.id.button_logout:
			// The button reads the login state here to decide between confirming a logout and
			// opening the login screen.
			if (userDataManager.isLogin()) {
				quiteDialog();
			} else {
				intent = new Intent(this, LoginActivity.class);
			}
			break;
		}
		
		// A tap starts a screen only if no earlier tap has done so since the last resume, which
		// drops rapid double taps.
		if (intent != null && !click_flag) {
			click_flag = true;
			startActivity(intent);
		}
	}
	
	/**
	 * A Boolean false reply means failure, and a true reply does nothing. Status 910 is handled in
	 * two stages through isTokenError: the first one sets the flag, shows a toast, stops push and
	 * opens login. A second 910 while the flag is still set clears the stored user and userId,
	 * redraws and resets the flag. Any other failure shows a network error toast. A non-Boolean
	 * reply with status 0 carries the total, and other statuses show the reply text.
	 */
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		super.onReceiverNotify(action, obj, statusCode);
		if(action == Actions.HttpAction.MAIN_PAGE_GETTOTAL){
			if(obj instanceof Boolean)
			{
				boolean bool = (Boolean) obj;
				if(!bool)
				{
					// 910: token rejected by the server
					if(statusCode==910){
						// Reached only when an earlier 910 left the flag set and no logout cleared
						// it in between.
						if(userDataManager.isTokenError){
							userDataManager.removeInfo();
							AppShare.getInstence(PersonInfoActivity.this).remove("userId");
							refreshLoginButton();
							refreshTitle();
							userDataManager.isTokenError = false;
						} else {
							userDataManager.isTokenError = true;
							ZwyCommon.showToast(PersonInfoActivity.this, getString(R.string.error_token));
							if (!JPushInterface.isPushStopped(ContextKeeper.getInstance()))
							{	
								JPushInterface.stopPush(ContextKeeper.getInstance());
							}
							Intent intent = new Intent(PersonInfoActivity.this, LoginActivity.class);
							startActivity(intent);
						}
					} else {
						ZwyCommon.showToast(PersonInfoActivity.this, getString(R.string.error_network));
					}
				}
			}else{
				if(statusCode == 0){
					// The reply text must parse as a JSON object. Its "totalPrice" is cached so
					// that refreshTitle can show it on later resumes.
					JSONObject jsonObject = JSONObject.parseObject(obj.toString());
					String totalPrice = jsonObject.getString("totalPrice");
					AppShare.getInstence(PersonInfoActivity.this).putStringValue("totalPrice", totalPrice);
					tvUserScore.setText(totalPrice+"元");
				} else {
					ZwyCommon.showToast(PersonInfoActivity.this, obj.toString());
				}
			}
		}
	}

}
