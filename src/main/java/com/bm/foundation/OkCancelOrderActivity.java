/*
 * Confirmation screen for cancelling an order. OK returns RESULT_OK with the caller's "order_code"
 * extra copied into the result. Cancel finishes without setting a result, so the caller receives
 * RESULT_CANCELED.
 */
package com.bm.foundation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import me.garsalix.easterstreet.R;

public class OkCancelOrderActivity extends Activity implements View.OnClickListener{
	
	private ImageView ok_img,cancel_img;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.cancel_order_judge);
		initView();
		super.onCreate(savedInstanceState);
	}
	
	private void initView() {
		ok_img = (ImageView) findViewById(R.id.ok_img);
		cancel_img = (ImageView) findViewById(R.id.cancel_img);
		ok_img.setOnClickListener(this);
		cancel_img.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_img:
			Intent ok = new Intent();
			// Echoes the order code back so the caller knows which order was confirmed.
			ok.putExtra("order_code", this.getIntent().getStringExtra("order_code"));
			this.setResult(RESULT_OK, ok);
			finish();
			break;
		case R.id.cancel_img:
			finish();
			break;
		default:
			break;
		}
	}

}
