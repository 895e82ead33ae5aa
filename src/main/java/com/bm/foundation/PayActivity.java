/*
 * Pay screen for the order whose "order_code" arrives in the intent. onCreate loads its totals
 * from order/payment and fills the labels. Tapping a WeChat or Alipay row sets payType. Confirm
 * checks that the order has loaded and that a method is chosen when payment_total is positive,
 * then posts order/topay. The response is routed by payType: null finishes, "3" sends a WeChat
 * PayReq, "2" hands payment_string to PayUtil.
 */
package com.bm.foundation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.app.App;
import com.bm.functionModule.login.UserInfo;
import com.bm.util.AppUtils;
import com.bm.util.PayUtil;
import com.bm.util.ToastUtil;
import com.bm.volley.BMResponseCallback;
import com.bm.volley.VolleyHttpClient;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import me.garsalix.easterstreet.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends Activity implements View.OnClickListener {

	private ImageView back_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.pay);
		initView();
		getOrderInfo();
	}

	/**
	 * Both are public statics: instance is overwritten by every onCreate; api is recreated on each
	 * WeChat payment response.
	 */
	public static IWXAPI api;
	public static PayActivity instance;

	/**
	 * Copies fields from the payment_params object; optString leaves any missing field as an empty
	 * string. packageValue is the constant the WeChat app-pay request expects.
	 */
	PayReq buildWeixinRequest(JSONObject data) {
		PayReq req = new PayReq();
		req.appId = App.WeixinAppID;
		req.partnerId = data.optString("partnerId");
		req.prepayId = data.optString("prepayId");
		req.packageValue = "Sign=WXPay";
		req.nonceStr = data.optString("nonceStr");
		req.timeStamp = data.optString("timeStamp");
		req.sign = data.optString("sign");
		return req;
	}

	/**
	 * Null until a method row is tapped; "3" means WeChat, "2" means Alipay, and the last tap
	 * wins.
	 */
	String payType;

	void getPayInfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", "revivalst");
		params.put("token", UserInfo.getInstance().tokenId);
		params.put("order_code", getIntent().getStringExtra("order_code"));
		// With no method chosen, payment_id is left out of the request entirely.
		if (payType != null) {
			params.put("payment_id", payType);
		}

		String url = AppUtils.getApiURL("order", "topay");

		VolleyHttpClient.post(url, params, new BMResponseCallback() {

			@Override
			public void done(int what, JSONObject response) {
				// getPayInfo is only reached from confirm, so null here means payment_total was
				// zero or absent. Example: payment_total "0" → 0, no method needed → toast and
				// finish.
				if (payType == null) {
					ToastUtil.show(PayActivity.this, "己用复活币支付所有费用",
							Toast.LENGTH_LONG);
					finish();
				} else if (payType.equals("3")) {
					api = WXAPIFactory.createWXAPI(PayActivity.this,
							App.WeixinAppID);
					api.registerApp(App.WeixinAppID);
					// The PayReq is built from data.payment_params and sent through App.wxApi.
					App.wxApi
							.sendReq(buildWeixinRequest(response.optJSONObject(
									"data").optJSONObject("payment_params")));
				} else if (payType
						.equals("2")) {

					// For Alipay, the server's data.payment_string is passed unchanged to
					// PayUtil.pay.
					String payString = response
							.optJSONObject("data").
							optString("payment_string");
					PayUtil.pay(payString, PayActivity.this);

				}
			}

			@Override
			public void error(int what, String errorMsg) {
				ToastUtil.show(PayActivity.this, errorMsg,
						Toast.LENGTH_LONG);
			}
		}, 0);
	}

	/**
	 * The order/payment "data" object; it stays null until that response arrives, which keeps
	 * confirm from doing anything.
	 */
	JSONObject orderInfo;
	void getOrderInfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", "revivalst");
		params.put("token", UserInfo.getInstance().tokenId);
		params.put("order_code", getIntent().getStringExtra("order_code"));

		String url = AppUtils.getApiURL("order", "payment");

		VolleyHttpClient.post(url, params, new BMResponseCallback() {

			@Override
			public void done(int what, JSONObject response) {
				try {
					// Assigned before the other reads, so a later JSONException still leaves
					// confirm usable.
					orderInfo=response.getJSONObject("data");
					priceText.setText(response.getJSONObject("data")
							.getString("total") + "元");
					int easterMoney = response.getJSONObject("data").getInt(
							"user_point");
					easterMoneyText.setText(easterMoney + "元");

					// A zero user_point hides the discount row. Otherwise the row is filled from
					// revivalst_payment and revivalst_free, e.g. "5" and "2" give 复活币支付5元(已优惠2元).
					if (easterMoney == 0) {
						discountLayout.setVisibility(View.GONE);

					} else {
						String user_easter_money_text = String.format(
								"复活币支付%s元(已优惠%s元)",
								response.getJSONObject("data").getString(
										"revivalst_payment"),
								response.getJSONObject("data").getString(
										"revivalst_free"));

						userEasterMoneyText.setText(user_easter_money_text);
					}

					// Button label uses payment_total, the same field the confirm check reads.
					String confirmButtonLabel = String.format("确认支付%s元",
							response.getJSONObject("data").getString(
									"payment_total"));
					confirmButton.setText(confirmButtonLabel);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void error(int what, String errorMsg) {
				ToastUtil.show(PayActivity.this, errorMsg,
						Toast.LENGTH_LONG);
			}
		}, 0);

	}

	TextView priceText;
	TextView easterMoneyText;
	TextView userEasterMoneyText;
	TextView confirmButton;
	RelativeLayout discountLayout;

	private void initView() {
		back_img = (ImageView) findViewById(R.id.back_last);
		back_img.setOnClickListener(this);
		priceText = (TextView) findViewById(R.id.order_price_tv);
		easterMoneyText = (TextView) findViewById(R.id.revive_price_tv);
		userEasterMoneyText = (TextView) findViewById(R.id.user_easter_money_text);
		confirmButton = (TextView) findViewById(R.id.next_tv);
		confirmButton.setOnClickListener(this);
		discountLayout = (RelativeLayout) findViewById(R.id.discount_layout);
		wepayLayout = (RelativeLayout) findViewById(R.id.wepay_layout);
		wepayLayout.setOnClickListener(this);
		wepayIndicator = (ImageView) findViewById(R.id.wepay_indicator);
		alipayLayout = (RelativeLayout) findViewById(R.id.alipay_layout);
		alipayLayout.setOnClickListener(this);
		alipayIndicator = (ImageView) findViewById(R.id.alipay_indicator);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_last:
			 // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing MainTabActivity in
			 // the task before returning to it.
			 Intent intent = new Intent(PayActivity.this,MainTabActivity.class);
			 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 startActivity(intent);
			 finish();
			break;
		case R.id.wepay_layout:
			// Both indicators are updated on every tap so only one method shows as selected.
			alipayIndicator.setImageResource(R.drawable.select_no);
			wepayIndicator.setImageResource(R.drawable.select_yes);
			payType = "3";
			break;
		case R.id.alipay_layout:
			alipayIndicator.setImageResource(R.drawable.select_yes);
			wepayIndicator.setImageResource(R.drawable.select_no);
			payType = "2";
			break;
		case R.id.next_tv:
			if (orderInfo == null) // the order has not loaded: nothing to pay yet
				break;
			// optDouble falls back to 0 for a missing or non-numeric value. Example: "12.5" → 12.5
			// needs a method; "0" or absent skips the check.
			double paymentTotal=orderInfo.optDouble("payment_total", 0);
			if(paymentTotal>0&&payType==null){
				ToastUtil.show(this, "请选择支付方式", Toast.LENGTH_LONG);
				// a payment method is required before paying
				break;
			}
			getPayInfo();
			break;
		default:
			break;
		}
	}

	ImageView wepayIndicator;
	ImageView alipayIndicator;
	RelativeLayout wepayLayout;
	RelativeLayout alipayLayout;

}
