/*
 * Shows a clear mark at the right end only while the field has focus and holds text, rechecked on
 * every text and focus change; lifting a finger over the mark empties the field.
 */
package com.bm.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText that shows a clear mark at its right end while it has focus and text; a tap on the
 * mark empties it.
 */
public class ClearEditText extends EditText {

	private Drawable mClear;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Index 2 is the right drawable: one set in the layout becomes the mark, else the system
		// delete icon is used.
		Drawable right = getCompoundDrawables()[2];
		mClear = right != null ? right : getResources().getDrawable(android.R.drawable.ic_delete);
		// setCompoundDrawables draws nothing without bounds, so they are set once here.
		mClear.setBounds(0, 0, mClear.getIntrinsicWidth(), mClear.getIntrinsicHeight());
		updateClear();
	}

	private void updateClear() {
		if (mClear == null) {
			return; // still inside the constructor
		}
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], hasFocus() && length() > 0 ? mClear : null, d[3]);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateClear();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getTotalPaddingRight includes the mark. With width 300 and total right padding 60, a
		// lift at x 240 or more clears the field; with no mark shown, the touch goes to the
		// EditText.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
