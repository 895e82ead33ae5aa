/*
 * Loading dialog with no title and a centered full-width content view that ignores outside touches
 * and hides on Back.
 */
package com.bm.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import me.garsalix.easterstreet.R;

public class ProDialoging extends Dialog {
	Context context;

	public ProDialoging(Context context) {
		super(context, R.style.DialogLoading);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added by addContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(-1);
		super.onCreate(savedInstanceState);
		View v = LayoutInflater.from(context).inflate(R.layout.simple_pro_dialog, null);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		addContentView(v, lp);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// keyCode==4 Back键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// hide keeps the dialog so show can bring it back, and returning true stops the
			// default cancel. Other keys return false without reaching Dialog's own handling.
			hide();
			return true;
		}
		return false;
	}

}
