/*
 * Collects a sale request with a quantity, a phone number and a logistics form number, and posts
 * it to the sale/mysale API. The quantity starts from the "quantity" intent extra and changes
 * through editQuantity when the increase and decrease buttons are pressed. Submit adds the three
 * current values to the map from EasterStreetObject.createParams. A successful reply opens
 * SaleResultActivity.
 */
package com.bm.foundation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.base.easterstreet.EasterStreetObject;
import com.bm.easterstreet.sale.SaleResultActivity;
import com.bm.util.AppUtils;
import com.bm.util.ToastUtil;
import com.bm.volley.BMResponseCallback;
import com.bm.volley.VolleyHttpClient;

import java.util.Map;

import me.garsalix.easterstreet.R;

import org.json.JSONObject;

public class WantSaleActivity extends Activity implements View.OnClickListener {

	private ImageView backImg;
	private TextView submit_tv;
	TextView quantityText;
	EditText phoneField, logFormField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.want_sale);
		initView();
	}

	void commitSaleForm() {
		Map<String, String> params = EasterStreetObject.createParams();
		params.put("saleNum", quantityText.getText().toString());
		params.put("phone", phoneField.getText().toString());
		params.put("postNum", logFormField.getText().toString());

		String url = AppUtils.getApiURL("sale", "mysale");
		VolleyHttpClient.post(url, params, new BMResponseCallback() {
			@Override
			public void done(int what, JSONObject response) {
				// done opens the result screen without reading the response body, and this
				// activity stays on the back stack beneath it.
				Intent saleResult = new Intent(WantSaleActivity.this, SaleResultActivity.class);
				WantSaleActivity.this.startActivity(saleResult);
			}

			@Override
			public void error(int what, String errorMsg) {
				// Errors only toast the message, so the form keeps its input for another attempt.
				ToastUtil.showLong(WantSaleActivity.this, errorMsg);
			}
		}, 1);
	}

	private void initView() {
		backImg = (ImageView) findViewById(R.id.back_last);
		backImg.setOnClickListener(this);

		submit_tv = (TextView) findViewById(R.id.submit_tv);
		submit_tv.setOnClickListener(this);

		quantityText = (TextView) findViewById(R.id.quantity_text);
		phoneField = (EditText) findViewById(R.id.phone_field);
		logFormField = (EditText) findViewById(R.id.logistic_form_field);
		TextView increaseButton = (TextView) findViewById(R.id.increase_button);
		increaseButton.setOnClickListener(this);
		TextView decreaseButton = (TextView) findViewById(R.id.decrease_button);
		decreaseButton.setOnClickListener(this);

		// The caller must pass "quantity" as an integer string, because editQuantity parses this
		// text and Integer.parseInt throws on anything else, including empty text.
		quantityText.setText(getIntent().getStringExtra("quantity"));
	}

	// Keeps the quantity within 1..10
	void editQuantity(boolean increase) {
		int quantity = Integer.parseInt(quantityText.getText().toString());
		if (increase) {
			++quantity;
			// Clamping happens after the step, so increase at 10 stays 10 and decrease at 1 stays
			// 1. A start value outside the range, such as 15, drops to 14 on decrease but jumps to
			// 10 on increase.
			if (quantity > 10)
				quantity = 10;
		} else {
			--quantity;
			if (quantity < 1)
				quantity = 1;
		}
		quantityText.setText("" + quantity);
	}

	@Override
	public void onClick(View v) {
		int id_v = v.getId();
		switch (id_v) {
		case R.id.back_last:
			finish();
			break;
		case R.id.submit_tv:
			commitSaleForm();
			break;
		case R.id.decrease_button:
			editQuantity(false);
			break;
		case R.id.increase_button:
			editQuantity(true);
			break;
		default:
			break;
		}
	}

}
