/*
 * Wallet screen that shows the current balance and a paged list of point transactions. initData
 * sends two requests, GetTotalLogic for the balance and GetPointListLogic for the first page, and
 * registers for both actions. onReceiverNotify then fills the title text or appends the records to
 * dataList. A pull-up loads the next page onto the list, a pull-down clears it and reloads from
 * page 1, and both wait 1 second before requesting. Replies with code 910 set or act on
 * userDataManager.isTokenError, and onResume closes the screen while that flag is set.
 */
package com.zenletec.tcms.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenletec.tcms.app.R;
import com.zenletec.tcms.app.ui.util.ZwyCommon;
import com.zenletec.tcms.app.ui.view.ActionBar;
import com.zenletec.tcms.app.ui.view.PullToRefreshView;
import com.zenletec.tcms.logic.GetPointListLogic;
import com.zenletec.tcms.logic.GetTotalLogic;
import com.zenletec.tcms.logic.common.Actions;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.entity.GetPointListEntity;
import com.zenletec.tcms.logic.observer.ObserverManager;
import com.zenletec.tcms.logic.util.AppShare;
import com.zenletec.tcms.logic.util.CommonDataInfo;
import com.zenletec.tcms.logic.util.ContextKeeper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 消费记录
 */
public class MySpendRecordActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{

	/**
	 * Pattern for the last-refreshed time shown in the pull-down header, formatted with
	 * Locale.CHINA.
	 */
	private static final String DATE_FORMAT_STR = "yyyy年MM月dd日 HH:mm";
	private PullToRefreshView pullToRefreshView;
	private Adapter adapter;
	/**
	 * All loaded records. Each page reply appends to this list, and only a header refresh empties
	 * it.
	 */
	List<CommonDataInfo> dataList = new ArrayList<CommonDataInfo>();
	private boolean flag = true;
	/**
	 * 1-based page number sent with each list request and raised by one on every footer refresh;
	 * pageSize stays "10".
	 */
	private int page = 1;
	private String pageSize ="10";
	private ListView lvParentList;
	private String time;
	private TextView notificationTitleText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initLayout() {
		setContentView(R.layout.normal_list_view);
		mActionBar = (ActionBar) findViewById(R.id.action_nomal_list);
		mActionBar.setBackAction(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mActionBar.setTitle("个人钱包");
		
	}

	@Override
	protected void initData() {
		getTotal();
		getPointList();
	}
	
	/**
	 * 积分交易记录
	 * */
    private void getPointList() {
        ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_POINT_LIST, this);
        // Sends the stored token, the current page and the page size; a missing token is sent as
        // "".
        GetPointListEntity getListEntity = new GetPointListEntity(AppShare.getInstence(this).getString("token", ""),String.valueOf(page),pageSize);
        GetPointListLogic.getInstance(this).doRequest(Actions.HttpAction.GET_POINT_LIST, getListEntity,Constants.requestType.REQUEST_GET_POINT_LIST);
    }
	
