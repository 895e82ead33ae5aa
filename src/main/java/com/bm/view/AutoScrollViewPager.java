package com.bm.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that turns to the next page by itself every interval once startAutoScroll is
 * called, going back to the first page after the last.
 */
public class AutoScrollViewPager extends ViewPager {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private long mInterval = 1500;
	private final Runnable mNextPage = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				int next = (getCurrentItem() + 1) % adapter.getCount();
				setCurrentItem(next, next != 0);
			}
			mHandler.postDelayed(this, mInterval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Milliseconds between pages. */
	public void setInterval(long interval) {
		mInterval = interval;
	}

	public void startAutoScroll() {
		mHandler.removeCallbacks(mNextPage);
		mHandler.postDelayed(mNextPage, mInterval);
	}

	@Override
	protected void onDetachedFromWindow() {
		// A pager that has left the screen stops turning.
		mHandler.removeCallbacks(mNextPage);
		super.onDetachedFromWindow();
	}
}
