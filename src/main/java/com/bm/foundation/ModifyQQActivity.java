/*
 * Shows the QQ editing layout, and both its cancel and save buttons only close the screen without
 * sending anything.
 */
package com.bm.foundation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import me.garsalix.easterstreet.R;

public class ModifyQQActivity extends Activity implements View.OnClickListener {
	private TextView cancel_tv;
	private TextView save_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_qq);
		initView();
	}

	private void initView() {
		cancel_tv = (TextView) findViewById(R.id.cancel_tv);
		cancel_tv.setOnClickListener(this);
		save_tv = (TextView) findViewById(R.id.save_tv);
		save_tv.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_tv:
			finish();
			break;
		case R.id.save_tv:
			// Save behaves exactly like cancel here: no input is read and no request is made.
			finish();
			break;
		default:
			break;
		}

	}

}