	/**
	 * 获取总金额
	 * */
	private void getTotal() {
		ObserverManager.getInstence().addObserver(Actions.HttpAction.MAIN_PAGE_GETTOTAL, this);
		GetTotalLogic.getInstance(this).doRequest(Actions.HttpAction.MAIN_PAGE_GETTOTAL, null, Constants.requestType.REQUEST_GET_TOTAL);
	}
	@Override
	protected void initView() {
		lvParentList = (ListView) findViewById(R.id.parent_list);
		notificationTitleText = (TextView) findViewById(R.id.notification_title_text);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_parent_list);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_POINT_LIST, this);
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.MAIN_PAGE_GETTOTAL, this);
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After 1 second the footer is closed and the next page is requested. The reply appends to
		// dataList, so the rows from earlier pages stay in the list.
		pullToRefreshView.postDelayed(new Runnable() {
		    @Override
		    public void run() {
		    	pullToRefreshView.onFooterRefreshComplete();	    	
		    	page = page+1;
		    	flag = false;
		    	getPointList();
		    	
		    }
		}, 1000);
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Waits 1 second, stamps the refresh time, then clears the list, tells the shown adapter, and
		// restarts at page 1, so the response rebuilds the list from scratch.
		pullToRefreshView.postDelayed(new Runnable() {
		    @Override
		    public void run() {
		    	SimpleDateFormat dateFormat=new SimpleDateFormat(DATE_FORMAT_STR,Locale.CHINA); 
				time=dateFormat.format(new Date());
		    	pullToRefreshView.onHeaderRefreshComplete(time);
		    	// 清空数据
		    	dataList.clear();
		    	if (adapter != null) {
		    		adapter.notifyDataSetChanged();
		    	}
		    	page=1;
		    	getPointList();
		    }
		}, 1000);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// An earlier token error closes this screen as soon as it comes back to the foreground.
		if(userDataManager.isTokenError){
			finish(); 
		}
	}
	
	@Override
	public void onReceiverNotify(int actionId, Object obj, int codeId) {
		super.onReceiverNotify(actionId, obj, codeId);
		if( actionId == Actions.HttpAction.GET_POINT_LIST){
			//获取积分交易记录
			if(obj instanceof Boolean){
				boolean isComplete = (Boolean) obj;
				if(!isComplete){
					// The first 910 sets isTokenError, shows a toast and closes the screen. A
					// second 910 while the flag is set clears the stored user info and userId
					// before closing.
					if (codeId == 910) {
						if(userDataManager.isTokenError){
							userDataManager.removeInfo();
							AppShare.getInstence(this).remove("userId");
							finish();
						}else{
							userDataManager.isTokenError = true;
							ZwyCommon.showToast(MySpendRecordActivity.this, getString(R.string.error_token));
							finish();
						}
					} else{
						ZwyCommon.showToast(MySpendRecordActivity.this, getString(R.string.error_network));
					}
				}
			}else {
				if (codeId == 0) {
					// Each element of the UserPointVO array is turned back into JSON text and
					// wrapped in a CommonDataInfo, so the adapter can read its fields by key.
					JSONArray userPoint = JSON.parseObject(obj.toString()).getJSONArray("UserPointVO");
					for(int i=0;i<userPoint.size();i++){
						String item = userPoint.getJSONObject(i).toJSONString();
						CommonDataInfo dataInfo = new CommonDataInfo(item);
						dataList.add(dataInfo);
					}
					// A new adapter is built over the shared dataList after every page, so the
					// list shows every record loaded so far.
					adapter = new Adapter(this, dataList);
					lvParentList.setAdapter(adapter);
				} else {
					ZwyCommon.showToast(MySpendRecordActivity.this,obj.toString());
				}
			}
		}
		if( actionId == Actions.HttpAction.MAIN_PAGE_GETTOTAL){
			// Every Boolean payload is handled as a failure here, whatever its value. A 910
			// escalates in two stages like the list handler, except that the first stage stops
			// push and opens LoginActivity instead of closing the screen.
			if(obj instanceof Boolean){
				if(codeId == 910){
					if(userDataManager.isTokenError){
						userDataManager.removeInfo();
						AppShare.getInstence(this).remove("userId");
					}else{
						userDataManager.isTokenError = true;
						ZwyCommon.showToast(MySpendRecordActivity.this, getString(R.string.error_token));
						
						if(!JPushInterface.isPushStopped(ContextKeeper.getInstance())){
							JPushInterface.stopPush(ContextKeeper.getInstance());
						}
						
						Intent intent = new Intent(MySpendRecordActivity.this, LoginActivity.class);
						startActivity(intent);
					}
				}else{
					ZwyCommon.showToast(MySpendRecordActivity.this, getString(R.string.error_network));
				}
			}else{		
				// Code 0 caches totalPrice under "totalPrice" and shows it in the title text; any
				// other code shows the reply text as a toast.
				if (codeId == 0) {
					String totalPrice = JSONObject.parseObject(obj.toString()).getString("totalPrice");
					AppShare.getInstence(this).putStringValue("totalPrice", totalPrice);
					notificationTitleText.setText("余额："+totalPrice+"元");
				} else{
					ZwyCommon.showToast(MySpendRecordActivity.this,obj.toString());
				}
			}
		}
	}
	/**
	 * List adapter for the spend records
	 */
	public class Adapter extends BaseAdapter {
		private LayoutInflater inflater;
		List<CommonDataInfo> dataInfoList;
		
		/**
		 * Both fields are set only for a non-null context, and getCount reports 0 while the list
		 * is null.
		 */
		public Adapter(Context context, List<CommonDataInfo> dataInfoList) {
			if (null != context) {
				this.inflater = LayoutInflater.from(context);
				this.dataInfoList = dataInfoList;
			}
		}
		
		public void setData(List<CommonDataInfo> dataInfoList) {
			this.dataInfoList = dataInfoList;
		}

		@Override
		public int getCount() {
			return dataInfoList==null?0:dataInfoList.size();
		}

		@Override
		public Object getItem(int positon) {
			return dataInfoList.get(positon);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.my_spend_record_item_view, null);
				holder.title =(TextView) convertView.findViewById(R.id.spend_title);
				holder.time=(TextView) convertView.findViewById(R.id.spend_time);
				holder.money_number_text=(TextView) convertView.findViewById(R.id.spend_money_number_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows are reused through ViewHolder, and every field is rewritten on each call so no
			// old values remain in a reused row.
			CommonDataInfo dataInfo = dataInfoList.get(position);
			holder.time.setText(dataInfo.getString("dateRecorded"));
			holder.title.setText(dataInfo.getString("remark1"));
			
			String point = dataInfo.getString("point");
			
			// The first character of point sets the style. "-5" is shown in orange as it is, while
			// "12" is shown in green as "+12".
			CharSequence pointType = point.subSequence(0, 1);
			
			if("-".equals(pointType)){
				holder.money_number_text.setTextColor( getResources().getColor(R.color.color_orange));
				holder.money_number_text.setText(point);
			}else{
				holder.money_number_text.setTextColor( getResources().getColor(R.color.green));
				holder.money_number_text.setText("+"+point);
			}
						
			return convertView;
		}
		
	}
	
	class ViewHolder {
		public TextView title;
		public TextView time;
		public TextView money_number_text;
	}
}
