package com.bm.functionModule.Refresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout holding a scrollable view (the refreshable view) under a small status line.
 * A drag downwards that starts while the view is at its top calls onPullDownToRefresh; a drag
 * upwards that starts while it is at its end calls onPullUpToRefresh, as the Mode allows. A pull
 * down shows "正在刷新..." until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which pulls refresh. Layouts carry no mode, so both are on unless setMode says otherwise. */
	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final TextView mHeader;
	private final int mPullDistance;
	private Mode mMode = Mode.BOTH;
	private OnRefreshListener2<T> mListener;
	/** Set while a pull is being served; further pulls wait for onRefreshComplete. */
	private boolean mPullingDown, mPullingUp;
	private float mDownY;
	private boolean mReadyForStart, mReadyForEnd;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mPullDistance = (int) (48 * getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setText("正在刷新...");
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setTextColor(Color.DKGRAY);
		mHeader.setPadding(0, mPullDistance / 6, 0, mPullDistance / 6);
		mHeader.setVisibility(GONE);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f));
	}

	/** Builds the view that is pulled; called once from the constructor. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	/** Ends the current refresh: hides the status line and lets the next pull through. */
	public final void onRefreshComplete() {
		mPullingDown = false;
		mPullingUp = false;
		mHeader.setVisibility(GONE);
	}

	/**
	 * Watches every gesture on its way to the refreshable view. Where the gesture starts decides
	 * which pull it can be; its length at release decides whether it is one.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mReadyForStart = !mRefreshableView.canScrollVertically(-1);
			mReadyForEnd = !mRefreshableView.canScrollVertically(1);
			break;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - mDownY;
			if (dy > mPullDistance && mReadyForStart && mMode.allowsStart()) {
				pullDown();
			} else if (-dy > mPullDistance && mReadyForEnd && mMode.allowsEnd()) {
				pullUp();
			}
			mReadyForStart = mReadyForEnd = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			mReadyForStart = mReadyForEnd = false;
			break;
		}
		super.dispatchTouchEvent(ev);
		// Keeps the gesture coming here even where no child takes it (an empty or short list).
		return true;
	}

	private void pullDown() {
		if (mPullingDown) {
			return;
		}
		mPullingDown = true;
		mHeader.setVisibility(VISIBLE);
		if (mListener != null) {
			mListener.onPullDownToRefresh(this);
		}
	}

	private void pullUp() {
		if (mPullingUp || mPullingDown) {
			return;
		}
		mPullingUp = true;
		if (mListener != null) {
			mListener.onPullUpToRefresh(this);
		}
	}
}
