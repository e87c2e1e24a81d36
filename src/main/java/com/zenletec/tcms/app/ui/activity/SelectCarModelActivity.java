/*
 * Lets the user pick a car brand, or one of a brand's sub-entries, from a list requested over
 * HTTP. initData registers this screen as the GET_BRAND_LIST observer and sends the request.
 * onReceiverNotify parses the reply, orders the records by their firstLetter through filledData
 * and the pinyin comparator, and hands them to the brand adapter. The side letter bar jumps the
 * list using the adapter's position lookup, and a brand row either finishes the pick or fills the
 * child panel, which back closes before leaving. A finished pick is posted on the default EventBus
 * as a CarInfo and the screen closes, and onDestroy removes the observer again.
 */
package com.zenletec.tcms.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenletec.tcms.app.R;
import com.zenletec.tcms.app.info.CarInfo;
import com.zenletec.tcms.app.info.SortModel;
import com.zenletec.tcms.app.ui.manager.ImageLoaderManager;
import com.zenletec.tcms.app.ui.util.CharacterParser;
import com.zenletec.tcms.app.ui.util.PinyinComparator;
import com.zenletec.tcms.app.ui.util.SideBar;
import com.zenletec.tcms.app.ui.util.ZwyCommon;
import com.zenletec.tcms.app.ui.view.ActionBar;
import com.zenletec.tcms.logic.SelectCarModelLogic;
import com.zenletec.tcms.logic.common.Actions;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.observer.ObserverManager;
import com.zenletec.tcms.logic.util.CommonDataInfo;
import com.zenletec.tcms.logic.util.ContextKeeper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SelectCarModelActivity extends BaseActivity {

	public static final String SELECT_CAR_MODEL_ACTION="select_car_model_action";
	
	Activity activity;
	
    /**
     * Brand list adapter; it keeps its own copy of the sorted records, so dataList below can be
     * cleared and refilled before each update.
     */
    Adapter adapter;
    
	/**
	 * Sorted brand records from the last successful reply, rebuilt from scratch on each one.
	 */
	ArrayList<CommonDataInfo> dataList=new ArrayList<CommonDataInfo>();
	

	ListView list;
	
	private TextView dialog;
	
	private CharacterParser characterParser;
	
	private PinyinComparator pinyinComparator;

	private SideBar sideBar;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.select_car_model_view);
		mActionBar=(ActionBar) findViewById(R.id.action_select_car);
		mActionBar.setBackAction(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		mActionBar.setTitle("选择品牌");
	}

	@Override
	protected void initData() {
		// Registering before the request is sent lets the reply reach onReceiverNotify whenever it
		// arrives; onDestroy removes this same registration.
		ObserverManager.getInstence().addObserver(
				Actions.HttpAction.GET_BRAND_LIST, this);
		
		// No parameters are sent; the reply comes back through onReceiverNotify with action
		// GET_BRAND_LIST.
		SelectCarModelLogic.getInstance(this).doRequest(Actions.HttpAction.GET_BRAND_LIST,
				null, Constants.requestType.REQUEST_GET_BRAND_LIST);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ObserverManager.getInstence().deleteObserver(
				Actions.HttpAction.GET_BRAND_LIST, this);
	}
	
	@Override
	protected void initView() {
		
		characterParser = CharacterParser.getInstance();
		
		pinyinComparator = new PinyinComparator();
		
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		// The side bar shows the touched letter in this dialog view.
		sideBar.setTextView(dialog);
		
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				// Only the first character of the touched label is looked up. For example,
				// touching "C" scrolls to the first row whose firstLetter starts with C or c; -1
				// means there is no such row and the list stays put. adapter is assigned further
				// down in initView, but this listener reads it only when a touch happens.
				int position = adapter.getPositionForSection(s.charAt(0));
				if(position != -1){
					list.setSelection(position);
				}
				
			}
		});
		
	
		list = (ListView) findViewById(R.id.list);
		list.setDivider(null);
		adapter=new Adapter();
		list.setAdapter(adapter);
		
		
		childAdaper=new ChildAdaper();
		
		child_list=(ListView) findViewById(R.id.child_list);
		child_list.setAdapter(childAdaper);
		
		child_view=findViewById(R.id.child_view);
		
		// The child panel starts hidden; a brand with child entries fills childAdaper and shows
		// it, and back hides it again.
		child_view.setVisibility(View.GONE);
		
	}
	
	
	 /**
	  * Lookup from a search key to a list position, used by sreachCar.
	  */
	 HashMap<String, Integer> keyMap=new HashMap<String, Integer>();
	 
	
	/**
	 * An empty key returns the list to the top, and a key absent from keyMap leaves the selection
	 * unchanged.
	 */
	private void sreachCar(String key) {

		if(TextUtils.isEmpty(key)){
			
			list.setSelection(0);
			
		}else{
			
			if(keyMap.containsKey(key)){
				
				int index=keyMap.get(key);
				list.setSelection(index);
				
			}
			
		}
		
	}
	
	
	@Override
	public void onBackPressed() {
		
		// While the child panel is open, back only closes it and returns to the brand list; a
		// second back leaves the screen.
		if(child_view.getVisibility()==View.VISIBLE){
			
			child_view.setVisibility(View.GONE);
			
		}else{
			
			super.onBackPressed();
			
		}
		

	};
	
	
	/**
	 * Pairs each firstLetter in array with the record at the same index in dataInfo, so both
	 * arrays must be the same length and in the same order. Returns one SortModel per entry, in
	 * input order.
	 */
	private List<SortModel> filledData(String [] array,CommonDataInfo[] dataInfo){
		List<SortModel> dataList = new ArrayList<SortModel>();
		
		for(int i=0; i<array.length; i++){
			SortModel sortModel = new SortModel();
	
			
			sortModel.setDataInfo(dataInfo[i]);
			String pinyin = characterParser.getSelling(array[i]);
			String sortString = pinyin.substring(0, 1).toUpperCase();
			
			// Only a value that is exactly one upper-case letter keeps a letter group. "B" is
			// filed under the upper-cased first character of its pinyin, while "b", "AB" or "1" go
			// to "#".
			if(array[i].matches("[A-Z]")){
				sortModel.setSortLetters(sortString.toUpperCase());
			}else{
				sortModel.setSortLetters("#");
			}
			
			dataList.add(sortModel);
		}
		return dataList;
		
	}

	@Override
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		super.onReceiverNotify(action, obj, statusCode);
		
		if(action==Actions.HttpAction.GET_BRAND_LIST){
			
			// A Boolean payload is a status flag rather than data: false marks a failed request,
			// and true falls through with nothing shown.
			if(obj instanceof Boolean){
				
				boolean state = (Boolean) obj;
				
				if(!state){
					
					// Status 910 shows the token error message, stops push if it is still running
					// and opens the login screen, while this screen stays open. Any other failure
					// code only shows the network error.
					if(statusCode==910){
						
						ZwyCommon.showToast(this, getString(R.string.error_token));
						
						if(!JPushInterface.isPushStopped(ContextKeeper.getInstance()))
							JPushInterface.stopPush(ContextKeeper.getInstance());
							
						Intent intent=new Intent(this, LoginActivity.class);
						startActivity(intent);
					}
					else
						ZwyCommon.showToast(this, getString(R.string.error_network));
					
				}
				
			}else if(statusCode==0){
				
				// Status 0 with a non-Boolean payload carries the JSON reply, whose "info" array
				// holds one object per brand.
				JSONObject obj1 = JSON.parseObject(obj.toString());
				
				JSONArray  array=obj1.getJSONArray("info");
				
				// Cleared first so that a repeated reply replaces the list instead of appending to
				// it.
				dataList.clear();
				
				// name and cdi are filled in step, index for index, as filledData expects. For
				// example, three brands give two arrays of length 3, where name[1] is the
				// firstLetter of cdi[1].
				String  name[]=new String[array.size()];
				CommonDataInfo cdi[]=new CommonDataInfo[array.size()];
                for (int i = 0; i < array.size(); i++) {
                	
                	String str=array.getJSONObject(i).toJSONString();
                	
                	CommonDataInfo info=new CommonDataInfo(str);
                	
                	String name1=info.getString("firstLetter");
                	
                	name[i]=name1;
                	
                	cdi[i]=info;
                	
				}
                
                
                List<SortModel> SourceDateList =filledData(name,cdi);
          		
        		// Sorting the SortModels moves each record together with its sort letter, so the
        		// copy loop below puts the records themselves in letter order.
        		Collections.sort(SourceDateList, pinyinComparator);
        		
        		for(int j=0;j<SourceDateList.size();j++){
        			
        			dataList.add(SourceDateList.get(j).getDataInfo());
        			
        		}
        		
        		// The adapter copies the list, and notifyDataSetChanged redraws the rows and their
        		// letter headers.
        		adapter.updateListView(dataList);
                
				
			}else{
				
				// Any other status shows the payload's text as the message.
				ZwyCommon.showToast(this, obj.toString());
				
			}
			
		}

		
	}


	ListView child_list;
	View child_view;
	
	ChildAdaper childAdaper;
	
	
	/**
	 * Adapter for the child panel. Each row shows an entry's "brand" value, and tapping its click
	 * area picks that entry with its "id", which ends the screen.
	 */
	class ChildAdaper extends BaseAdapter{
		
		
		List<CommonDataInfo> childList=new ArrayList<CommonDataInfo>();
		
		
		/**
		 * Replaces the rows with a copy of list; null leaves the panel empty.
		 */
		public void updateListView(List<CommonDataInfo> list){
			this.childList.clear();
			if(list != null){
				this.childList.addAll(list);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			
			return childList.size();
		}

		@Override
		public Object getItem(int position) {
			
			return childList.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return 0;
		}

		@Override
		public View getView(int postion, View view, ViewGroup parent) {
			Hodler hodler;
			// Rows are inflated once and then recycled; the holder stored in the tag saves the
			// findViewById lookups on reuse.
			if(view ==null){
				hodler=new Hodler();
				view=View.inflate(SelectCarModelActivity.this, R.layout.car_child_view_item, null);
				hodler.childText=(TextView) view.findViewById(R.id.model_name);
				hodler.click_view=view.findViewById(R.id.click_view);
				view.setTag(hodler);
				
			}else{
				
				hodler=(Hodler) view.getTag();
				
			}
			
			
			CommonDataInfo info=childList.get(postion);
			
			final String model=info.getString("brand");
			
			final String model_id=info.getString("id");
			
			hodler.childText.setText(model);
			
			// A new listener is set on each bind because a recycled row may now stand for another
			// entry.
			hodler.click_view.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					selectCarModel(model_id,model);
				}
				
			});
			
			return view;
		}
		
		
		class Hodler{
			
			TextView childText;
			
			View click_view;
			
		}	
		
	}

	
	/**
	 * Builds the pick result, using the brand text as both brand name and car type and brand_id as
	 * the id. The screen closes right after the post.
	 */
	public void selectCarModel(String brand_id,String brand){
		
		CarInfo carInfo=new CarInfo();
		carInfo.setCarBrandName(brand);
		carInfo.setCarType(brand);
		carInfo.setId(brand_id);
		
		EventBus.getDefault().post(carInfo);
		finish();
		
	}
	
	/**
	 * Brand list adapter. Rows must already be sorted by firstLetter, because the section lookup
	 * and the header and divider choices in getView both depend on same-letter rows being
	 * adjacent.
	 */
	class Adapter extends BaseAdapter{
		
		private List<CommonDataInfo> list = new ArrayList<CommonDataInfo>();
		
		
		public void updateListView(List<CommonDataInfo> list){
			this.list.clear();
			if(list != null){
				this.list.addAll(list);
			}
			notifyDataSetChanged();
		}
		
		
		/**
		 * Scans linearly for the first row whose upper-cased firstLetter begins with the given
		 * character. Returns -1 when no row matches, including on an empty list.
		 */
		public int getPositionForSection(int section) {
			for (int i = 0; i < getCount(); i++) {
				String sortStr = list.get(i).getString("firstLetter");
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}


		@Override
		public int getCount() {
			
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return 0;
		}

		@Override
		public View getView(final int postion, View view, ViewGroup parent) {
			
            Holder holder;
            
            if(view==null){
            	
            	holder=new Holder();
            	view=View.inflate(SelectCarModelActivity.this, R.layout.select_car_model_item_view,null);
            	holder.frist_text=(TextView) view.findViewById(R.id.frist_text);
            	holder.model_icon=(ImageView) view.findViewById(R.id.model_icon);
            	holder.model_name=(TextView) view.findViewById(R.id.model_name);
            	holder.bottom_line_0=view.findViewById(R.id.bottom_line_0);
            	holder.bottom_line_1=view.findViewById(R.id.bottom_line_1);
            	holder.bottom_line_2=view.findViewById(R.id.bottom_line_2);
            	holder.click_view=view.findViewById(R.id.click_view);
            	view.setTag(holder);
            	
            }else{
            	
            	holder=(Holder) view.getTag();
            	
            }
            
            
            final CommonDataInfo info=list.get(postion);
            
            final String brand_id=info.getString("id");
            
            final String brand=info.getString("brand");
            
            String imgPath=info.getString("img");
            
            String  first_letter=info.getString("firstLetter");
            
            
            holder.frist_text.setText(first_letter);
            
            // the letter header is shown only on the first item of each letter group
            if(postion==0){
            	
            	holder.bottom_line_0.setVisibility(View.VISIBLE);
            	holder.bottom_line_1.setVisibility(View.VISIBLE);
            	holder.bottom_line_2.setVisibility(View.GONE);
            	holder.frist_text.setVisibility(View.VISIBLE);
            	
            }else{
            	
            	String last_first_letter=list.get(postion-1).getString("firstLetter");
        		
            	// The last row has no next row and keeps "", so unless its own letter is empty it
            	// counts as ending its group.
            	String next_first_letter="";
            	
            	if(postion < list.size()-1)
            	     next_first_letter=list.get(postion+1).getString("firstLetter");
            	
            	if(!TextUtils.isEmpty(last_first_letter) && !last_first_letter.equals(first_letter)){
            		

                	holder.bottom_line_0.setVisibility(View.VISIBLE);
                	holder.frist_text.setVisibility(View.VISIBLE);
            	}else{

            		holder.frist_text.setVisibility(View.GONE);
                	holder.bottom_line_0.setVisibility(View.GONE);
            	}
                
            	
            	if(next_first_letter.equals(first_letter)){
            		
            		holder.bottom_line_1.setVisibility(View.VISIBLE);
                	holder.bottom_line_2.setVisibility(View.GONE);
            		
            	}else{
            		
            		holder.bottom_line_1.setVisibility(View.GONE);
                	holder.bottom_line_2.setVisibility(View.VISIBLE);
            	}
            	
            }
            
            holder.model_name.setText(brand);
            
			// Without an image path the default icon is set directly; otherwise ImageLoaderManager
			// loads the path and is passed the same icon resource.
			if(TextUtils.isEmpty(imgPath)){
				
				holder.model_icon.setImageResource(R.drawable.item_icon);
			
			}else{
				
				ImageLoaderManager.getInstance().displayImage(imgPath,
						holder.model_icon, R.drawable.item_icon, 0);
				
			}
			
			holder.click_view.setOnClickListener(new OnClickListener(){
				
				@Override
				public void onClick(View v) {
					
                    // The "child" array decides what a tap does: a missing or empty array picks
                    // this brand at once, otherwise its entries fill the child panel and the panel
                    // is shown.
                    org.json.JSONArray  child_array=info.getJSONArray("child");

                    if(child_array == null || child_array.length()== 0){
                    	
                    	selectCarModel(brand_id,brand);
                    	
                    	return;
                    }
                    
	                List<CommonDataInfo> childList=CommonDataInfo.doHttpStaff(child_array);

	                childAdaper.updateListView(childList);
	                	
	                child_view.setVisibility(View.VISIBLE);

              }
				
			});
			
			return view;
		}

		class Holder{
			
			public TextView frist_text;
			public ImageView model_icon;
			public TextView model_name;
			
			public View bottom_line_0;
			public View bottom_line_1;
			public View bottom_line_2;
			
			public View click_view;
		}

	}

}
