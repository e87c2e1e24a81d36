/*
 * Shows a paged, pull-to-refresh list of system messages inside MyMessageActivity, with a delete
 * mode in which rows are picked and then removed in one server request. List and delete requests
 * go out through GetMessageListLogic and DeleteMessageLogic, and their replies come back in
 * onReceiverNotify, which fills dataList and sets a new Adapter on the list. The list observer is
 * added in initData, and the delete observer is added just before each delete request. The fields
 * page and flag are shared by the pull handlers, the EventBus handler and the reply callback, and
 * decide whether the next reply replaces the rows or appends them. delete_flag, switched by
 * "delete" notifications, controls the checkboxes and the bottom select/delete bar, and each row's
 * "is_select" value in its CommonDataInfo records whether that row is selected.
 */
package com.zenletec.tcms.app.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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

public class MySystemMessageFragment extends BaseFragment implements View.OnClickListener, IDataLoadListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	/**
	 * Pattern for the time label shown after a pull-down refresh. onHeaderRefresh formats it with
	 * Locale.CHINA.
	 */
	private static final String DATE_FORMAT_STR = "yyyy年MM月dd日 HH:mm";
	private Adapter adapter;
	boolean isParkSelect = false;
	boolean isFirst = true;
    int fragmentId;
	/**
	 * The Adapter holds this same list object, so clearing or filling it shows on the screen at
	 * the next notifyDataSetChanged.
	 */
	ArrayList<CommonDataInfo> dataList = new ArrayList<CommonDataInfo>();
	View bottom_view;
	TextView selectAllText, deleteAllText;
	MyMessageActivity messageActivity;
	private ListView lvMessageList;
	private PullToRefreshView pullToRefreshView;
	private String time;
	/**
	 * True means the next list reply clears dataList and restarts at page 1. Only onFooterRefresh
	 * sets it false, which makes the reply append. Every successful reply sets it back to true,
	 * and so does a failed load-more.
	 */
	private boolean flag = true;//区别上拉加载或者下来刷新
	/**
	 * Counts from 1. It goes up by one on each pull-up, and a failed load-more takes it back down
	 * by one.
	 */
	private int page = 1;//页码
	private String pageSize = "10";
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException under any other host. onDataLoadSuccess uses this
        // reference to refresh the title.
        messageActivity = (MyMessageActivity) activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Registered when the view is created and unregistered when it is destroyed, so a view
        // created again registers once.
        EventBus.getDefault().register(this);
    }

    @Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.message_fragment, null);
		bottom_view = view.findViewById(R.id.bottom_view);
		selectAllText = (TextView) view.findViewById(R.id.select_all_text);
		deleteAllText = (TextView) view.findViewById(R.id.delete_all_text);
		selectAllText.setOnClickListener(this);
		deleteAllText.setOnClickListener(this);
		lvMessageList = (ListView) view.findViewById(R.id.ll_message_list);
		pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_message_list);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		isFirst = false;

		return view;
	}

	@Override
	protected void initData() {
		// Only list replies are registered here. Delete replies are registered in deleteAllLoad,
		// right before each request.
		ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_MESSAGE_LIST, this);
		
	}
	 /**
	  * Called by EventBus on the main thread. Only "receiver" messages of type 3 trigger a reload
	  * of the system list. The adapter is there only once a list has come.
	  */
	 public void onEventMainThread(MessageInfo messageInfo){
 		if("receiver".equals(messageInfo.getAction())){
 			if(messageInfo.getType() == 3){//系统消息
 				page = 1;
 				flag = true;
 				getSystemMessageList("system");
 				if (adapter != null) {
 					adapter.notifyDataSetChanged();
 				}
 			}
 			
 		}
	    }
	/**
	 * Sends the current page as it stands, so callers set page and flag first. The reply arrives
	 * in onReceiverNotify as GET_MESSAGE_LIST.
	 */
	public void getSystemMessageList( String type){
		// page is sent as a string along with the fixed page size of "10".
		GetMessageListEntity getMessageListEntity = new GetMessageListEntity(type, String.valueOf(page), pageSize);
		GetMessageListLogic.getInstance(App.getApplication()).doRequest(Actions.HttpAction.GET_MESSAGE_LIST, getMessageListEntity, Constants.requestType.REQUEST_GET_MESSAGE_LIST);
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onHide() {

	}
	@SuppressWarnings("unchecked")
	@Override
    public void onNitificationEvent(final String action, Object data) {
    	 // With no rows the notification is ignored. A Boolean payload sets delete mode directly,
    	 // and any other payload flips it. For example, null with delete_flag false turns delete
    	 // mode on: the bar shows, and rows show checkboxes when they are bound again.
    	 if ("delete".equals(action)) {
             if (dataList == null || dataList.size() <= 0) {
                 return;
             }
             if(data!=null && data instanceof Boolean){
         		delete_flag = (Boolean) data;
         	}else{
	             delete_flag = !delete_flag;
         	}

             
             refreshDeleteView("normal");
             // The adapter is non-null here because dataList only gets rows in onReceiverNotify,
             // which then creates the adapter.
             adapter.notifyDataSetChanged();
    	 }
    	 // Unlike the other reload paths, this one reuses whatever page and flag currently hold.
    	 if("message".equals(action)&&"1".equals(data.toString())){
    		 getSystemMessageList("system");
    	 }
	}
	 
    @SuppressWarnings("deprecation")
    void refreshDeleteView(String flag) {
        if (delete_flag) {
            bottom_view.setVisibility(View.VISIBLE);
        } else {
            bottom_view.setVisibility(View.GONE);
        }
        // 正常情况
        if ("normal".equals(flag)) {
            int selectCount = getSelectCount();
            if (selectCount == dataList.size()) {
                selectAllText.setText("取消全选");
            } else {
                selectAllText.setText("全选");
            }
            if (selectCount > 0) {
                deleteAllText.setText("删除(" + selectCount + ")");
            } else {
                deleteAllText.setText("删除");
            }
        } else if ("delete".equals(flag)) {
            selectAllText.setText("全选");
            deleteAllText.setText("删除");
            bottom_view.setVisibility(View.GONE);
        }
    }
    /**
     * Counts rows whose "is_select" value is true. It walks the whole list on each call.
     */
    private int getSelectCount() {
    	int selectCount = 0;
    	for (int i = 0; i < dataList.size(); i++) {
    		CommonDataInfo myPakingInfo = dataList.get(i);
    		if (myPakingInfo.getBoolean("is_select")) {
    			selectCount++;
    		}
    	}
    	
    	return selectCount;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_all_text:// 全选
                // Acts as a toggle. When every row is already selected, it clears them all;
                // otherwise it selects them all, including rows that were selected before.
                if (getSelectCount() == dataList.size()) {
                    selectAll(false);
                } else {
                    selectAll(true);
                }
                break;
            case R.id.delete_all_text:// 删除
            	// Stops an empty selection from opening the confirmation dialog or sending a
            	// request.
            	if(getSelectCount() <= 0){
            		ZwyCommon.showToast(getActivity(), "请先选中要删除的项");
            		return;
            	}
                deleteAll();
                break;
        }
    }
    /**
     * Read by refreshDeleteView for the bar and by Adapter.getView and the row click for the
     * checkboxes. The screen only changes after a refresh or notifyDataSetChanged.
     */
    boolean delete_flag = false;
    /**
     * Writes the same value into every row, then updates the bar labels and then the list.
     */
    void selectAll(boolean flag) {
        for (int i = 0; i < dataList.size(); i++) {
        	CommonDataInfo commonDataInfo = dataList.get(i);
        	commonDataInfo.put("is_select", flag);
        }

        refreshDeleteView("normal");
        adapter.notifyDataSetChanged();
    }
    @SuppressWarnings("deprecation")
	void deleteAll() {
    	// Only the confirm button leads to a server call. Cancel just closes the dialog and leaves
    	// the selection as it is.
    	final Dialog dialog = new Dialog(getActivity(), R.style.selectorDialog);
    	View dialog_view = LayoutInflater.from(getActivity()).inflate(R.layout.normal_dialog_view, null);
		TextView dialog_title = (TextView) dialog_view.findViewById(R.id.dialog_title);
    	TextView dialog_message = (TextView) dialog_view.findViewById(R.id.dialog_message);
    	TextView cancel_text = (TextView) dialog_view.findViewById(R.id.cancel_text);
    	TextView sure_text = (TextView) dialog_view.findViewById(R.id.sure_text);
    	dialog_title.setText("提示");
    	dialog_message.setText("您确定要删除所选消息记录？");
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
					// The request is started before the dialog is dismissed, and the wait dialog
					// opens inside deleteAllLoad.
					deleteAllLoad();
					dialog.dismiss();
					
				}

			});
			
    }
    
	/**
	 * 删除所选条目
	 */
	private void deleteAllLoad() {
		// Builds one map holding "id" for each selected row. For example, with rows 2 and 5
		// selected, the request carries two maps with those rows' ids.
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < dataList.size(); i++) {
			HashMap<String, Object> messageDeleteEntity = new HashMap<String, Object>();
			CommonDataInfo commonDataInfo = dataList.get(i);
			if(commonDataInfo.getBoolean("is_select")){
				String id = commonDataInfo.getString("id");
				messageDeleteEntity.put("id", id);
				list.add(messageDeleteEntity);
			}
		}
		ObserverManager.getInstence().addObserver(Actions.HttpAction.DELETE_MESSAGE, this);
		DeleteMessageEntity deleteMessageEntity = new DeleteMessageEntity(list);
		// The wait dialog stays up until the DELETE_MESSAGE response arrives.
		DeleteMessageLogic.getInstance(getActivity()).doRequest(Actions.HttpAction.DELETE_MESSAGE, deleteMessageEntity, Constants.requestType.REQUEST_DELETE_MESSAGE);
		ProgressDialogManager.showWaiteDialog(getActivity(), "正在操作，请稍后～");

	}
	
	@Override
	public void onDataLoadStart() {

	}

	@Override
	public void onDataLoadFail() {

	}
	  @Override
	    public void onDestroyView() {
	        super.onDestroyView();
	        EventBus.getDefault().unregister(this);
	    }
	@Override
	public void onDataLoadSuccess(boolean isListEmpty) {
		// The title is refreshed with "has content" plus the fixed value 1. The loaded rows are
		// already in dataList.
		messageActivity.refreshTitle(!isListEmpty, 1);
		refreshDeleteView("normal");
		
		adapter.notifyDataSetChanged();

	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Completion runs after a 1000 ms delay. The footer spinner is closed before the request,
		// and the page number goes up by one per pull-up. The new page is then added below the
		// list.
		pullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				pullToRefreshView.onFooterRefreshComplete();
				page++;
				flag = false;
				getSystemMessageList( "system");
				
			}
		}, 1000);
	
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After 1000 ms it stamps the header with the current time and empties the list at once,
		// so no rows show until the reply arrives. It then asks again for page 1 in replace mode.
		pullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				SimpleDateFormat sdf = new SimpleDateFormat(
						DATE_FORMAT_STR, Locale.CHINA);

				time = sdf.format(new Date());
				pullToRefreshView.onHeaderRefreshComplete(time);
				dataList.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				page = 1;
				flag = true;
				getSystemMessageList( "system");
			}
		}, 1000);
	
	}
	/**
     * 服务器返回信息的回调方法
     * @param action 动作
     * @param o 返回数据
     * @param error 错误吗
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onReceiverNotify(int action, Object o, int error) {
    	// The base class handles the notification first, then this method handles the two request
    	// types it sent.
    	super.onReceiverNotify(action, o, error);
    	if (action == Actions.HttpAction.GET_MESSAGE_LIST) {
    		// A Boolean result means the request itself failed, and only false is acted on.
    		// Otherwise o holds the reply text, which is parsed when error is 0 and shown as a
    		// toast when it is not.
    		if (o instanceof Boolean) {
    			boolean b = (Boolean) o;
    			if (!b) {
    				// A load-more that failed did not load its page; the next one asks for it again.
    				if (!flag) {
    					page--;
    					flag = true;
    				}
    				// Error 910 is handled in two stages. The first time, isTokenError is set, a
    				// token-error toast is shown and the activity is closed. If isTokenError is
    				// already set, the user info and the stored "userId" are removed before
    				// closing.
    				if (error == 910) {
    					if(userDataManager.isTokenError){
    						userDataManager.removeInfo();
    						AppShare.getInstence(getActivity()).remove("userId");
    						getActivity().finish();
    						return;
    					}else{
    						userDataManager.isTokenError = true;
    						ZwyCommon.showToast(getActivity(), getString(R.string.error_token));
    						getActivity().finish();
    					}
    					
    				} else {
    					ZwyCommon.showToast(getActivity(), getString(R.string.error_network));
    				}
    			}
    		} else {//接口调通
    			if (error == 0) {
        			// Only entries whose "type" is "system" are kept, so a page of 10 from the
        			// server can show fewer rows. A load-more reply adds its rows; any other reply, also
        			// one asked for by the host activity, is a page 1 and replaces them. A new Adapter
        			// is set, which also resets the list's scroll position.
        			JSONArray messages= JSON.parseObject(o.toString()).getJSONArray("UserMessageVO");
        			if (flag) {
        				dataList.clear();
        				page = 1;
        			}
        			flag = true;
        			// For example, a reply of 10 entries in which 7 have type "system" adds 7
        			// rows, and the other 3 are dropped.
        			for(int i=0; i< messages.size();i++){
        				String messageJson = messages.getJSONObject(i).toJSONString();
        				CommonDataInfo commonDataInfo = new CommonDataInfo(messageJson);
        				if("system".equals(commonDataInfo.getString("type"))){
        					dataList.add(commonDataInfo);
        					
        				}
        			}
        			 adapter = new Adapter(getActivity(),dataList);
		        	 lvMessageList.setAdapter(adapter);

    			} else {
    				ZwyCommon.showToast(getActivity(), o.toString());
    			}
    		}
    	}
    	if(action == Actions.HttpAction.DELETE_MESSAGE){
    		// The wait dialog shown by deleteAllLoad closes on every outcome.
    		ProgressDialogManager.cancelWaiteDialog();
    		if (o instanceof Boolean) {
    			boolean b = (Boolean) o;
    			if (!b) {
    				
    				// This is the same two-stage 910 handling as for the message list. This branch
    				// also closes the activity.
    				if (error == 910) {
    					if(userDataManager.isTokenError){
    						userDataManager.removeInfo();
    						AppShare.getInstence(getActivity()).remove("userId");
    						getActivity().finish();
    					}else{
    						userDataManager.isTokenError = true;
    						ZwyCommon.showToast(getActivity(), getString(R.string.error_token));
    						getActivity().finish();
    					}
    					
    				} else {
    					ZwyCommon.showToast(getActivity(), getString(R.string.error_network));
    				}
    			}
    		} else {//接口调通
    			// On success page 1 is requested again. The bottom bar is then reset to its default
    			// labels and hidden. delete_flag itself stays as it is.
    			if (error == 0) {
    				page = 1;
    				flag = true;
    				getSystemMessageList("system");
    				refreshDeleteView("delete");

    			} else {
    				ZwyCommon.showToast(getActivity(), o.toString());
    			}
    		}
    	}
    }
    
	/**
	 * Caches a row's child views in the row's tag, so a recycled row skips findViewById.
	 */
	class ViewHolder {
		TextView tvParkMsgContent;
		TextView tvParkMsgTime;
		CheckBox cbParkMessageSelect;
		View click_view;

	}
	public class Adapter extends BaseAdapter {
		private LayoutInflater inflater;
		List<CommonDataInfo> dataInfoList;
		/**
		 * Keeps the list it is given rather than a copy, so it sees the fragment's changes to
		 * dataList. The inflater is only set when a context is passed.
		 */
		public Adapter(Context context,List<CommonDataInfo> dataInfoList) {
			if (context != null) {
				inflater = LayoutInflater.from(context);
				this.dataInfoList = dataInfoList;
			}
		}
		public void setData(List<CommonDataInfo> dataInfoList){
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

			// The position is used as the id, so ids change whenever rows are added or removed.
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A recycled row still shows the last row's state, so every field below is set again
			// on each bind.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.park_message_item, null);
				viewHolder.tvParkMsgContent = (TextView) convertView.findViewById(R.id.tv_park_msg_content);
				viewHolder.tvParkMsgTime = (TextView) convertView.findViewById(R.id.tv_park_msg_time);
				viewHolder.cbParkMessageSelect = (CheckBox) convertView.findViewById(R.id.cb_park_message_select);
				viewHolder.click_view = convertView.findViewById(R.id.click_view);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final CommonDataInfo commonDataInfo = dataInfoList.get(position);
			viewHolder.tvParkMsgContent.setText(commonDataInfo.getString("content"));// 消息内容
			viewHolder.tvParkMsgTime.setText(commonDataInfo.getString("dateRecorded"));// 消息时间
            if (delete_flag) {
                viewHolder.cbParkMessageSelect.setVisibility(View.VISIBLE);
            } else {
                viewHolder.cbParkMessageSelect.setVisibility(View.GONE);
            }
            boolean select = commonDataInfo.getBoolean("is_select");
            viewHolder.cbParkMessageSelect.setChecked(select);
	            // A new listener is attached on each bind and captures this position's data. That
	            // way a recycled view toggles the row it now shows.
	            viewHolder.click_view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						if(delete_flag){
			            	// Toggles only in delete mode. It updates the checkboxes first, then
			            	// the bar's counts and labels.
			            	commonDataInfo.put("is_select", !commonDataInfo.getBoolean("is_select"));//取反
			            	Adapter.this.notifyDataSetChanged();
			            	refreshDeleteView("normal");
		            	}
					}
				}); 
			return convertView;
		}
		
		
	}
	

}
