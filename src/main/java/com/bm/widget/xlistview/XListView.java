/*
 * Watches each gesture in dispatchTouchEvent. On down it notes whether the list sits at its top or
 * its end; on up it compares the drag with a 48dp threshold and starts a refresh or a load.
 * refresh and loadMore show their header or footer state and call the listener once. The
 * mRefreshing and mLoading flags block repeats until stopRefresh or stopLoadMore clears them, and
 * loading more also needs setPullLoadEnable(true).
 */
package com.bm.widget.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a refresh header and a load-more footer. A drag downwards that starts while
 * the list is at its top calls onRefresh; a drag upwards that starts at its end, or a tap on the
 * footer, calls onLoadMore while loading more is enabled. stopRefresh and stopLoadMore end them.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private final LinearLayout mHeaderContent;
	private final TextView mHeaderTime;
	private final TextView mFooter;
	/**
	 * 48dp in pixels: at density 2 that is 96 px, and pad below becomes 16.
	 */
	private final int mPullDistance;
	private boolean mPullLoadEnable;
	private boolean mRefreshing, mLoading;
	private float mDownY;
	private boolean mReadyForTop, mReadyForEnd;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPullDistance = (int) (48 * getResources().getDisplayMetrics().density);
		int pad = mPullDistance / 6;

		LinearLayout header = new LinearLayout(context);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderContent.setPadding(0, pad, 0, pad);
		mHeaderContent.addView(label(context, "正在刷新..."));
		mHeaderTime = label(context, "");
		mHeaderContent.addView(mHeaderTime);
		mHeaderContent.setVisibility(GONE);
		header.addView(mHeaderContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// The outer header stays in the list and is not selectable; only its content is shown and
		// hidden.
		addHeaderView(header, null, false);

		mFooter = label(context, "查看更多");
		mFooter.setPadding(0, pad * 2, 0, pad * 2);
		// Hidden until setPullLoadEnable(true).
		mFooter.setVisibility(GONE);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		LinearLayout footer = new LinearLayout(context);
		footer.addView(mFooter, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
	}

	private static TextView label(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.DKGRAY);
		return tv;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/** Shows or hides the load-more footer; while hidden, nothing loads more. */
	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		mFooter.setVisibility(enable ? VISIBLE : GONE);
		if (!enable) {
			// Turning loading off also clears a load in progress and resets the footer text.
			stopLoadMore();
		}
	}

	/** The time of the last refresh, shown in the header. */
	public void setRefreshTime(String time) {
		mHeaderTime.setText("最近更新：" + time);
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderContent.setVisibility(GONE);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooter.setText("查看更多");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			// canScrollVertically(-1) is false when nothing lies above, so the gesture starts at
			// the top.
			mReadyForTop = !canScrollVertically(-1);
			mReadyForEnd = !canScrollVertically(1);
			break;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - mDownY;
			// dy is positive for a downward drag. Down at y 100 and up at y 250 gives 150, which
			// is over 96 px at density 2, so a list that was at its top refreshes; the reverse
			// drag at the end loads more.
			if (dy > mPullDistance && mReadyForTop) {
				refresh();
			} else if (-dy > mPullDistance && mReadyForEnd) {
				loadMore();
			}
			// Cleared so that a later up without a fresh down can't fire.
			mReadyForTop = mReadyForEnd = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			mReadyForTop = mReadyForEnd = false;
			break;
		}
		// The ListView still gets every event, so scrolling and clicks work as usual.
		return super.dispatchTouchEvent(ev);
	}

	private void refresh() {
		// Extra pulls during a refresh do nothing until stopRefresh.
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		mHeaderContent.setVisibility(VISIBLE);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void loadMore() {
		if (!mPullLoadEnable || mLoading) {
			return;
		}
		mLoading = true;
		mFooter.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}
}
