/*
 * Shows a fixed screen whose header text comes from the launching intent's "title" extra, with a
 * back image that finishes the activity.
 */
package com.bm.foundation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.garsalix.easterstreet.R;

public class ToDevelopActy extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.develop_main);
		initView();
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		Intent getInfo = getIntent();
		// getStringExtra returns null when the caller sent no "title" extra, and that null is
		// passed straight to setText.
		String title = getInfo.getStringExtra("title");
		TextView headtitle = (TextView) findViewById(R.id.center_title);
		headtitle.setText(title);
		ImageView back = (ImageView) findViewById(R.id.back_last);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
