/*
 * Share screen built on SinaShareActivity. It prefills an editable message and shows a counter of
 * the message's length against 120. The submit button opens ShareManager's select dialog with a
 * fixed title and the current text.
 */
package com.zenletec.tcms.app.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenletec.tcms.app.R;
import com.zenletec.tcms.app.ui.manager.ShareManager;
import com.zenletec.tcms.app.ui.sina.SinaShareActivity;
import com.zenletec.tcms.app.ui.view.ActionBar;

public class ShareActivity extends SinaShareActivity implements OnClickListener {
	EditText tv_share_content;
	TextView number_text;
	
	private Button btnShareSubmit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// btnShareSubmit is only assigned in initView, so this line relies on initView having run
		// inside super.onCreate.
		btnShareSubmit.setOnClickListener(this);
	}
	
	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_share);
		
		mActionBar=(ActionBar) findViewById(R.id.action_share);
		mActionBar.setBackAction(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		mActionBar.setTitle("分享好友");

	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initView() {
		tv_share_content=(EditText) findViewById(R.id.tv_share_content);
		number_text=(TextView) findViewById(R.id.number_text);
		
		// The watcher is added before the setText below, so the counter already shows the
		// prefilled text's length when the screen opens.
		tv_share_content.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// For example, a 30-character message shows "30/120".
				number_text.setText(s.length()+"/"+120);
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});
 
		tv_share_content.setText("停车不用愁，停车秘书带你享受优惠、安全、便捷的服务。");
		btnShareSubmit=(Button) findViewById(R.id.btn_share_submit);
	}
	
	
	private void share(){
		// The text is read when the button is tapped, so any edits the user made are what gets
		// shared.
		String shareContent = tv_share_content.getEditableText().toString();
		ShareManager share = new ShareManager(this);
		share.showSelectDialog("停车秘书", shareContent, null);
		
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share_submit:
			share();
			break;
		}
	}
	
	

}
