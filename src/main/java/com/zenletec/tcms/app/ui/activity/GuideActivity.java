/*
 * Shows four inflated guide pages in a ViewPager and leaves for the main screen when the user
 * swipes left on the last page. The same four View objects stay in viewsCache for the whole
 * activity, and the adapter adds them to the pager and removes them as pages come and go. A touch
 * listener on the fourth page, not the page change listener, decides when the guide ends and
 * records that it was seen.
 */
package com.zenletec.tcms.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;

import com.zenletec.tcms.app.R;
import com.zenletec.tcms.app.ui.manager.ZwyPreferenceManager;
import com.zenletec.tcms.logic.util.AppShare;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

	/**
	 * The index order is the page order; the adapter reads this list for the count and for each
	 * page.
	 */
	List<View> viewsCache = new ArrayList<View>();
	ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_guide);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void initView() {
		View view1 = getLayoutInflater().inflate(R.layout.flow_item_view1, null);
		View view2 = getLayoutInflater().inflate(R.layout.flow_item_view2, null);
		View view3 = getLayoutInflater().inflate(R.layout.flow_item_view3, null); 
		View view4 = getLayoutInflater().inflate(R.layout.flow_item_view4, null); 

		viewsCache.add(view1);
		viewsCache.add(view2);
		viewsCache.add(view3);
		viewsCache.add(view4);

		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mViewPager.setOnPageChangeListener(new MainOnPageChangeListener());
		mViewPager.setAdapter(new MainPageAdapter());
		
		// Only the last page watches for the swipe, so swiping on the earlier pages just moves
		// through the pager.
		view4.setOnTouchListener(new OnTouchListener() {
			private float x;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Remembers where the finger went down, which is the baseline for the 30-pixel
					// test.
					x = event.getX();
				} else if (event.getAction() == MotionEvent.ACTION_MOVE
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					// Triggers when the finger has moved more than 30 pixels left of where it went
					// down, also on the cancel that the page gets when the pager takes the drag over.
					if ((x - event.getX()) > 30) {
						// Stores that the guide was shown before launching the main screen.
						ZwyPreferenceManager.setGuideFlag(true);
						Intent intent = new Intent();
						String name = AppShare.getInstence(GuideActivity.this).getString("userId", "");
						// Either branch opens MainActivity, so the stored userId does not change
						// the target.
						if(!TextUtils.isEmpty(name)){
							intent.setClass(GuideActivity.this, MainActivity.class);
						}else{
							intent.setClass(GuideActivity.this, MainActivity.class);
						}
						startActivity(intent);
						finish();
					}
				}
				// Returning true claims each touch on this page, so the down event that sets x is
				// followed by the move events tested above.
				return true;
				
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (int i = 0; i < viewsCache.size(); i++) {
			View view = viewsCache.get(i);

		}
		mViewPager = null;
		System.gc();
	}

	class MainPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return viewsCache.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the page View itself as
			// the key.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view from the pager but keeps it in the list, so the same View is added
			// again when the page returns.
			container.removeView(viewsCache.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewsCache.get(position));
			return viewsCache.get(position);
		}
	}

	class MainOnPageChangeListener implements OnPageChangeListener {

		int pos_rec = 0;

		public MainOnPageChangeListener() {
			onPageSelected(0);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
		}
	}
}
