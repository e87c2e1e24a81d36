/*
 * Shows one parking lot's details, fetched by the id passed in the intent. GetParkDetails sends
 * the request from onCreate. onReceiverNotify, which initData registers for GET_PARK_LIST_DETAIL
 * and onDestroy removes, fills the views from the info object in the reply. The same reply sets
 * toLat, toLng and entrance, which the address row uses to start navigation.
 */
package com.zenletec.tcms.app.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenletec.tcms.app.R;
import com.zenletec.tcms.app.ui.manager.ImageLoaderManager;
import com.zenletec.tcms.app.ui.util.ZwyCommon;
import com.zenletec.tcms.app.ui.view.ActionBar;
import com.zenletec.tcms.logic.GetParkListDetailsLogic;
import com.zenletec.tcms.logic.common.Actions;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.entity.GetParkListDetailsEntity;
import com.zenletec.tcms.logic.observer.ObserverManager;
import com.zenletec.tcms.logic.util.CommonDataInfo;
import com.zenletec.tcms.logic.util.ProgressDialogManager;

public class ParkListDetailsActivity extends BaseActivity {
	
	private ImageView ivDetailImg;
	private TextView tvDetailName;
	private TextView tvParklistType;
	private TextView tvParklisPrice;
	private TextView tvParklistFree;
	private TextView tvParklistTotal;
	private TextView tvParklistAddress;
	private TextView tvParklistEntrance;
	private TextView tvParklistPosition;
	private TextView tvParklistIntroduction;
	private TextView tvParklistEnttype;
	private TextView tvFeesRules;
	
	private RelativeLayout rlParklistAddress;
	private String id;
	private String name;
	private String lat;
	private String lng;
	private String toLat;
	private String toLng;
	private String entrance;				//导航入口
	
	// 列表个数及列表加载的具体页数
	private int page = 1;
	private String pageSize = "10";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent =getIntent();
		// The id extra selects the park to request; name becomes the title.
		id=intent.getExtras().getString("id");
		name=intent.getExtras().getString("name");
		lat=intent.getExtras().getString("lat");
		lng=intent.getExtras().getString("lng");
		
		GetParkDetails();
		
		// rlParklistAddress and mActionBar, used below, are assigned in initView and initLayout.
		rlParklistAddress.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent =	new Intent(ParkListDetailsActivity.this, SimpleNaviActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// toLat and toLng stay null until a successful reply arrives, so a tap before then
				// does nothing.
				if(toLat!=null&&toLng!=null){
					intent.putExtra("toLat", toLat);
					intent.putExtra("toLng", toLng);
					intent.putExtra("entrance", entrance);
					startActivity(intent);
				}
			}
		});
		
		mActionBar.setBackAction(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					ParkListDetailsActivity.this.finish();
				
			}
		});
		
		// The title comes from the intent's name extra; the name in the reply fills tvDetailName
		// instead.
		mActionBar.setTitle(name);
	}

	private void GetParkDetails() {
		GetParkListDetailsEntity getParkListDetailsEntity=new  GetParkListDetailsEntity(id);
		GetParkListDetailsLogic.getInstance(this).doRequest(Actions.HttpAction.GET_PARK_LIST_DETAIL, getParkListDetailsEntity, Constants.requestType.REQUEST_GET_PARK_LIST_DETAIL);
	}

	@Override
	protected void initLayout() {
		this.setContentView(R.layout.activity_parklist_detail);
		
		mActionBar = (ActionBar) findViewById(R.id.action_park_list_details);
	}

	@Override
	protected void initData() {
		ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_PARK_LIST_DETAIL, this);
		
	}

	

	@Override
	protected void initView() {
		
		ivDetailImg=(ImageView) findViewById(R.id.iv_detail_img);
		tvDetailName=(TextView) findViewById(R.id.tv_detail_name);
		tvParklistType=(TextView) findViewById(R.id.tv_parklist_type);
		tvParklisPrice=(TextView) findViewById(R.id.tv_parklist_price);
		tvParklistFree=(TextView) findViewById(R.id.tv_parklist_free);
		tvParklistTotal=(TextView) findViewById(R.id.tv_parklist_total);
		tvParklistAddress=(TextView) findViewById(R.id.tv_parklist_address);
		tvParklistEntrance=(TextView) findViewById(R.id.tv_parklist_entrance);
		tvParklistPosition=(TextView) findViewById(R.id.tv_parklist_position);
		tvParklistIntroduction=(TextView) findViewById(R.id.tv_parklist_introduction);
		tvFeesRules=(TextView) findViewById(R.id.tv_fees_rules);
		rlParklistAddress=(RelativeLayout) findViewById(R.id.rl_parklist_address);
		tvParklistEnttype=(TextView) findViewById(R.id.tv_parklist_enttype);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_PARK_LIST_DETAIL, this);
	}

	@Override
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		super.onReceiverNotify(action, obj, statusCode);
		// The waiting dialog is closed on every notification, whatever its action.
		ProgressDialogManager.cancelWaiteDialog();
		if (action == Actions.HttpAction.GET_PARK_LIST_DETAIL) {
			
			if (obj instanceof Boolean) {
				if (!(Boolean) obj) {

					// Status 910 is handled as a token error: the user is told and sent to
					// LoginActivity. Any other failure shows the network error.
					if (statusCode == 910) {
						ZwyCommon.showToast(this, getString(R.string.error_token));
						Intent intent = new Intent(this, LoginActivity.class);
						startActivity(intent);
					} else {
						ZwyCommon.showToast(this, getString(R.string.error_network));
					}
				}
			} else {
				if (statusCode == 0) {
					// With status 0 the park comes in the reply's info object; any other status
					// shows the reply text as a toast.
					JSONObject parkInfo = JSON.parseObject(obj.toString()).getJSONObject("info");
					
					CommonDataInfo dataInfo = new CommonDataInfo(parkInfo.toString());
					
					toLat = dataInfo.getString("lat");
					toLng=dataInfo.getString("lng");
					
					ImageLoaderManager.getInstance().displayImage(dataInfo.getString("img"), ivDetailImg);
					
					tvDetailName.setText(dataInfo.getString("name"));
					tvParklistType.setText("收费停车场");
					tvParklisPrice.setText(dataInfo.getString("price"));
					// Free and total spaces sit side by side, e.g. "12" and "/80". Fewer than 20
					// free shows the count in red, otherwise in deep grey.
					tvParklistTotal.setText("/"+dataInfo.getString("totalSpace"));
					
					int free_num=dataInfo.getInt("surplusSpace");//剩余停车位
					if(free_num < 20){
						tvParklistFree.setTextColor(Color.RED);
					}else if( free_num >= 20){
						tvParklistFree.setTextColor(getResources().getColor(R.color.color_deep_grey));
					}
					
					// The type field fills both tvParklistEnttype and tvParklistPosition.
					tvParklistEnttype.setText(dataInfo.getString("type"));
					tvParklistFree.setText(free_num+"");
					tvParklistAddress.setText(dataInfo.getString("address"));
					tvParklistIntroduction.setText(dataInfo.getString("intro"));
					
					// entrance is shown here and also kept for the navigation tap on the address
					// row.
					entrance=dataInfo.getString("entrance");
					tvParklistEntrance.setText(entrance);
					
					tvFeesRules.setText(dataInfo.getString("feesRules"));
					tvParklistPosition.setText(dataInfo.getString("type"));
					
				} else {
					ZwyCommon.showToast(this, obj.toString());
				}
			}
		}
	}
}
