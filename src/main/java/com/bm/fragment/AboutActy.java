/*
 * Shows a fixed about screen: it loads the about layout, fills the header title and the body text
 * from string constants, and closes itself when the header's back image is tapped.
 */
package com.bm.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.garsalix.easterstreet.R;

/**
 * 关于
 */
public class AboutActy extends Activity{

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.about_main);
		initView();
		super.onCreate(savedInstanceState);
	};

	private void initView() {
		ImageView img= (ImageView) findViewById(R.id.back_last);
		TextView title= (TextView) findViewById(R.id.center_title);
		TextView content= (TextView) findViewById(R.id.about_content);
		title.setText("关于");
		// The back image only finishes this activity; nothing is returned to the caller.
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		content.setText("示例公司, 可能是中国最大的O2O方案提供商！");
	}
	
	
}
