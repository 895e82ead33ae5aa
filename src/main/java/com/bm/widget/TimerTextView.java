package com.bm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The resend-code button: start() counts down 60 seconds, showing the seconds left and taking no
 * clicks, then shows its own text again and takes clicks.
 */
public class TimerTextView extends TextView {

	private static final int SECONDS = 60;
	private CharSequence mText;
	private int mLeft;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			mLeft--;
			if (mLeft > 0) {
				setText(mLeft + "秒");
				postDelayed(this, 1000);
			} else {
				setText(mText);
				setEnabled(true);
			}
		}
	};

	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void start() {
		if (mLeft > 0) {
			return; // already counting
		}
		mText = getText();
		mLeft = SECONDS;
		setEnabled(false);
		setText(mLeft + "秒");
		postDelayed(mTick, 1000);
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mLeft > 0) {
			removeCallbacks(mTick);
			mLeft = 0;
			setText(mText);
			setEnabled(true);
		}
		super.onDetachedFromWindow();
	}
}
