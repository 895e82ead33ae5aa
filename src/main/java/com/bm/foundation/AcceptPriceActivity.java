/*
 * Extends the reject-price screen into an accept form where the user also picks how the payout
 * comes: easter money or cash. Cash needs an Alipay account and name. The Alipay input block is
 * detached from mainView at start and put back only while cash is chosen, and moneyIndex records
 * the choice. The OK button runs accept, which checks the inherited return choice (index, address)
 * and the Alipay fields, then posts the treatment parameters to saleorder/treat and finishes with
 * RESULT_OK on success.
 */
package com.bm.foundation;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bm.functionModule.login.UserInfo;
import com.bm.util.AppUtils;
import com.bm.util.ContextUtil;
import com.bm.util.ToastUtil;
import com.bm.volley.BMResponseCallback;
import com.bm.volley.VolleyHttpClient;

import java.util.HashMap;
import java.util.Map;

import me.garsalix.easterstreet.R;

import org.json.JSONObject;

public class AcceptPriceActivity extends RejectPriceActivity {

	@Override
	protected void setContentView() {
		setContentView(R.layout.accept_price);
	}

	LinearLayout alipayInputLayout;
	EditText alipayAccountField;
	EditText nameField;
	ImageView wantEasterMoneyButton;
	ImageView wantCashButton;
	/**
	 * Layout params of the Alipay block, kept so the block can be re-added with the same sizing
	 * after it is removed.
	 */
	LinearLayout.LayoutParams paramsAlipay;
	
	/**
	 * Id of the selected payout button. It starts as easter money, which matches the Alipay block
	 * being hidden at start.
	 */
	int moneyIndex = R.id.want_easter_money_button;
	
	@Override
	protected void initView() {
		super.initView();
		alipayInputLayout = (LinearLayout)this.findViewById(R.id.alipay_input_layout);
		alipayAccountField = (EditText)this.findViewById(R.id.alipay_account_field);
		alipayAccountField.setText(UserInfo.getInstance().alipayAccount);
		nameField = (EditText)this.findViewById(R.id.aplipay_name_field);

		wantEasterMoneyButton = (ImageView)this.findViewById(R.id.want_easter_money_button);
		wantEasterMoneyButton.setOnClickListener(this);
		wantCashButton = (ImageView)this.findViewById(R.id.want_cash_button);
		wantCashButton.setOnClickListener(this);

		
		// Read before removeView so that onClick can reuse them when cash brings the block back.
		paramsAlipay = (LinearLayout.LayoutParams)alipayInputLayout.getLayoutParams();
		mainView.removeView(alipayInputLayout);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.want_easter_money_button:
			this.wantEasterMoneyButton.setImageResource(R.drawable.select_yes);
			this.wantCashButton.setImageResource(R.drawable.select_no);
			mainView.removeView(alipayInputLayout);
			this.moneyIndex = R.id.want_easter_money_button;
			break;
		case R.id.want_cash_button:
			this.wantEasterMoneyButton.setImageResource(R.drawable.select_no);
			this.wantCashButton.setImageResource(R.drawable.select_yes);
			// The parent check stops a second addView, which would throw because a view can have
			// only one parent. Index 1 places the block right after mainView's first child.
			if (alipayInputLayout.getParent() == null)
				mainView.addView(alipayInputLayout, 1, paramsAlipay);
			this.moneyIndex = R.id.want_cash_button;
			break;
		case R.id.ok_button:
			accept();
			break;
		// Ids not handled here go to RejectPriceActivity's handler.
		default:
			super.onClick(v);
			break;
		}
	}
	private void accept() {
		// index and address come from RejectPriceActivity. Returning the clothes needs a chosen
		// address, because its address_id is sent below.
		if (this.index == R.id.return_button && this.address == null) {
			Toast.makeText(this, "请选择收货地址", Toast.LENGTH_LONG).show();
			return;
		}
		String alipay = alipayAccountField.getText().toString().trim();
		String name = nameField.getText().toString().trim();
		// The Alipay fields are required only for the cash payout. The easter money choice skips
		// this check.
		if (this.moneyIndex == R.id.want_cash_button) {
			if (alipay.length() == 0 || name.length() == 0) {
				Toast.makeText(this, "请填写支付宝信息", Toast.LENGTH_LONG).show();
				return;
			}
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", "revivalst");
		params.put("token", UserInfo.getInstance().tokenId);
		params.put("order_id", this.getIntent().getStringExtra("order_id"));
		params.put("accept_way", "1");
		
		// Return button gives clothes_treat_way 1, anything else 2. Cash gives money_treat_way 2,
		// otherwise 1. For example, return plus easter money sends 1 and 1.
		params.put("clothes_treat_way",  this.index == R.id.return_button ? "1" : "2");
		params.put("money_treat_way",  this.moneyIndex == R.id.want_cash_button ? "2" : "1");

		if (this.index == R.id.return_button)
		{
			params.put("address_id", address.optString("address_id"));
		}
		if (this.moneyIndex == R.id.want_cash_button)
		{
			params.put("alipay_account", this.alipayAccountField.getText().toString());
			params.put("alipay_name", this.nameField.getText().toString());
		}
		String url = AppUtils.getApiURL("order", "saleorder/treat");
		// On success the caller gets RESULT_OK and the screen closes. On error the message is
		// shown as a toast and the form stays open for another try.
		VolleyHttpClient.post(url, params, new BMResponseCallback() {
			@Override
			public void done(int what, JSONObject response) {
				AcceptPriceActivity.this.setResult(RESULT_OK);
				AcceptPriceActivity.this.finish();
			}
			@Override
			public void error(int what, String errorMsg) {
				ToastUtil.show(ContextUtil.getInstance()
						.getContext(), errorMsg, Toast.LENGTH_LONG);
			}
		}, 0);
	}

}
