/*
 * Shows the sale notice layout; tapping back_last finishes the activity and returns to the
 * previous screen.
 */
package com.bm.foundation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.garsalix.easterstreet.R;

public class NoticeContentActivity extends Activity implements View.OnClickListener{

	private TextView next_tv;
	private ImageView back_img;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sale_notice_content);
		initView();
	}
	
    private void initView() {
    	next_tv = (TextView) findViewById(R.id.next_tv);
    	next_tv.setOnClickListener(this);
    	back_img = (ImageView) findViewById(R.id.back_last);
    	back_img.setOnClickListener(this);
	}
	
	/**
	 * Switches on the clicked view's id; back_last closes the screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_last:
			finish();
			break;
		default:
			break;
		}
	}

}
