/*
 * Confirmation screen for deleting an order. Tapping the space view just closes it, while tapping
 * the delete image shows a long toast and then closes. Neither path sets a result or calls a
 * server, so the caller sees the same outcome either way.
 */
package com.bm.foundation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.bm.util.ToastUtil;

import me.garsalix.easterstreet.R;

public class DeleteOrderActivity extends Activity implements OnClickListener{
	private ImageView delete_img; 
	private View space_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.delete_order);
		initView();
	}
	private void initView()
	{
		delete_img = (ImageView) findViewById(R.id.delete_img);
		delete_img.setOnClickListener(this);
		
		space_tv = findViewById(R.id.space_tv);
		space_tv.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.space_tv:
			finish();
			break;
		case R.id.delete_img:
            ToastUtil.showLong(this, "删掉订单动作");
            finish();
			break;
		}
	}
}
