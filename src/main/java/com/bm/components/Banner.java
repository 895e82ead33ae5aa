/*
 * Shows a paging banner that appears endless because the adapter reports Integer.MAX_VALUE pages
 * and the banner starts in the middle, with a row of dot views marking the current item. The
 * setters only store layout values; setAdapter builds the pager, the dot row and the Handler from
 * them, so the setters must run before it. While autoplay is on, a task posted to the Handler
 * moves forward one page per interval, and attaching to or detaching from the window starts and
 * stops it. Page selections go to an OnChangeViewPageListener, and scroll-state changes repaint
 * the dots.
 */
package com.bm.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import me.garsalix.easterstreet.R;

public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {

	private JazzyViewPager mJazzy = null;
	private CommonPagerAdapter<?> pageViewAdapter = null;
	private OnChangeViewPageListener onChangeViewPageListener;
	private LinearLayout linearLayout;
	private int viewCount = 0;
	private Handler mPagerHandler;
	private boolean mIsAutoPlaying = false;
	private long mAutoPlayInterval = 10 * 1000;

	private int DOT_WIDTH = 30;
	private int BANNER_HEIGHT = 250;
	private int BANNER_WIDTH = LayoutParams.MATCH_PARENT;
	/**
	 * Copied from DOT_WIDTH once, when the view is constructed, so a later setDotWidth does not
	 * change the height; call setDotHeight as well.
	 */
	private int DOT_HEIGHT = DOT_WIDTH;
	private int DotLayoutGravity = Gravity.CENTER;
	private int DotLayoutMarginLeft = 20;
	/**
	 * The other three margins copy the left value once, at construction, so setDotLayoutMarginLeft
	 * changes only the left margin.
	 */
	private int DotLayoutMarginRight = DotLayoutMarginLeft;
	private int DotLayoutMarginTop = DotLayoutMarginLeft;
	private int DotLayoutMarginBottom = DotLayoutMarginLeft;
	private int DotMargin = 10;
	private int DotLayoutOrientation = LinearLayout.HORIZONTAL;
	private int BannerGravity = Gravity.BOTTOM;

	/**
	 * Both dot drawables are read from resources while the view is constructed. initDotView reads
	 * these fields on every repaint, so a replacement takes effect at the next scroll-state
	 * change.
	 */
	private Drawable DefaultDotDrawable = getResources().getDrawable(R.drawable.ted_banner_dot_normol);
	private Drawable FocusedDotDrawable = getResources().getDrawable(R.drawable.ted_banner_dot_focused);

	public Banner(Context context) {
		super(context);
	}

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Banner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDotWidth(int W) {
		DOT_WIDTH = W;
	}

	public void setDotHeight(int H) {
		DOT_HEIGHT = H;
	}

	public void setBannerHeight(int H) {
		BANNER_HEIGHT = H;
	}

	public void setBannerWidth(int W) {
		BANNER_WIDTH = W;
	}

	public void setDotLayoutGravity(int gravity) {
		DotLayoutGravity = gravity;
	}

	public void setDotLayoutMarginLeft(int vaule) {
		DotLayoutMarginLeft = vaule;
	}

	public void setDotLayoutMarginRight(int vaule) {
		DotLayoutMarginRight = vaule;
	}

	public void setDotLayoutMarginTop(int vaule) {
		DotLayoutMarginTop = vaule;
	}

	public void setDotLayoutMarginBottom(int vaule) {
		DotLayoutMarginBottom = vaule;
	}

	public void setDotMargin(int vaule) {
		DotMargin = vaule;
	}

	public void setDotLayoutOrientation(int dotLayoutOrientation) {
		DotLayoutOrientation = dotLayoutOrientation;
	}

	public void setBannerGravity(int gravity) {
		BannerGravity = gravity;
	}

	public void setDefaultDotDrawable(Drawable defaultDotDrawable) {
		DefaultDotDrawable = defaultDotDrawable;
	}

	public void setFocusedDotDrawable(Drawable focusedDotDrawable) {
		FocusedDotDrawable = focusedDotDrawable;
	}

	/**
	 * 开始自动轮播
	 */
	public void startAutoPlay() {
		// The flag stops a second call from posting a second task, which would double the paging
		// speed. mPagerHandler exists only after setAdapter, so calling this earlier throws
		// NullPointerException.
		if (!mIsAutoPlaying) {
			mIsAutoPlaying = true;
			mPagerHandler.postDelayed(mAutoPlayTask, mAutoPlayInterval);
		}
	}

	/**
	 * 停止自动轮播
	 */
	public void stopAutoPlay() {
		if (mIsAutoPlaying) {
			mIsAutoPlaying = false;
			mPagerHandler.removeCallbacks(mAutoPlayTask);
		}
	}

	/** Autoplay stops while the banner is off the window and starts again when it is back. */
	@Override
	protected void onDetachedFromWindow() {
		stopAutoPlay();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Before setAdapter there is no Handler and nothing to play. After it, startAutoPlay's
		// flag makes this a no-op when setupJazziness has already started autoplay.
		if (mPagerHandler != null)
			startAutoPlay();
	}

	/**
	 * 设置轮播间隔时间
	 * 
	 * @param time
	 *            以毫秒为单位
	 */
	public void setRunTime(long time) {
		// The running task reads this field each time it reposts itself, so a new value applies
		// from the next scheduled step onward.
		mAutoPlayInterval = time;
	}

	public void setStyle(JazzyViewPager.TransitionEffect effect) {
		// Needs setAdapter first, because mJazzy is null until then. setupJazziness sets Tablet,
		// so a style chosen here after setAdapter replaces it.
		mJazzy.setTransitionEffect(effect);
	}

	public void setOnChangeViewPageListener(OnChangeViewPageListener onChangeViewPageListener) {
		this.onChangeViewPageListener = onChangeViewPageListener;
	}

	public void setOnClickViewPageListener(OnClickViewPageListener onClickViewPageListener) {
		// Ignored without notice before setAdapter, so the listener must be set after the adapter.
		if (pageViewAdapter != null)
			pageViewAdapter.setOnClickViewPageListener(onClickViewPageListener);
	}

	public void setAdapter(CommonPagerAdapter<?> pageViewAdapter) {
		this.pageViewAdapter = pageViewAdapter;
		// This is the real item count. The adapter's getCount returns Integer.MAX_VALUE, so it
		// cannot size the dot row.
		viewCount = pageViewAdapter.getNum();
		onCreate(getContext());

	}
	
	@SuppressLint("NewApi")
	public void onCreate(Context context) {
		// Reads every layout field set so far; values changed after this call do not reach the
		// views built here.
		mJazzy = new JazzyViewPager(context);
		mJazzy.setLayoutParams(new LayoutParams(BANNER_WIDTH, BANNER_HEIGHT));

		mPagerHandler = new Handler();

		linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		linearLayout.setGravity(DotLayoutGravity);
		linearLayout.setOrientation(DotLayoutOrientation);

		for (int i = 0; i < viewCount; i++) {
			View view = new View(context);
			android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(DOT_WIDTH, DOT_HEIGHT);
			lp.setMargins(DotMargin, DotMargin, DotMargin, DotMargin);
			view.setLayoutParams(lp);
			view.setBackground(DefaultDotDrawable);
			linearLayout.addView(view);
		}
		addView(mJazzy);
		LayoutParams lpDotLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpDotLayoutParams.setMargins(DotLayoutMarginLeft, DotLayoutMarginTop, DotLayoutMarginRight, DotLayoutMarginBottom);
		lpDotLayoutParams.gravity = BannerGravity;
		addView(linearLayout, lpDotLayoutParams);
		// The banner sizes itself with LinearLayout params of BANNER_WIDTH by BANNER_HEIGHT, the
		// same size given to the pager.
		setLayoutParams(new android.widget.LinearLayout.LayoutParams(BANNER_WIDTH, BANNER_HEIGHT));
		setupJazziness(context);

	}

	private Runnable mAutoPlayTask = new Runnable() {

		@Override
		public void run() {
			// Moves one page forward. With Integer.MAX_VALUE pages there is no wrap back to zero;
			// the dot index comes from the modulo in initDotView.
			mJazzy.setCurrentItem(mJazzy.getCurrentItem() + 1);
			mPagerHandler.postDelayed(this, mAutoPlayInterval);
		}
	};

	@SuppressLint("NewApi")
	private void setupJazziness(Context context) {
		mJazzy.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		mJazzy.setAdapter(pageViewAdapter);

		// Gap between pages, in pixels.
		mJazzy.setPageMargin(30);
		startAutoPlay();
		mJazzy.setOnPageChangeListener(this);
		mJazzy.setCurrentItem(Integer.MAX_VALUE / 2);// 默认在中间，使用户看不到边界
		// The dots are drawn after the jump, so the lit one is the middle index's item.
		initDotView();
	}

	@SuppressLint("NewApi")
	private void initDotView() {
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			View view = linearLayout.getChildAt(i);
			// For example, with 5 items the start page 1073741823 gives 1073741823 % 5 = 3, so the
			// fourth dot is lit. An item count of zero makes this modulo throw
			// ArithmeticException.
			if (i == mJazzy.getCurrentItem() % viewCount) {
				view.setBackground(FocusedDotDrawable);
			} else {
				view.setBackground(DefaultDotDrawable);
			}
		}
	};

	@Override
	public void onPageScrollStateChanged(int position) {
		// Repaints the dots on each scroll-state change, so the lit dot follows getCurrentItem
		// after a swipe or an autoplay step.
		initDotView();

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		if (onChangeViewPageListener != null) {
			// The listener gets the raw pager position, near 1073741823 after the start jump, not
			// an item index; take it modulo the item count to map it to the data.
			onChangeViewPageListener.onPageScrollStateChanged(position);
		}
	}

	public static interface OnClickViewPageListener {
		void onClick(int position);
	}

	public static interface OnChangeViewPageListener {
		void onPageScrollStateChanged(int position);
	}
}
