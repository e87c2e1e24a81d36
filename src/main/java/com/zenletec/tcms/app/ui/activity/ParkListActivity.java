/*
 * Shows a paged list of parking lots near the coordinates passed in the lat and lng extras, sorted
 * by distance or by price. getParkList sends a request built from the current page, sort type and
 * coordinates. Replies come back through onReceiverNotify, which initData registers for
 * GET_PARK_LIST and onDestroy removes. A pull-down reloads page 1 and replaces the rows, while a
 * pull-up asks for the next page and appends it; the flag field tells the reply handler which of
 * the two was asked for. Each row opens the park's details or starts navigation to it.
 */
package com.zenletec.tcms.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zenletec.tcms.app.R;
import com.zenletec.tcms.app.ui.manager.ImageLoaderManager;
import com.zenletec.tcms.app.ui.util.AMapUtil;
import com.zenletec.tcms.app.ui.util.ZwyCommon;
import com.zenletec.tcms.app.ui.view.ActionBar;
import com.zenletec.tcms.app.ui.view.PullToRefreshView;
import com.zenletec.tcms.app.ui.view.PullToRefreshView.OnFooterRefreshListener;
import com.zenletec.tcms.app.ui.view.PullToRefreshView.OnHeaderRefreshListener;
import com.zenletec.tcms.logic.GetParkListLogic;
import com.zenletec.tcms.logic.common.Actions;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.entity.GetParkListEntity;
import com.zenletec.tcms.logic.observer.ObserverManager;
import com.zenletec.tcms.logic.util.AppShare;
import com.zenletec.tcms.logic.util.CommonDataInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 停车场列表页面
 */
public class ParkListActivity extends BaseActivity implements OnClickListener , OnHeaderRefreshListener, OnFooterRefreshListener{
	
	private TextView tvSortingDis;//距离排序
	private TextView tvSortingPrice;//价格排序
	/**
	 * Sent as the sort parameter; onClick switches it between "dis" and "price".
	 */
	private String sortingFlag="dis";//排序类型
	private ListView lvParkList;
	private Adapter adapter;
	/**
	 * The adapter holds this same list object, so clearing it and calling notifyDataSetChanged
	 * empties the screen at once.
	 */
	List<CommonDataInfo> dataList=new ArrayList<CommonDataInfo>();
	private String lat;					//当前坐标lat及lng
	private String lng;
	private String entrance;				//导航入口
	
//	加载更多
	private PullToRefreshView pullToRefreshView;
	private String time;
	private static final String DATE_FORMAT_STR = "yyyy年MM月dd日 HH:mm";
	/**
	 * Read by onReceiverNotify when the reply arrives, so it must be set before getParkList is
	 * called.
	 */
	private boolean flag = true;								// true:刷新    false:更多
//	列表个数及列表加载的具体页数
	private int page = 1;
	/**
	 * Page number and page size are both sent as strings; page counts from 1.
	 */
	private String pageSize = "10";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// getParkList sends lat and lng, so they are read from the extras first.
		Intent intent =getIntent();
		lat=intent.getExtras().getString("lat");
		lng=intent.getExtras().getString("lng");
		
