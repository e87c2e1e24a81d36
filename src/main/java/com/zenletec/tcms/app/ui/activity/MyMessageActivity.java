/*
 * Message centre with two tabs, parking messages at index 0 and system messages at index 1, hosted
 * as fragments added together into one container. PayTitleBarManager reports tab presses, and the
 * callback shows the chosen fragment, hides the other and sets the editor label from that tab's
 * entry in flagMap. The editor button flips edit mode for the current tab and forwards it to that
 * fragment as a "delete" event. EventBus click messages can switch tabs, and fragments call
 * refreshTitle to show or hide the editor button.
 */
package com.zenletec.tcms.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.zenletec.tcms.app.R;
import com.zenletec.tcms.app.info.MessageInfo;
import com.zenletec.tcms.app.ui.fragment.BaseFragment;
import com.zenletec.tcms.app.ui.fragment.MyParkingMessageFragment;
import com.zenletec.tcms.app.ui.fragment.MySystemMessageFragment;
import com.zenletec.tcms.app.ui.view.PayTitleBarManager;
import com.zenletec.tcms.app.ui.view.onItemPressed;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的消息
 */
public class MyMessageActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Edit-mode state per tab index, seeded for 0 and 1 only; true makes the editor button read
	 * "完成" and false makes it read "编辑".
	 */
	HashMap<Integer, Boolean> flagMap= new HashMap<>();
	private ArrayList<BaseFragment> mList = new ArrayList<BaseFragment>();
	/**
	 * Current tab index, shared by the tab callback, the editor button, the EventBus handler and
	 * refreshTitle.
	 */
	int position =0;
	private PayTitleBarManager mTitleBarManager;
	private TextView tvMessageEditor;
	private TextView titleLeftText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		String toFlag = getIntent().getStringExtra("toFlag");
		
		toMainActivity = getIntent().getBooleanExtra("toMainActivity", false);
		
		// Any toFlag other than "0" or "1", including a missing extra, leaves the start tab at 0.
		if("0".equals(toFlag)){
			position = 0;
		}else if("1".equals(toFlag)){
			position = 1;
		}
		
		mList.add(new MyParkingMessageFragment());
		mList.add(new MySystemMessageFragment());
		tvMessageEditor = (TextView) this.findViewById(R.id.tv_message_editor);
		flagMap.put(0, false);
		flagMap.put(1, false);
		
	    // Both fragments are added at once, so switching tabs only needs show and hide
	    // transactions.
	    for(Fragment fragment:mList)
	    	getSupportFragmentManager().beginTransaction().add(R.id.framelayout, fragment).commitAllowingStateLoss();
	    mTitleBarManager = new PayTitleBarManager(MyMessageActivity.this,position,new onItemPressed() {
			
			@Override
			public void onItemPressed(int itemId) {
				
				position = itemId;
				
			 // Restores the label for the chosen tab, so each tab keeps its own edit state across
			 // switches.
			 Boolean flag =	flagMap.get(itemId);
				if(flag){
					tvMessageEditor.setText("完成");
				}else{
					tvMessageEditor.setText("编辑");
				}
			    
				for(int i=0;i<mList.size();i++){
					BaseFragment fragment = mList.get(i);
					if(itemId == i){
						getSupportFragmentManager().beginTransaction().show(fragment)
					    .commitAllowingStateLoss();
						fragment.onShow();
						//只有显示的时候才请求
						if(position == 0){
							new MyParkingMessageFragment().onNitificationEvent("message", "0");
						}else if(position == 1){
							new MySystemMessageFragment().onNitificationEvent("message", "1");
						}
						
					}else{
						getSupportFragmentManager().beginTransaction().hide(fragment)
					    .commitAllowingStateLoss();
						fragment.onHide();
					}
				}
				
				
				
			}
		});
	    
	    
		tvMessageEditor.setOnClickListener(this);
		
		titleLeftText.setOnClickListener(this);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	 @Override  
	 protected void onRestart() {  

	     super.onRestart();  
	 }  
	 @Override  
	 protected void onStart() {  
	     super.onStart();  
	 }  
	boolean toMainActivity;
	@Override
	public void onBackPressed() {
		// The default back handling runs first; a launch with toMainActivity then also opens
		// MainActivity.
		super.onBackPressed();
		
		if(toMainActivity){
			Intent intent = new Intent(MyMessageActivity.this, MainActivity.class);
			startActivity(intent);
		}
		
	}
	
	/**
	 * Forwards every result to both fragments, whichever one started the request.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for(Fragment fragment:mList){
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_my_message);
	}

	@Override
	protected void initData() {
		
	}

	
	@Override
	protected void initView() {
		 tvMessageEditor = (TextView) findViewById(R.id.tv_message_editor);
		 titleLeftText = (TextView) findViewById(R.id.title_left_text);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		
		case R.id.title_left_text:
			finish();
			break;
		case R.id.tv_message_editor:
			
			//当前页面调用 简单处理
			Boolean flag  = flagMap.get(position);
			// Flips edit mode for the shown tab only; the other tab's entry is untouched.
			flag = !flag;
			
			if(flag){
				tvMessageEditor.setText("完成");
			}else{
				tvMessageEditor.setText("编辑");
			}
			
			flagMap.put(position, flag);
			
			//全局处理
			mList.get(position).onNitificationEvent("delete", flag);
			
			break;

		default:
			break;
		}
		
	}

	public void onEventMainThread(MessageInfo messageInfo) {

		String action = messageInfo.getAction();
		if ("click".equals(action)) {
			int type = messageInfo.getType();

			// Click messages of type 2 go to the parking tab and type 3 to the system tab; any
			// other type is ignored.
			if (type==2) {
				position = 0;
			} else if ( type==3) {
				position = 1;
			}else{
				return;
			}
			
			// The title bar is only asked to change when the target differs from its current item.
			if(mTitleBarManager.mCurrentId!=position){
				mTitleBarManager.changeItem(position); // Title切换
			}
			
			
		}

	}

	/**
	 * A fragment passes its own index, so a hidden tab cannot change the shared editor button.
	 * INVISIBLE keeps the button's space in the layout.
	 */
	public void refreshTitle(boolean isSHow,int index){
		//只有当前的index 才能控制上面控件的状态
		if(position==index){
			if(isSHow){
				tvMessageEditor.setVisibility(View.VISIBLE);
			}else{
				tvMessageEditor.setVisibility(View.INVISIBLE);
			}
		}
	}

}
