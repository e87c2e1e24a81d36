/*
 * Lets the user link a licence plate to an account by picking a region prefix, typing the rest of
 * the plate, choosing a brand and one of three body categories, then submitting an add-car
 * request. The brand arrives from another screen by broadcast or by a CarInfo event, and either
 * path updates the same brand fields and re-checks the buttons. The "type" extra decides the mode:
 * "reg" shows the confirm/cancel pair and sends the user to the main screen when leaving, while
 * "info" shows a single add button. A server reply comes back through onReceiverNotify, registered
 * in initData and removed in onDestroy.
 */
package com.zenletec.tcms.app.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zenletec.tcms.app.App;
import com.zenletec.tcms.app.R;
import com.zenletec.tcms.app.info.CarInfo;
import com.zenletec.tcms.app.ui.util.PhoneNumberUtil;
import com.zenletec.tcms.app.ui.util.ZwyCommon;
import com.zenletec.tcms.app.ui.view.ActionBar;
import com.zenletec.tcms.logic.AddCarLogic;
import com.zenletec.tcms.logic.common.Actions;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.entity.AddCarEntity;
import com.zenletec.tcms.logic.observer.ObserverManager;
import com.zenletec.tcms.logic.util.AppShare;
import com.zenletec.tcms.logic.util.CommonDataInfo;
import com.zenletec.tcms.logic.util.ContextKeeper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BindCarActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
	private LinearLayout llBindCar;

	TextView select_car_model_text;
	StringBuilder builder;
	private TextView tvCarCity;
	ImageView city_image_view;

	CommonDataInfo dataInfo;

	String brand_id;
	String brand;
	String type;
	String carNum;
	Button add_button;
	private LinearLayout llSelectCity;
	private LinearLayout ll_car_number;
	private GridView gvView;

	/**
	 * True while the region-prefix grid is open; refreshCity turns this flag into grid visibility
	 * and the arrow icon.
	 */
	boolean selectProvence;

	View select_car_model;
	TextView model_1;
	TextView model_2;
	TextView model_3;

	private Button addButton;
	private Button addCancel;
	private Button addSubmit;

	/**
	 * Filled in initView in the same order as the cate values, so index 0, 1 and 2 map to
	 * "standard", "suv" and "seven" in selectCarModel.
	 */
	TextView[] models = new TextView[3];
	EditText car_number_edit;
	String plate_number;

	/**
	 * There are 31 one-character plate prefixes; each one becomes a grid cell, and the chosen one
	 * is put in front of the typed plate in addCar.
	 */
	String[] cityArray = { "京", "津", "冀", "晋", "蒙", "辽", "吉", "黑", "沪", "苏", "浙",
			"皖", "闽", "赣", "鲁", "豫", "鄂", "湘", "粤", "桂", "琼", "渝", "川", "黔", "云",
			"藏", "陕", "甘", "青", "宁", "新" };
	
	List<HashMap<String, Object>> cityList = new ArrayList<HashMap<String, Object>>();
	
	/**
	 * Receives the brand picked on the model-selection screen, stores its id and name, and
	 * re-evaluates whether submitting is allowed.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("select_car_model_action".equals(action)) {
				brand_id = intent.getStringExtra("id");
				brand = intent.getStringExtra("brand");
				select_car_model_text.setText(brand);
				refreshButton();
			}
		}
	};

	String cate = "standard";

	/**
	 * 保险公司
	 */
	private static final int INSURANCE = 0x8080;
	String insurance = "";

	/**
	 * Forces the plate input to upper case as the user types.
	 */
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			refreshButton();
			// The watcher detaches itself before setText, because setText would otherwise fire
			// onTextChanged again and recurse without end. For example, typing "ab12" becomes
			// "AB12", with the cursor moved to the end at index 4.
			car_number_edit.removeTextChangedListener(this);
			car_number_edit.setText(s.toString().toUpperCase());
			car_number_edit.setSelection(s.toString().length());
			car_number_edit.addTextChangedListener(this);
			plate_number = car_number_edit.getText().toString().trim();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		Intent intent = getIntent();
		// getExtras() must be non-null, so every caller has to pass a "type" extra. Any value
		// other than "reg" or "info" leaves both button sets as the layout defines them.
		type = intent.getExtras().getString("type");

		if ("reg".equals(type)) {
			// These views must already be bound by the time super.onCreate returns, or these calls
			// throw NullPointerException.
			llBindCar.setVisibility(View.VISIBLE);
			addButton.setVisibility(View.GONE);
		} else if ("info".equals(type)) {
			llBindCar.setVisibility(View.GONE);
			addButton.setVisibility(View.VISIBLE);
		}
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		// Sizes each grid column to one ninth of the screen width; for example, 1080 px gives 120
		// px per column.
		gvView.setColumnWidth(width / 9);
		gvView.setSelector(new ColorDrawable(0));

		IntentFilter filter = new IntentFilter();
		filter.addAction("select_car_model_action");
		registerReceiver(receiver, filter);
		HashMap<String, Object> map = null;
		for (int i = 0; i < cityArray.length; i++) {
			map = new HashMap<String, Object>();
			map.put("cityName", cityArray[i]);
			cityList.add(map);
		}
		SimpleAdapter cityAdapter = new SimpleAdapter(this,
				cityList, R.layout.city_list_item, new String[]{"cityName"},
				new int[]{R.id.tv_city_list_item});
		gvView.setAdapter(cityAdapter);
		gvView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Each row is the map built above, so "cityName" holds the prefix. Picking one
				// also closes the grid.
				HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
				tvCarCity.setText(item.get("cityName").toString());
				selectProvence = false;
				refreshCity();
			}

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the three registrations (EventBus, broadcast receiver, observer) so the destroyed
		// activity no longer receives callbacks.
		EventBus.getDefault().unregister(this);
		unregisterReceiver(receiver);
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.ADD_CAR, this);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.add_car_view);

		mActionBar = (ActionBar) findViewById(R.id.action_add_car);

		mActionBar.setBackAction(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jumpToMain();
				finish();
			}
		});
		mActionBar.setTitle("关联车牌");
	}

	private void jumpToMain() {
		// Only the registration flow opens the main screen; in "info" mode the callers just
		// finish.
		if ("reg".equals(type)) {
			Intent intent = new Intent(this, MainActivity.class);
			this.startActivity(intent);
			App.getApplication().exitAll();
		}
	}

	@Override
	protected void initData() {
		ObserverManager.getInstence().addObserver(Actions.HttpAction.ADD_CAR,
				this);
	}

	@Override
	protected void initView() {
		// When this extra is present, the screen is prefilled from an existing car.
		dataInfo = (CommonDataInfo) getIntent()
				.getSerializableExtra("CommonDataInfo");
		llBindCar = (LinearLayout) findViewById(R.id.ll_bind_car);
		addButton = (Button) findViewById(R.id.add_button);
		addCancel = (Button) findViewById(R.id.add_cancel);
		addSubmit = (Button) findViewById(R.id.add_submit);
		
		gvView = (GridView) findViewById(R.id.gv_view);
		llSelectCity = (LinearLayout) findViewById(R.id.ll_select_city);
		tvCarCity = (TextView) findViewById(R.id.tv_car_city);
		city_image_view = (ImageView) findViewById(R.id.city_image_view);

		car_number_edit = (EditText) findViewById(R.id.car_number_edit);
		add_button = (Button) findViewById(R.id.add_button);
		add_button.setOnClickListener(this);
		select_car_model = findViewById(R.id.select_car_model);
		select_car_model.setOnClickListener(this);
		car_number_edit.addTextChangedListener(watcher);

		select_car_model_text = (TextView) findViewById(R.id.select_car_model_text);

		model_1 = (TextView) findViewById(R.id.model_1);
		model_2 = (TextView) findViewById(R.id.model_2);
		model_3 = (TextView) findViewById(R.id.model_3);

		ll_car_number = (LinearLayout) findViewById(R.id.ll_car_number);
		car_number_edit.setOnFocusChangeListener(this);
		ll_car_number.setOnClickListener(this);

		model_1.setOnClickListener(this);
		model_2.setOnClickListener(this);
		model_3.setOnClickListener(this);
		addButton.setOnClickListener(this);
		addCancel.setOnClickListener(this);
		addSubmit.setOnClickListener(this);

		llSelectCity.setOnClickListener(this);

		models[0] = model_1;
		models[1] = model_2;
		models[2] = model_3;

		if (dataInfo != null) {
			plate_number = dataInfo.getString("plate_number");
			brand_id = dataInfo.getString("brand_id");
			brand = dataInfo.getString("brand");
			cate = dataInfo.getString("cate");
			insurance = dataInfo.getString("insurers_name");
			// performClick goes through onClick, which sets cate again and highlights the matching
			// tab. Any other cate value leaves every tab unhighlighted but keeps cate non-empty.
			if ("standard".equals(cate)) {
				model_1.performClick();
			} else if ("suv".equals(cate)) {
				model_2.performClick();
			} else if ("seven".equals(cate)) {
				model_3.performClick();
			}

			select_car_model_text.setText(brand);
			// Setting the text triggers the watcher, which upper-cases the plate and calls
			// refreshButton.
			car_number_edit.setText(plate_number);
		}

		// Run once more so the buttons also reflect state when no prefill happened.
		refreshButton();
	}

	private void selectCarModel(int cate_type) {
		// Only the index equal to cate_type gets the highlight; for example, 1 highlights model_2
		// and clears model_1 and model_3.
		for (int i = 0; i < models.length; i++) {
			if (cate_type == i) {
				models[i].setBackgroundResource(R.drawable.car_model_select_bg);
			} else {
				models[i].setBackgroundDrawable(null);
			}
		}
	}

	private void refreshButton() {
		// Re-reads the field from the input each time, so plate_number stays current before addCar
		// uses it.
		plate_number = car_number_edit.getEditableText().toString()
				.toUpperCase();
		// Submitting needs all three values: plate text, brand and category. The region prefix is
		// not checked here, because it comes from the grid.
		if (TextUtils.isEmpty(plate_number) || TextUtils.isEmpty(brand)
				|| TextUtils.isEmpty(cate)) {
			add_button.setEnabled(false);
			addSubmit.setEnabled(false);
		} else {
			add_button.setEnabled(true);
			addSubmit.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		// Runs before every click is dispatched, so the soft keyboard closes whichever view was
		// tapped.
		ZwyCommon.hideInputMethod(this);
		switch (v.getId()) {
		case R.id.title_left_text:
			jumpToMain();
			finish();
			break;
		case R.id.ll_select_city:
			// Tapping the prefix row toggles the grid, so a second tap closes it.
			selectProvence = !selectProvence;
			refreshCity();
			break;
		case R.id.ll_car_number:
			gvView.setVisibility(View.GONE);
			city_image_view.setImageResource(R.drawable.city_list_arrow_up);
			break;
		case R.id.car_number_edit:
			Log.i("test", "=================click");
			gvView.setVisibility(View.GONE);
			city_image_view.setImageResource(R.drawable.city_list_arrow_up);
			break;
		case R.id.select_car_model:
			Intent intent = new Intent();
			intent.setClass(this, SelectCarModelActivity.class);
			startActivity(intent);
			break;
		case R.id.model_1:
			cate = "standard";
			selectCarModel(0);
			break;
		case R.id.model_2:
			cate = "suv";
			selectCarModel(1);
			break;
		case R.id.model_3:
			cate = "seven";
			selectCarModel(2);
			break;
		case R.id.add_cancel:
			jumpToMain();
			finish();
			break;
		case R.id.add_submit:
			addCar();
			break;
		case R.id.add_button:
			addCar();
			break;

		default:
			break;
		}
	}

	private void addCar() {
		if (TextUtils.isEmpty(plate_number)) {
			ZwyCommon.showToast(this, "请输入车牌号");
		} else {
			// The full plate is the shown prefix followed by the typed text; for example, "京" plus
			// "A12345" gives "京A12345". That full value is validated and sent, and it is kept in
			// carNum for the reply messages.
			builder = new StringBuilder(tvCarCity.getText().toString());
			carNum = builder.append(plate_number).toString();
			if (!PhoneNumberUtil.isRightCarNum(carNum)) {
				ZwyCommon.showToast(this, "请输入正确的车牌号码");
			} else {
				AddCarEntity addCarEntity = new AddCarEntity(brand_id, cate,
						carNum);
				AddCarLogic.getInstance(this).doRequest(
						Actions.HttpAction.ADD_CAR, addCarEntity, Constants.requestType.REQUEST_ADD_CAR);
			}
		}
	}

	/**
	 * Called by EventBus on the main thread between register in onCreate and unregister in
	 * onDestroy. Unlike the broadcast path, this also replaces plate_number, but it does not
	 * change the input text.
	 */
	public void onEventMainThread(CarInfo event) {
		brand_id = event.getId();
		brand = event.getCarBrandName();
		plate_number = event.getPlateNumber();
		select_car_model_text.setText(brand);
		refreshButton();
	}

	void refreshCity() {
		// The arrow icon mirrors the grid state: one drawable while the grid is open, the "up"
		// drawable while it is hidden.
		if (selectProvence) {
			gvView.setVisibility(View.VISIBLE);
			city_image_view.setImageResource(R.drawable.city_list_arrow);
		} else {
			gvView.setVisibility(View.GONE);
			city_image_view.setImageResource(R.drawable.city_list_arrow_up);
		}
	}
	
	private void showBindErrorView() {
		// Builds a two-choice dialog naming carNum as already bound. Confirming opens the
		// complaint screen with that plate, and cancelling only dismisses the dialog.
		final Dialog dialog = new Dialog(this, R.style.selectorDialog);
		View dialog_view = LayoutInflater.from(this).inflate(
				R.layout.normal_dialog_view, null);
		TextView dialog_title = (TextView) dialog_view
				.findViewById(R.id.dialog_title);
		TextView dialog_message = (TextView) dialog_view
				.findViewById(R.id.dialog_message);
		TextView cancel_text = (TextView) dialog_view
				.findViewById(R.id.cancel_text);
		TextView sure_text = (TextView) dialog_view
				.findViewById(R.id.sure_text);
		dialog_title.setText("绑定提示");
		dialog_message.setText(carNum+"已被绑定，\n您要申诉找回吗？");
		dialog.setContentView(dialog_view);
		dialog.show();

		cancel_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		sure_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BindCarActivity.this,
						ComplaintActivity.class);
				intent.putExtra("plate_number", carNum);
				startActivity(intent);
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focusing the plate input closes the prefix grid so the two never show at once.
		if (hasFocus) {
			Log.i("test", "=================获得焦点");
			gvView.setVisibility(View.GONE);
			city_image_view.setImageResource(R.drawable.city_list_arrow_up);
		} else {
			Log.i("test", "=================失去焦点");
		}
	}
	
	@Override
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		super.onReceiverNotify(action, obj, statusCode);
		if (action == Actions.HttpAction.ADD_CAR) {
			// A Boolean payload signals a failed request. A false value with status 910 is handled
			// as a token error, and any other status shows a network error.
			if (obj instanceof Boolean) {
				if (!((Boolean) obj)) {
					if (statusCode == 910) {
						// The token error is handled in two steps. The first 910 sets the flag,
						// shows a toast, stops push if running and opens the login screen. A later
						// 910 while the flag is set clears the stored user info and userId and
						// resets the flag.
						if (userDataManager.isTokenError) {
							userDataManager.removeInfo();
							AppShare.getInstence(this).remove("userId");
							userDataManager.isTokenError = false;
						} else {
							userDataManager.isTokenError = true;
							ZwyCommon.showToast(this,
									getString(R.string.error_token));
							if (!JPushInterface.isPushStopped(ContextKeeper
									.getInstance())) {
								JPushInterface.stopPush(ContextKeeper
										.getInstance());
							}
							Intent intent = new Intent(this,
									LoginActivity.class);
							startActivity(intent);
						}
					} else {
						ZwyCommon.showToast(this,
								getString(R.string.error_network));
					}
				}
			} else {
				// A non-Boolean payload carries a server message. Status 0 means success: the
				// message is shown and the screen closes. Status 9999 with the "bound" text opens
				// the appeal dialog, and the "added" text warns about a duplicate. Other 9999
				// texts and other statuses are ignored.
				if (statusCode == 0) {
					ZwyCommon.showToast(this, obj.toString());
					finish();
				} else if (statusCode == 9999) {
					if ("已绑定".equals(obj.toString())) {
						showBindErrorView();
					} else if ("已添加".equals(obj.toString())) {
						ZwyCommon.showToast(this, carNum + "已添加，请勿重复添加");
					}
				}
			}
		}
	}
}
