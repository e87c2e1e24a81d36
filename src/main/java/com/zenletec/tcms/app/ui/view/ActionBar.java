/*
 * Title bar view that inflates its own layout with a back button, a title and a right button. It
 * exposes setters that change the text, visibility and click listener of each. The title can also
 * come from a styled XML attribute.
 */
package com.zenletec.tcms.app.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenletec.tcms.app.R;

/**
 * 标题栏：返回按钮、标题和右侧按钮
 */
public class ActionBar extends LinearLayout {
	private View mBackBtn;
	private TextView mTitle;
	private Button mRightBtn;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout is attached directly to this LinearLayout, so the found views are its
		// descendants.
		LayoutInflater.from(context).inflate(R.layout.actionbar, this, true);
		mBackBtn = findViewById(R.id.actionbar_back_btn);
		mTitle = (TextView) findViewById(R.id.actionbar_title);
		mRightBtn = (Button) findViewById(R.id.actionbar_right_button);
		// The title attribute from XML is applied once here, and a later setTitle overrides it.
		// The TypedArray is recycled after reading.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionBar);
		mTitle.setText(a.getString(R.styleable.ActionBar_title));
		a.recycle();
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setBackAction(OnClickListener listener) {
		// The back button becomes visible only when an action is set.
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(listener);
	}

	/**
	 * 右侧按钮，文字为空时隐藏
	 */
	public void setRightBtn(String text, OnClickListener listener) {
		mRightBtn.setText(text);
		// Null or empty text gives GONE, so the button takes no space. Any other text shows it.
		mRightBtn.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		mRightBtn.setOnClickListener(listener);
	}
}
