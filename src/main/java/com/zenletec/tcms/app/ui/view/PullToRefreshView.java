/*
 * Vertical container that hosts one AdapterView between an inflated header and footer, and turns
 * drags at the list's ends into pull-to-refresh or pull-to-load. The constructor measures both
 * extra views and adds the header first, and onFinishInflate appends the footer and finds the
 * list. Interception takes a move only when isRefreshViewScroll sees the list at the matching edge
 * with a listener set. onTouchEvent then moves the content through setOffset. Releasing past the
 * header or footer height starts a refresh and calls the listener. The caller must then call a
 * complete method, since mRefreshing blocks new drags until then.
 */
package com.zenletec.tcms.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenletec.tcms.app.R;

/**
 * 下拉刷新、上拉加载的容器：头部在列表上方，底部在列表下方，拖动列表时露出
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * The direction of the current drag. mPullState holds -1 when no pull is active.
	 */
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;
	/** 拖动距离的折算比例 */
	private static final float DRAG_RATE = 0.5f;

	private View mHeaderView;
	private View mFooterView;
	private AdapterView<?> mAdapterView;
	private TextView mHeaderTextView;
	private TextView mHeaderUpdateTextView;
	private TextView mFooterTextView;
	private View mHeaderProgress;
	private View mFooterProgress;
	/**
	 * These heights are measured once. They set both the hidden position and the release
	 * threshold.
	 */
	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	/**
	 * The screen Y (getRawY) of the last handled event. Each move's delta is measured from it.
	 */
	private int mLastMotionY;
	private int mPullState = -1;
	/**
	 * Positive values pull the header down and negative values push the content up. 0 is the
	 * resting position.
	 */
	private int mOffset;
	/**
	 * Set from release-to-refresh until a complete call. While set, isRefreshViewScroll rejects
	 * every new drag.
	 */
	private boolean mRefreshing;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderUpdateTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
		mHeaderProgress = mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		mFooterView = inflater.inflate(R.layout.refresh_footer, this, false);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterProgress = mFooterView.findViewById(R.id.pull_to_load_progress);
		mHeaderViewHeight = measureHeight(mHeaderView);
		mFooterViewHeight = measureHeight(mFooterView);
		addView(mHeaderView, 0);
		// Offset 0 puts the header's top margin at minus its height, which hides it above the
		// list.
		setOffset(0);
	}

	private static int measureHeight(View view) {
		// Width is unspecified. Height is exact when the layout fixes a positive height, otherwise
		// the content decides.
		int height = view.getLayoutParams().height;
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), height > 0
				? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The footer is added after the XML children, so the child order is header, content,
		// footer.
		addView(mFooterView);
		for (int i = 0; i < getChildCount(); i++) {
			// If several AdapterView children exist, the last one is used.
			if (getChildAt(i) instanceof AdapterView) {
				mAdapterView = (AdapterView<?>) getChildAt(i);
			}
		}
	}

	/**
	 * 头部的上边距：0时头部全部露出，负的头部高度时隐藏；再往上则露出底部
	 */
	private void setOffset(int offset) {
		mOffset = offset;
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// With a 60 px header: offset 0 gives margin -60 (hidden) and 60 gives 0 (fully shown).
		// Offset -40 gives -100, lifting the content 40 px to show part of the footer.
		params.topMargin = offset - mHeaderViewHeight;
		mHeaderView.setLayoutParams(params);
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// The first move accepted here makes this view take the rest of the gesture. Rejected
			// moves stay with the list.
			return isRefreshViewScroll(y - mLastMotionY);
		}
		return false;
	}

	private boolean isRefreshViewScroll(int deltaY) {
		if (mRefreshing || mAdapterView == null || deltaY == 0) {
			return false;
		}
		int count = mAdapterView.getCount();
		View first = mAdapterView.getChildAt(0);
		View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
		// A pull down is accepted when the list has no child views, or when item 0 is visible with
		// its top not above the top padding.
		if (deltaY > 0 && mOnHeaderRefreshListener != null && (first == null
				|| (mAdapterView.getFirstVisiblePosition() == 0 && first.getTop() >= mAdapterView.getPaddingTop()))) {
			mPullState = PULL_DOWN_STATE;
			return true;
		}
		// This mirrors the pull-down check at the bottom: the last item is visible and its bottom
		// is within the list's height.
		if (deltaY < 0 && mOnFooterRefreshListener != null && (last == null
				|| (mAdapterView.getLastVisiblePosition() == count - 1 && last.getBottom() <= mAdapterView.getHeight()))) {
			mPullState = PULL_UP_STATE;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			// Returning true keeps the following moves coming here.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPullState == -1) {
				// A gesture that reached here without interception picks its direction on the
				// first move.
				isRefreshViewScroll(y - mLastMotionY);
			}
			// Half the finger travel is applied and truncated: a 30 px move from offset 0 gives
			// 15, and a 3 px move gives 1.
			int offset = (int) (mOffset + (y - mLastMotionY) * DRAG_RATE);
			if (mPullState == PULL_DOWN_STATE) {
				// The clamp stops a pull-down from crossing into footer range. The label switches
				// to release once the header is fully shown.
				setOffset(Math.max(0, offset));
				mHeaderTextView.setText(mOffset >= mHeaderViewHeight ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
			} else if (mPullState == PULL_UP_STATE) {
				// A pull-up is clamped at 0, and its label switches once the whole footer is
				// revealed.
				setOffset(Math.min(0, offset));
				mFooterTextView.setText(-mOffset >= mFooterViewHeight ? R.string.pull_to_refresh_footer_release_label
						: R.string.pull_to_refresh_footer_pull_label);
			}
			// Deltas are per event, so the last Y is updated after every move.
			mLastMotionY = y;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// With a 60 px header, releasing at offset 60 or more refreshes, while at 59 the
			// header springs back to 0.
			if (mPullState == PULL_DOWN_STATE && mOffset >= mHeaderViewHeight) {
				headerRefreshing();
			} else if (mPullState == PULL_UP_STATE && -mOffset >= mFooterViewHeight) {
				footerRefreshing();
			} else {
				setOffset(0);
			}
			mPullState = -1;
			return true;
		}
		return super.onTouchEvent(e);
	}

	private void headerRefreshing() {
		mRefreshing = true;
		// The header stays pinned fully open while the listener works.
		setOffset(mHeaderViewHeight);
		mHeaderTextView.setText(R.string.pull_to_refresh_refreshing_label);
		mHeaderProgress.setVisibility(View.VISIBLE);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mRefreshing = true;
		setOffset(-mFooterViewHeight);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);
		mFooterProgress.setVisibility(View.VISIBLE);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/**
	 * 刷新结束，显示更新时间
	 */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		if (lastUpdated != null) {
			// A null argument keeps the previous update text.
			mHeaderUpdateTextView.setText(lastUpdated);
			mHeaderUpdateTextView.setVisibility(View.VISIBLE);
		}
		onFooterRefreshComplete();
	}

	public void onFooterRefreshComplete() {
		mRefreshing = false;
		mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
		mHeaderProgress.setVisibility(View.GONE);
		mFooterProgress.setVisibility(View.GONE);
		// This resets both labels, hides both progress views and returns to the resting offset.
		setOffset(0);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}
}