		super.onCreate(savedInstanceState);
		// setListener needs the two sort views, which initView assigns.
		setListener();
	}

	@Override
	protected void initLayout() {
		this.setContentView(R.layout.activity_park_list);
		mActionBar = (ActionBar) findViewById(R.id.action_park_list);
		mActionBar.setBackAction(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ParkListActivity.this.finish();
			}
		});
		mActionBar.setRightBtn("地图", new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the map and finishes this screen, so going back from the map does not
				// return to this list.
				Intent intent =	new Intent(ParkListActivity.this, MapActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
	private void setListener() {
		tvSortingDis.setOnClickListener(this);
		tvSortingPrice.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_PARK_LIST, this);
		getParkList();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_PARK_LIST, this);
	}

	@Override
	protected void initView() {
		
		lvParkList=(ListView) findViewById(R.id.lv_park_list);
		tvSortingDis=(TextView) findViewById(R.id.tv_sorting_dis);
		tvSortingPrice=(TextView) findViewById(R.id.tv_sorting_price);
		// Distance is the default sort, so its label starts highlighted to match sortingFlag.
		tvSortingDis.setTextColor(getResources().getColor(R.color.title_text_color));
		tvSortingPrice.setTextColor(getResources().getColor(R.color.text_color_enable));
		
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_park_list);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.tv_sorting_dis:
			sortingFlag="dis";
			tvSortingDis.setTextColor(getResources().getColor(R.color.title_text_color));
			tvSortingPrice.setTextColor(getResources().getColor(R.color.text_color_enable));
			// A new sort starts over at page 1 in replace mode; the old rows stay on screen until
			// the reply clears them.
			page = 1;
			flag = true;
			getParkList();
			break;

		case R.id.tv_sorting_price:
			sortingFlag="price";
			tvSortingPrice.setTextColor(getResources().getColor(R.color.title_text_color));
			tvSortingDis.setTextColor(getResources().getColor(R.color.text_color_enable));
			page = 1;
			flag = true;
			getParkList();
			break;
			
		default:
			break;
		}
	}
	
	private void getParkList() {
		// The token comes from AppShare and is empty if none is stored; the constructor takes lng
		// before lat.
		GetParkListEntity getParkListEntity =new GetParkListEntity(AppShare.getInstence(this).getString("token",""),String.valueOf(page),pageSize,lng,lat,sortingFlag);
		GetParkListLogic.getInstance(this).doRequest(Actions.HttpAction.GET_PARK_LIST, getParkListEntity, Constants.requestType.REQUEST_GET_PARK_LIST);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a one-second delay the footer is closed and the next page is asked for in append
		// mode, e.g. page goes from 2 to 3 before the request.
		pullToRefreshView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				pullToRefreshView.onFooterRefreshComplete();
				page += 1;
				//more操作
				flag = false;
				getParkList();
			}
		}, 1000);
		
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After a one-second delay the header is stamped with the current time, the rows are
		// emptied and page 1 is reloaded in replace mode.
		pullToRefreshView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Formatted in the Chinese locale with the year-month-day-hour-minute pattern in
				// DATE_FORMAT_STR.
				time = new SimpleDateFormat(DATE_FORMAT_STR,Locale.CHINA).format(new Date());
				pullToRefreshView.onHeaderRefreshComplete(time);
				
				// 刷新操作
				dataList.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				page = 1;
				flag = true;
				//refresh操作
				getParkList();
			}
		}, 1000);

		
	}
	
	@Override
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		super.onReceiverNotify(action, obj, statusCode);

		if (action == Actions.HttpAction.GET_PARK_LIST) {
			// A Boolean obj reports the request outcome; only false is acted on, and true changes
			// nothing.
			if (obj instanceof Boolean) {
				if (!(Boolean) obj) {
					// A load-more that failed did not load its page; the next one asks for it again.
					if (!flag) {
						page -= 1;
					}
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
					// With status 0 the parks come in the reply's info array; any other status
					// shows the reply text as a toast.
					JSONArray parks = JSON.parseObject(obj.toString()).getJSONArray("info");
					// A load-more reply adds its rows below the shown ones; any other replaces them.
					if (flag) {
						dataList.clear();
					}
					for (int i = 0; i < parks.size(); i++) {
						// Each park's JSON text is wrapped in a CommonDataInfo, which the adapter
						// reads fields from by name.
						String item = parks.getJSONObject(i).toJSONString();
						CommonDataInfo dataInfo = new CommonDataInfo(item);
						dataList.add(dataInfo);
					}

					// A new adapter is built over the same dataList and set on the list for every
					// reply.
					adapter = new Adapter(this, dataList);
					lvParkList.setAdapter(adapter);
				} else {
					ZwyCommon.showToast(this, obj.toString());
				}
			}
		}
	}
	
	//数据适配器
	public class Adapter extends BaseAdapter{
		
		private LayoutInflater inflater;
		List<CommonDataInfo> dataInfoList;
		
		/**
		 * The inflater and the list are set only for a non-null context; otherwise the list stays
		 * null and getCount reports 0 rows.
		 */
		public Adapter(Context context,List<CommonDataInfo> dataInfoList){
			
			if(context!=null){
				inflater = LayoutInflater.from(context);
				this.dataInfoList = dataInfoList;
			}
		}
		public void setData(List<CommonDataInfo> dataInfoList){
			this.dataInfoList =dataInfoList;
		}

		@Override
		public int getCount() {
			return dataInfoList==null?0:dataInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled. A new row inflates its views once and keeps them in a ViewHolder
			// tag, and a reused row takes them back from that tag, so every text and listener
			// below is set again for this position.
			if(convertView==null){
				viewHolder  = new ViewHolder();
				
				convertView = inflater.inflate(R.layout.park_list_item, null);
				viewHolder.tvParkName=(TextView) convertView.findViewById(R.id.tv_park_name);
				viewHolder.tvParkDistance=(TextView) convertView.findViewById(R.id.tv_park_distance);
				viewHolder.tvParkType=(TextView) convertView.findViewById(R.id.tv_park_type);
				viewHolder.tvParkPrice=(TextView) convertView.findViewById(R.id.tv_park_price);
				viewHolder.tvParkTnum=(TextView) convertView.findViewById(R.id.tv_park_tnum);
				viewHolder.tvParkFnum=(TextView) convertView.findViewById(R.id.tv_park_fnum);
				
				viewHolder.tvParkAddress=(TextView) convertView.findViewById(R.id.tv_park_address);
				viewHolder.ivParkNavigation=(ImageView) convertView.findViewById(R.id.iv_park_navigation);
				viewHolder.ivParkImg = (ImageView) convertView.findViewById(R.id.iv_park_img);
				
				viewHolder.viewClick=convertView.findViewById(R.id.view_click);
				
				convertView.setTag(viewHolder);
				
			}else{
				viewHolder	= (ViewHolder) convertView.getTag();
			}
			CommonDataInfo commonDataInfo =dataInfoList.get(position);
			
			// id and name are final so the click listeners below can capture them.
			final String id=commonDataInfo.getString("id");//停车场id
			final String name=commonDataInfo.getString("name");//停车场名称
			
			viewHolder.tvParkName.setText(name);
			double distance = commonDataInfo.getDouble("dis");
			// The distance is truncated to a whole number before formatting, e.g. 1234.9 becomes
			// 1234.
			String dis = AMapUtil.formatDistance((int)distance);
			viewHolder.tvParkDistance.setText(dis);
			
			viewHolder.tvParkType.setText("收费停车场");
			final String parkEntrance=commonDataInfo.getString("entrance");
			entrance=parkEntrance;
			viewHolder.tvParkPrice.setText(commonDataInfo.getString("price"));
			viewHolder.tvParkTnum.setText("(总车位"+commonDataInfo.getString("totalSpace")+")");
			
			int free_num=commonDataInfo.getInt("surplusSpace");//剩余停车位
			// Fewer than 20 free spaces shows the count in red, otherwise in deep grey; a count of
			// 0 shows 已满 instead of the number.
			if(free_num < 20){
				viewHolder.tvParkFnum.setTextColor(Color.RED);
			}else if( free_num >= 20){
				viewHolder.tvParkFnum.setTextColor(getResources().getColor(R.color.color_deep_grey));
			}
			
			if(free_num==0){
				viewHolder.tvParkFnum.setText("已满");
			}else if(free_num!=0){
				viewHolder.tvParkFnum.setText(free_num+"");
			}
			viewHolder.tvParkAddress.setText(commonDataInfo.getString("address"));
			
			// The list_img drawable is passed with the park's img value for the loader to use on
			// this row's image view.
			ImageLoaderManager.getInstance().displayImage(commonDataInfo.getString("img"), viewHolder.ivParkImg ,R.drawable.list_img, 5);
			
			final String toLat=commonDataInfo.getString("lat");
			final String toLng=commonDataInfo.getString("lng");
			viewHolder.viewClick.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					// The park's own coordinates go in the lat and lng extras, which
					// ParkListDetailsActivity reads along with id and name.
					Intent intent =new Intent (ParkListActivity.this,ParkListDetailsActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("name", name);
					intent.putExtra("lat", toLat);
					intent.putExtra("lng", toLng);
					startActivity(intent);
				}
			});
			
			viewHolder.ivParkNavigation.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent =new Intent(ParkListActivity.this, SimpleNaviActivity.class);
					// REORDER_TO_FRONT brings an already running SimpleNaviActivity forward
					// instead of starting another. Without both coordinates the tap does nothing.
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					if (toLat!=null&&toLng!=null) {
						intent.putExtra("toLat", toLat);
						intent.putExtra("toLng", toLng);
						intent.putExtra("entrance", parkEntrance);
						startActivity(intent);
					}
				}
			});
		
			return convertView;
		}
	}
	/**
	 * Keeps one row's views so that a recycled row does not look them up again.
	 */
	class ViewHolder {
		TextView tvParkName;
		TextView tvParkDistance;
		TextView tvParkType;
		TextView tvParkPrice;
		TextView tvParkTnum;
		TextView tvParkFnum;
		TextView tvParkAddress;
		ImageView ivParkNavigation;
		ImageView ivParkImg;
		View viewClick;
	}
}
