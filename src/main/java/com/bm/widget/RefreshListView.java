/*
 * ListView with pull-to-refresh at the top and load-more at the bottom, both reported to a
 * RefreshListener. The header starts hidden by a negative top padding equal to its height. Touch
 * moves walk a state machine (NOMAL, PULL_REFRESH, RELEASE, Refreshing) that sets the padding and
 * the header's arrow, text and spinner. onScroll records positions that onScrollStateChanged uses
 * to detect the end of the list. The caller ends each cycle with finishLoading after a refresh and
 * loadEnd after a load.
 */
package com.bm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.garsalix.easterstreet.R;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	private View footer;
	private View header;
	/**
	 * firstViItem, mTotalItemCount and lastVisbleNum are copied from each onScroll call for use by
	 * touch and scroll-state handling.
	 */
	private int firstViItem;
	private int mScrollState;
	/** 按下时的y */
	int startY;
	/** 头部布局的高度 */
	private int Headerheight;
	/** 按下时列表处于顶部则为true */
	private boolean isRemark;
	/** 定义头部刷新的四种状态 */
	final int NOMAL = 0, PULL_REFRESH = 1, RELEASE = 2, Refreshing = 3;

	int state;

	int mTotalItemCount;
	boolean isLoading = false;
	/**
	 * Called without a null check, so setOnRefreshListener must run before the user can release a
	 * pull or reach the end.
	 */
	RefreshListener reflasher;

	public RefreshListView(Context context) {
		super(context);
		initView(context);

	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.header_listview, null);
		footer = inflater.inflate(R.layout.footer, null);
		footer.setVisibility(View.GONE);

		// The header has no parent yet, so it is measured by hand to learn the height used to hide
		// it.
		measureView(header);
		Headerheight = header.getMeasuredHeight();// 测量headerview高度
		topPadding(-Headerheight);
		addHeaderView(header);
		setOnScrollListener(this);
		addFooterView(footer);
	}

	/** 测量view的高度宽度 */
	private void measureView(View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Spec 0 is an unspecified size of 0, so a fixed width stays exact while MATCH_PARENT or
		// WRAP_CONTENT let the view choose.
		int width = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
		int tempHeight = lp.height;
		int height;
		if (tempHeight > 0) {
			height = MeasureSpec.makeMeasureSpec(tempHeight, MeasureSpec.EXACTLY);
		} else {
			height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		view.measure(width, height);
	}

	/** 设置padding */
	private void topPadding(int top) {
		header.setPadding(header.getPaddingLeft(), top, header.getPaddingRight(), header.getPaddingBottom());
		header.invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		// The footer counts in totalItemCount, so the sum matches only when the footer row is on
		// screen. Together with idle and isLoading, this fires onLoadMore once per end reached
		// until loadEnd.
		if (lastVisbleNum == mTotalItemCount && scrollState == SCROLL_STATE_IDLE) {
			if (!isLoading) {
				isLoading = true;
				footer.setVisibility(View.VISIBLE);
				reflasher.onLoadMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstViItem = firstVisibleItem;
		mTotalItemCount = totalItemCount;
		lastVisbleNum = firstVisibleItem + visibleItemCount;
	}

	/** 处理下拉刷新 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// A pull is tracked only if the first visible position is 0, the header row, so drags
			// that start mid-list never show the header.
			if (firstViItem == 0) {
				isRemark = true;
				startY = (int) ev.getY();

			}
			break;

		case MotionEvent.ACTION_UP:
			if (state == RELEASE) {
				state = Refreshing;
				// The Refreshing branch of reflashViewByState then sets the padding to 180, which
				// stays while refreshing.
				topPadding(80);
				reflashViewByState();
				reflasher.onRefresh();
			} else if (state == PULL_REFRESH) {
				state = NOMAL;
				isRemark = false;
				reflashViewByState();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			onMove(ev);
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void onMove(MotionEvent ev) {
		if (isRemark) {
			int tempY = (int) ev.getY();
			int space = tempY - startY;
			// Example with Headerheight 100: a 60 px drag gives padding -40, so the header is
			// partly shown. Past 140 px, the height plus 40, while touch-scrolling, the state
			// becomes RELEASE.
			int topPadding = space - Headerheight;// 头部最初是隐藏起来的
			switch (state) {
			case NOMAL:
				if (space > 0) {
					state = PULL_REFRESH;
					reflashViewByState();

				}
				break;
			case PULL_REFRESH:
				topPadding(topPadding);
				if (space > Headerheight + 40 && mScrollState == SCROLL_STATE_TOUCH_SCROLL) {
					state = RELEASE;
					reflashViewByState();
				}
				break;
			case RELEASE:
				topPadding(topPadding);
				if (space < Headerheight + 40 && mScrollState == SCROLL_STATE_TOUCH_SCROLL) {
					state = PULL_REFRESH;
					reflashViewByState();
				} else if (space <= 0) {
					state = NOMAL;
					isRemark = false;
					reflashViewByState();
				}
				break;
			}
		}
	}

	/** 根据当前状态刷新头部布局 */
	private void reflashViewByState() {
		TextView tip = (TextView) header.findViewById(R.id.tip);
		ImageView arrow = (ImageView) header.findViewById(R.id.arrow);
		ProgressBar progress = (ProgressBar) header.findViewById(R.id.progress);
		// anim turns the arrow from 0 to 180 degrees for PULL_REFRESH and anim1 turns it back for
		// RELEASE; fillAfter keeps the final angle.
		RotateAnimation anim = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(500);
		anim.setFillAfter(true);
		RotateAnimation anim1 = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		anim1.setDuration(500);
		anim1.setFillAfter(true);

		switch (state) {
		case NOMAL:
			topPadding(-Headerheight);
			break;
		case PULL_REFRESH:
			arrow.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
			tip.setText("下拉准备刷新");
			arrow.clearAnimation();
			arrow.setAnimation(anim);

			break;
		case RELEASE:
			arrow.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
			tip.setText("松开可以刷新...");
			arrow.clearAnimation();
			arrow.setAnimation(anim1);
			break;
		case Refreshing:
			topPadding(180);
			arrow.clearAnimation();
			arrow.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			tip.setText("正在刷新...");
			break;

		}
	}

	public void finishLoading() {
		// Must follow each onRefresh to leave the Refreshing state; it also stamps the header with
		// the current time.
		state = NOMAL;
		isRemark = false;
		TextView lastUpdate = (TextView) header.findViewById(R.id.time);
		lastUpdate.setVisibility(View.VISIBLE);
		// 获得系统时间，并以y-M-d H:m:s 格式显示
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		String time = format.format(date);
		lastUpdate.setText("更新时间 :" + time);
		reflashViewByState();
	}

	public interface RefreshListener {
		public void onRefresh();

		public void onLoadMore();

	}

	public void setOnRefreshListener(RefreshListener listner) {
		reflasher = listner;

	}

	public void loadEnd() {
		// Clearing isLoading re-arms the load-more check in onScrollStateChanged.
		isLoading = false;
		footer.setVisibility(View.GONE);

	}

	int lastVisbleNum = 0;

}
