/*
 * Shows the user's "parking" messages in a pull-to-refresh list, with a selection mode for
 * deleting several at once. List and delete requests go out through GetMessageListLogic and
 * DeleteMessageLogic, and their replies come back in onReceiverNotify, which rebuilds the list or
 * reloads it after a delete. The fields page and flag are shared by every request path: flag false
 * means the pending list request is a load-more whose reply is appended, and true means the reply
 * replaces the list. delete_flag, set through onNitificationEvent("delete"), shows the checkboxes
 * and bottom bar. Each row's "is_select" key in dataList holds its selection.
 */
package com.zenletec.tcms.app.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenletec.tcms.app.App;
import com.zenletec.tcms.app.R;
import com.zenletec.tcms.app.info.MessageInfo;
import com.zenletec.tcms.app.ui.activity.MyMessageActivity;
import com.zenletec.tcms.app.ui.listener.IDataLoadListener;
import com.zenletec.tcms.app.ui.util.ZwyCommon;
import com.zenletec.tcms.app.ui.view.PullToRefreshView;
import com.zenletec.tcms.logic.DeleteMessageLogic;
import com.zenletec.tcms.logic.GetMessageListLogic;
import com.zenletec.tcms.logic.common.Actions;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.entity.DeleteMessageEntity;
import com.zenletec.tcms.logic.entity.GetMessageListEntity;
import com.zenletec.tcms.logic.observer.ObserverManager;
import com.zenletec.tcms.logic.util.AppShare;
import com.zenletec.tcms.logic.util.CommonDataInfo;
import com.zenletec.tcms.logic.util.ProgressDialogManager;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MyParkingMessageFragment extends BaseFragment implements View.OnClickListener, IDataLoadListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener 
{
	
	boolean isParkSelect=false;
	private ListView lvMessageList;
	/**
	 * Null until the first list reply; each successful list reply builds a new one over dataList.
	 */
	Adapter adapter;
	/**
	 * Rows shown in the list, each a parsed message plus its "is_select" flag; the adapter holds
	 * this same list.
	 */
	ArrayList<CommonDataInfo> dataList=new ArrayList<CommonDataInfo>();
	private PullToRefreshView pullToRefreshView;
	private String time;
	/**
	 * True when the next list reply should replace the rows from page 1, false while a load-more
	 * is pending; each reply sets it back to true.
	 */
	private boolean flag = true;
	/**
	 * 1-based page sent with each list request; the footer refresh raises it, and a failed
	 * load-more lowers it again.
	 */
	private int page = 1;
	private String pageSize="10";
	int fragmentId;
	MyMessageActivity messageActivity;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MyMessageActivity or this cast throws; onDataLoadSuccess uses it to
		// refresh the title.
		messageActivity=(MyMessageActivity) activity;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registered once the view exists and unregistered when it is destroyed, so a view
		// created again registers once and EventBus holds no reference after the fragment is gone.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the framework attaches the returned view itself.
		View view=inflater.inflate(R.layout.message_fragment, null);
		bottom_view=view.findViewById(R.id.bottom_view);
		selectAllText=(TextView)view.findViewById(R.id.select_all_text);
		deleteAllText=(TextView)view.findViewById(R.id.delete_all_text);
		selectAllText.setOnClickListener(this);
		deleteAllText.setOnClickListener(this);
		
		lvMessageList = (ListView) view.findViewById(R.id.ll_message_list);
		pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_message_list);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		
		
		isFirst=false;
		return view;
	}
	
	public void onEventMainThread(MessageInfo messageInfo) {
		// 处理业务
		 if ("receiver".equals(messageInfo.getAction())) {
			 // Only type 2 is handled: it reloads page 1 of parking messages. Other types are
			 // ignored.
			 switch (messageInfo.getType()) {
			
				case 2:
					page = 1;
					flag = true;
					getParkMessageList("parking");
					// The adapter is there only once a list has come.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					break;
					
				}
		}
		
	}
	
	

	@Override
	protected void initData() {
		// Only registers for list results; the first load is started by
		// onNitificationEvent("message", "0"), a pull, or an EventBus message.
		ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_MESSAGE_LIST, this);
	}
	
	
	
	public void getParkMessageList(String messageType){
		// Sends the current page and pageSize; the reply arrives later in onReceiverNotify, and
		// flag decides there whether it appends or replaces.
		GetMessageListEntity getMessageListEntity = new GetMessageListEntity(messageType, String.valueOf(page), pageSize);
		GetMessageListLogic
				.getInstance(App.getApplication())
				.doRequest(Actions.HttpAction.GET_MESSAGE_LIST,getMessageListEntity,
						Constants.requestType.REQUEST_GET_MESSAGE_LIST);
	}
	
	
	
	TextView selectAllText,deleteAllText;
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.select_all_text:
			// Acts as a toggle. With 3 of 3 rows selected it clears all of them, and with 2 of 3
			// it selects all.
			if(getSelectCount()==dataList.size()){
				selectAll(false);
			}
			else{
				selectAll(true);
			}
			break;
		case R.id.delete_all_text:
			int count=getSelectCount();
			
			// The confirm dialog opens only when at least one row is selected.
			if(count>0){
				deleteAll();
			}
			else{
				ZwyCommon.showToast(getActivity(), "请先选中要删除的项");
			}
			break;
		default:
			break;
		}
	}
	
	void selectAll(boolean isSelectAll){
		for(int i=0;i<dataList.size();i++){
			CommonDataInfo dataInfo=dataList.get(i);
				dataInfo.put("is_select", isSelectAll);
		
		}
		// Updates the bar labels before the rows are redrawn with their new checkbox states.
		refreshDeleteView("normal");
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Asks for confirmation; the request is sent only from the confirm button, and cancel just
	 * closes the dialog.
	 */
	void deleteAll(){
		final Dialog dialog=new Dialog(getActivity(), R.style.selectorDialog);
		View dialog_view=LayoutInflater.from(getActivity()).inflate(R.layout.normal_dialog_view, null);
		TextView dialog_title=(TextView)dialog_view.findViewById(R.id.dialog_title);
		TextView dialog_message=(TextView)dialog_view.findViewById(R.id.dialog_message);
		TextView cancel_text=(TextView)dialog_view.findViewById(R.id.cancel_text);
		TextView sure_text=(TextView)dialog_view.findViewById(R.id.sure_text);
		
		dialog_title.setText("提示");
		dialog_message.setText("你确定要删除所选消息记录");
		dialog.setContentView(dialog_view);
		dialog.show();
		
		cancel_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();	
			}
		});
		
		sure_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				deleteAllLoad();
				dialog.dismiss();
			}
		});
	}
	
	private void deleteAllLoad(){
		// Each selected row becomes one map holding only its "id", and the list of maps forms the
		// body of the delete request.
		List<HashMap<String, Object>> deleteIds=new ArrayList<HashMap<String,Object>>();
		for(int i=0;i<dataList.size();i++){
			String id;
			HashMap<String, Object> dHashMap=new HashMap<String, Object>();
			CommonDataInfo dataInfo=dataList.get(i);
			boolean select=dataInfo.getBoolean("is_select");
			if(select){
				id=dataInfo.getString("id");
				dHashMap.put("id", id);
				deleteIds.add(dHashMap);	
			}
		}
		// Registers for the delete result just before the request, so the reply reaches
		// onReceiverNotify.
		ObserverManager.getInstence().addObserver(Actions.HttpAction.DELETE_MESSAGE, this);
		DeleteMessageEntity deleteMessageEntity=new DeleteMessageEntity(deleteIds);
		DeleteMessageLogic
		.getInstance(getActivity())
		.doRequest(Actions.HttpAction.DELETE_MESSAGE, deleteMessageEntity,
				Constants.requestType.REQUEST_DELETE_MESSAGE);
		// The wait dialog is cancelled in this class when the delete result arrives.
		ProgressDialogManager.showWaiteDialog(getActivity(), "正在操作，请稍后～");
	}

	
	/**
	 * Selection count cached by the last "normal" call to refreshDeleteView.
	 */
	private int count;
	private int getSelectCount(){
		// Counts rows whose "is_select" is true; an empty list gives 0.
		int count_select=0;
		for(int i=0;i<dataList.size();i++){
			CommonDataInfo dataInfo=dataList.get(i);
			boolean select=dataInfo.getBoolean("is_select");
			if(select){
				count_select++;
			}
		}
		return count_select;
	}
	
	/**
	 * True while selection mode is on; it shows the bottom bar and the row checkboxes, and it
	 * allows taps on a row to change its selection.
	 */
	boolean delete_flag=false;
	View bottom_view;
	
	void refreshDeleteView(String action){
		// Bar visibility always follows delete_flag first; the "delete" branch below then hides it
		// again.
		if(delete_flag){
			bottom_view.setVisibility(View.VISIBLE);
		}
		else{
			bottom_view.setVisibility(View.GONE);
		}
		if("normal".equals(action)){
			// With 2 of 5 rows selected the labels become "全选" and "删除(2)"; with 5 of 5 the first
			// becomes "取消全选".
			count=getSelectCount();
			if(count==dataList.size()){
				selectAllText.setText("取消全选");
			}
			else{
				selectAllText.setText("全选");
			}
			if(count>0){
				deleteAllText.setText("删除("+count+")");	
			}
			else{
				deleteAllText.setText("删除");
			}
		}
		else if("delete".equals(action)){
			// "delete" resets both labels and hides the bar even while delete_flag stays true.
			selectAllText.setText("全选");
			deleteAllText.setText("删除");
			bottom_view.setVisibility(View.GONE);
			
		}
	}

	
	
	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onNitificationEvent(String type, Object obj) {
		//删除事件
		if("delete".equals(type)){
			// Selection mode cannot be toggled while no messages are shown.
			if(dataList==null || dataList.size()<=0){
				return ;
			}
			
			// A Boolean argument sets the mode outright, and any other value flips it.
			if(obj!=null && obj instanceof Boolean){
				delete_flag=(Boolean)obj;
			}
			else{
				delete_flag=!delete_flag;
			}
			refreshDeleteView("normal");
			adapter.notifyDataSetChanged();
		}
		
		if("message".equals(type)){
			// Loads the list only when the argument's text is "0".
			if(obj.toString().equals("0")){
				getParkMessageList("parking");
			}
			
		}
		
	}
	
	
	/**
	 * Binds dataInfoList rows to items. It reads the enclosing fragment's delete_flag and calls
	 * its refreshDeleteView, so it works only inside this fragment.
	 */
	public class Adapter extends BaseAdapter {
		private LayoutInflater inflater;
		List<CommonDataInfo> dataInfoList;

		public Adapter(Context context, List<CommonDataInfo> dataInfoList) {
			// With a null context the inflater and list stay null, and getCount then reports 0
			// rows.
			if (context != null) {
				inflater = LayoutInflater.from(context);
				this.dataInfoList=dataInfoList;
			}
		}

		public void setData(List<CommonDataInfo> dataInfoList) {
			this.dataInfoList = dataInfoList;
		}

		@Override
		public int getCount() {
			return dataInfoList == null ? 0 : dataInfoList.size();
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
			// Recycled item views keep their ViewHolder in the tag, so the child views are looked
			// up only once per inflated view.
			if (convertView == null) 
			{
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.park_message_item, null);
				viewHolder.tvParkMsgContent = (TextView) convertView.findViewById(R.id.tv_park_msg_content);
				viewHolder.tvParkMsgTime = (TextView) convertView.findViewById(R.id.tv_park_msg_time);
				viewHolder.cbParkMessageSelect=(CheckBox)convertView.findViewById(R.id.cb_park_message_select);
				viewHolder.click_view=convertView.findViewById(R.id.click_view);
				
				convertView.setTag(viewHolder);

			}
			else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final CommonDataInfo commonDataInfo=dataInfoList.get(position);

			viewHolder.tvParkMsgContent.setText(commonDataInfo.getString("content"));
			viewHolder.tvParkMsgTime.setText(commonDataInfo.getString("dateRecorded"));
			
			if(delete_flag){
				viewHolder.cbParkMessageSelect.setVisibility(View.VISIBLE);
			}
			else{
				viewHolder.cbParkMessageSelect.setVisibility(View.GONE);
			}
			boolean isSelect=commonDataInfo.getBoolean("is_select");
			// The checked state is set from the data on every bind because a recycled view still
			// shows its previous row's state.
			viewHolder.cbParkMessageSelect.setChecked(isSelect);
			// A new listener is set on each bind and captures this row, so a recycled view toggles
			// the row it now shows.
			viewHolder.click_view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Outside selection mode a tap does nothing here.
					if(delete_flag){
						commonDataInfo.put("is_select", !commonDataInfo.getBoolean("is_select"));	
						notifyDataSetChanged();
						refreshDeleteView("normal");
					}
					
				}
			});

			return convertView;
		}

	}


	class ViewHolder {
		TextView tvParkMsgContent;
		TextView tvParkMsgTime;
		
		CheckBox cbParkMessageSelect;
		
		View click_view;
	}

	/**
	 * 数据加载开始
	 */
	@Override
	public void onDataLoadStart() {
	}


	@Override
	public void onDataLoadFail() {
	}
	
	
	/**
	 * Set to false once initView has built the view.
	 */
	boolean isFirst=true;
	/**
	 * 数据加载成功
	 */
	
	@Override
	public void onDataLoadSuccess(boolean isEmpty) {
		ZwyCommon.showToast(getActivity(), "loadsuccess");
		// The loaded rows are already in dataList.
		messageActivity.refreshTitle(!isEmpty,0);
		refreshDeleteView("normal");
		adapter.notifyDataSetChanged();
	}
	
	
	/**
	 * 上拉刷新 加载下一页
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a one-second delay it ends the footer animation and then requests the next page.
		// flag false marks that request as a load-more, so its reply is appended.
		pullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 刷新完毕
				pullToRefreshView.onFooterRefreshComplete();
				page++;
				flag = false;
				getParkMessageList("parking");
			}
		}, 1000);
	}

	/**
	 * Pattern for the "last refreshed" text shown under the pull header, formatted with the
	 * Chinese locale.
	 */
	private static final String DATE_FORMAT_STR = "yyyy年MM月dd日 HH:mm";
	/**
	 * 下拉刷新 重新加载
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				time = new SimpleDateFormat(DATE_FORMAT_STR, Locale.CHINA)
						.format(new Date());
				// 刷新完毕
				pullToRefreshView.onHeaderRefreshComplete(time);
				// The rows are cleared before the request, so the list stays empty until the page
				// 1 reply arrives.
				dataList.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				page = 1;
				flag = true;
				getParkMessageList("parking");
			}
		}, 1000);

	}
	
	
	
	
	
	
	
	@Override
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		// Super shows the toast for a disconnected network.
		super.onReceiverNotify(action, obj, statusCode);
		if (action == Actions.HttpAction.GET_MESSAGE_LIST) {
			
			// A Boolean reply carries only a success flag; only false is handled here.
			if(obj instanceof Boolean) 
			{
				boolean isSuccess = (Boolean) obj;
				
				if (!isSuccess) 
				{
					// A load-more that failed did not load its page; the next one asks for it again.
					if (!flag) {
						page--;
						flag = true;
					}
					// On status 910 the first time, it sets isTokenError, shows the token error
					// and closes the activity. If isTokenError is already set, it clears the
					// stored user info and "userId" before closing.
					if (statusCode==910)
					{
						if (userDataManager.isTokenError) 
						{
							userDataManager.removeInfo();
							AppShare.getInstence(getActivity()).remove("userId");
							getActivity().finish();
						}
						else 
						{
							userDataManager.isTokenError=true;
							ZwyCommon.showToast(getActivity(), getString(R.string.error_token));
							getActivity().finish();
						}
					}
					else {
						ZwyCommon.showToast(getActivity(), getString(R.string.error_network));
					}
				}
				
			}
			else 
			{	
				// Status 0 carries the JSON body; any other status shows the reply's text as a
				// toast.
				if (statusCode == 0) {
					String jsonString = obj.toString();
					JSONObject jsonObject = JSON.parseObject(jsonString);
					// Messages are read from the "UserMessageVO" array of the reply.
					JSONArray messages=jsonObject.getJSONArray("UserMessageVO");
					// A load-more reply adds its items below the shown ones. Any other reply, also one
					// asked for by the host activity, is a page 1 and replaces them. Only items whose
					// type is "parking" are kept.
					if (flag) {
						dataList.clear();
						page = 1;
					}
					flag = true;
					Log.i("test", "park======"+jsonString);
					for(int i=0;i<messages.size();i++){
						jsonObject=messages.getJSONObject(i);
						jsonString=jsonObject.toJSONString();
						CommonDataInfo dataInfo=new CommonDataInfo(jsonString);
						
						if(("parking").equals(dataInfo.getString("type"))){
							dataList.add(dataInfo);
						}	
					}
					
						// A new adapter is built over dataList on every successful reply and set
						// on the list.
						adapter=new Adapter(getActivity(),dataList);
					
					lvMessageList.setAdapter(adapter);
					
				} else {
					ZwyCommon.showToast(getActivity(), obj.toString());
				}
			}
			
		}
		
		if (action == Actions.HttpAction.DELETE_MESSAGE) {
			// The wait dialog shown for the delete closes on every outcome.
			ProgressDialogManager.cancelWaiteDialog();
			// Delete failures use the same status 910 and network error handling as list failures.
			if(obj instanceof Boolean) {
				boolean isSuccess = (Boolean) obj;
				
				if (!isSuccess) {
					
					if (statusCode==910)
					{
						if (userDataManager.isTokenError) 
						{
							userDataManager.removeInfo();
							AppShare.getInstence(getActivity()).remove("userId");
							getActivity().finish();
						}
						else 
						{
							userDataManager.isTokenError=true;
							ZwyCommon.showToast(getActivity(), getString(R.string.error_token));
							getActivity().finish();
						}
					}
					else {
						ZwyCommon.showToast(getActivity(), getString(R.string.error_network));
					}
				}
			} else {	
				if (statusCode == 0) {
					String jsonString = obj.toString();
					Log.i("test", "park======"+jsonString);
					// After a successful delete, the list is reloaded from page 1 and the delete bar
					// reset.
					page = 1;
					flag = true;
					getParkMessageList("parking");
					// Resets the bar labels and hides the bar while the reload is still pending;
					// delete_flag itself is not changed.
					refreshDeleteView("delete");
					
				} else {
					ZwyCommon.showToast(getActivity(), obj.toString());
				}
			}
		}
		
	}
	
	
}
