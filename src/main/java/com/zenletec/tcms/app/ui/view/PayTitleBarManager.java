/*
 * Drives a two-tab title bar. The constructor binds each tab view, labels it, records its
 * backgrounds and selects the starting tab. Clicks and changeItem restyle every tab through
 * setCurrentItemId and then pass the chosen index to the onItemPressed callback.
 */
package com.zenletec.tcms.app.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.zenletec.tcms.app.R;

public class PayTitleBarManager implements View.OnClickListener
{
	/**
	 * Parallel arrays indexed by tab position, so all four must keep the same length.
	 */
	final int[] TAB_ID = new int[] { R.id.bill_text, R.id.give_text };
	final String[] TAB_LABEL = new String[] { "停车消息", "系统消息" };
	public int mCurrentId = 0;
	final int[] image_res_press = new int[] {R.drawable.title_left_press,R.drawable.title_right_press};
	final int[] image_res_normal = new int[] {R.drawable.title_left_normal,R.drawable.title_right_normal};
	View mTabView;
	public ViewHolder[] mItemHolder;
	private onItemPressed mCallBack;

	public PayTitleBarManager(Activity aParent, int itemId,onItemPressed aCallBack)
	{

		mTabView=aParent.findViewById(R.id.title_bar_view);
		mItemHolder = new ViewHolder[TAB_ID.length];
		mCallBack=aCallBack;
		for (int i = 0; i < TAB_ID.length; i++) {
			View item_view = mTabView.findViewById(TAB_ID[i]);
			item_view.setOnClickListener(this);
			mItemHolder[i] = new ViewHolder();
			
			// A view searched for its own id returns itself, so the text and the background both
			// act on the same tab view.
			mItemHolder[i].tab_item_txt = (TextView) item_view
					.findViewById(TAB_ID[i]);

			mItemHolder[i].tab_item_txt.setText(TAB_LABEL[i]);
			mItemHolder[i].tab_pressed_img = item_view ;

			mItemHolder[i].imageres[0] = image_res_normal[i];
			mItemHolder[i].imageres[1] = image_res_press[i];
		}
		// The callback fires during construction, so aCallBack must be ready before this object is
		// built.
		changeItem(itemId);

	}


	public void changeItem(int itemId) {
		setCurrentItemId(itemId);
		mCallBack.onItemPressed(itemId);
	}

	public void setCurrentItemId(int aItemId)
	{
		if ((aItemId < 0) || (aItemId > TAB_ID.length))
			return;
		for (int i = 0; i < TAB_ID.length; i++) {
			if (i == aItemId)
				setItemFocusd(mItemHolder[i], true);
			else
				setItemFocusd(mItemHolder[i], false);
		}
		mCurrentId = aItemId;
	}

	public int getCurrentId()
	{
		return mCurrentId;
	}

	public void setItemFocusd(ViewHolder aItem, boolean aFocused)
	{
		if (aFocused) {
			aItem.tab_item_txt.setTextColor(Color.WHITE);
			aItem.tab_pressed_img.setBackgroundResource(aItem.imageres[1]);
		} else {
			// Unselected tabs use an opaque ARGB colour literal and the normal background stored
			// in imageres[0].
			aItem.tab_item_txt.setTextColor(0xff0079ff);
			aItem.tab_pressed_img.setBackgroundResource(aItem.imageres[0]);
		}
	}


	public void onClick(View v) {
		// An id matching neither tab falls through and selects tab 0.
		int itemId=0;
		switch(v.getId()){
			case R.id.bill_text:
				itemId=0;
				break;
			case R.id.give_text:
				itemId=1;
				break;
		}
		setCurrentItemId(itemId);
		if (mCallBack!=null)
			mCallBack.onItemPressed(itemId);
	}
	
	public int getCount(){

		return TAB_ID.length;
	}







	public static class ViewHolder
	{
		public TextView tab_item_txt;
		public View tab_pressed_img;
		public int[] imageres = new int[2];

	}

}
