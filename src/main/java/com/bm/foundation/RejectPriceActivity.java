/*
 * Lets the user reject a quoted price and choose what happens to the clothes: donate them, or have
 * them returned to an address. On start getAddress fetches a default address from
 * my/choiceaddress. Choosing return puts the address card into mainView, and tapping the card
 * opens AdressManageActy in select mode, whose pick comes back through onActivityResult. The OK
 * button calls reject, which posts the order_id from the launching intent, the chosen treatment
 * and, for a return, the address id, then finishes with RESULT_OK. The fields index and address
 * carry the choice between these steps.
 */
package com.bm.foundation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.base.easterstreet.EasterStreetObject;
import com.bm.functionModule.login.UserInfo;
import com.bm.util.AppUtils;
import com.bm.util.ContextUtil;
import com.bm.util.ToastUtil;
import com.bm.volley.BMResponseCallback;
import com.bm.volley.VolleyHttpClient;

import java.util.HashMap;
import java.util.Map;

import me.garsalix.easterstreet.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RejectPriceActivity extends Activity implements View.OnClickListener{

	ImageView returnButton;
	ImageView donateButton;
	LinearLayout noAddressLayout;
	/**
	 * Captured before addressLayout is removed, so the card can be added back later with the same
	 * sizing.
	 */
	LinearLayout.LayoutParams params;
	FrameLayout addressLayout;
	LinearLayout mainView;
	LinearLayout chooseAddressLayout ;
	TextView okButton;
	private ImageView backImg;

	/**
	 * Id of the selected option button. It starts on donate, which matches initView detaching the
	 * address card.
	 */
	int index  = R.id.donate_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();
		initView();
		getAddress();
	}

	/**
	 * Overridable hook that onCreate calls before initView, which needs the views from
	 * reject_price.
	 */
	protected void setContentView(){
		setContentView(R.layout.reject_price);
	}
	protected void initView(){
		mainView = (LinearLayout)findViewById(R.id.main_view);
		this.backImg = (ImageView)this.findViewById(R.id.cancell_reject);
		this.backImg.setOnClickListener(this);

		addressLayout = (FrameLayout)findViewById(R.id.address_layout);
		addressLayout.setOnClickListener(this);

		chooseAddressLayout = (LinearLayout)findViewById(R.id.chooseaddress);
		noAddressLayout = (LinearLayout)findViewById(R.id.noaddress);
		params = (LinearLayout.LayoutParams) addressLayout.getLayoutParams();

		name = (TextView)findViewById(R.id.name);
		adress = (TextView)findViewById(R.id.address);
		phone_no = (TextView)findViewById(R.id.phone);

		donateButton = (ImageView)findViewById(R.id.donate_button);
		donateButton.setOnClickListener(this);

		returnButton = (ImageView)findViewById(R.id.return_button);
		returnButton.setOnClickListener(this);

		okButton = (TextView)findViewById(R.id.ok_button);
		okButton.setOnClickListener(this);

		// The screen opens in donate mode, with the no-address hint shown and the address card
		// detached.
		noAddressLayout.setVisibility(View.VISIBLE);
		mainView.removeView(addressLayout);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.cancell_reject:
			this.finish();
			break;
		case R.id.donate_button:
			donateButton.setImageResource(R.drawable.select_yes);
			returnButton.setImageResource(R.drawable.select_no);
			mainView.removeView(addressLayout);
			index = R.id.donate_button;
			break;

		case R.id.return_button:
			donateButton.setImageResource(R.drawable.select_no);
			returnButton.setImageResource(R.drawable.select_yes);
			// The parent check stops repeated taps from adding the card twice, which would throw
			// because a view can have only one parent.
			if (addressLayout.getParent() == null)
				mainView.addView(addressLayout,params);
			index = R.id.return_button;
			break;
		case R.id.address_layout: {
			Intent intent = new Intent(this, AdressManageActy.class);
			intent.putExtra("mode", AdressManageActy.SelectMode);
			// Request code 0; onActivityResult ignores the code and acts on any RESULT_OK.
			startActivityForResult(intent, 0);
		}
		break;
		case R.id.ok_button:
			reject();
			break;
		default:
			break;
		}
	}
	/**
	 * The chosen address as JSON. It stays null until the fetch or a pick succeeds, and reject
	 * refuses return mode while it is null.
	 */
	JSONObject address;
	void getAddress() {
		Map<String, String> params = EasterStreetObject.createParams();
		String url = AppUtils.getApiURL("my", "choiceaddress");
		VolleyHttpClient.post(url, params, new BMResponseCallback() {
			@Override
			public void done(int what, JSONObject response) {
				try {
					// A response without a data object throws here, which leaves the no-address
					// hint visible.
					address = response.getJSONObject("data");
					refreshAddress(address);
				} catch (JSONException e) {
					e.printStackTrace();
					noAddressLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void error(int what, String error) {
				ToastUtil.show(RejectPriceActivity.this, error, Toast.LENGTH_LONG);
			}
		}, 1);
	}
	void reject(){
		// Only return mode needs an address; donate goes straight through.
		if(index == R.id.return_button && address == null){
			Toast.makeText(this, "请选择收货地址",Toast.LENGTH_LONG).show();
		}else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("sid", "revivalst");
			params.put("token", UserInfo.getInstance().tokenId);
			params.put("order_id", getIntent().getStringExtra("order_id"));
			params.put("accept_way", "0");
			// Example: return sends "1" plus address_id, and donate sends "2" with no address.
			params.put("clothes_treat_way", index == R.id.return_button ? "1" : "2");
			if (index == R.id.return_button)
				params.put("address_id", address.optString("address_id"));
			String url = AppUtils.getApiURL("order", "saleorder/treat");
			VolleyHttpClient.post(url, params, new BMResponseCallback() {
				@Override
				public void done(int what, JSONObject response) {
					setResult(Activity.RESULT_OK);
					finish();
				}

				@Override
				public void error(int what, String errorMsg) {
					// The toast uses the context from ContextUtil rather than this activity.
					ToastUtil.show(ContextUtil.getInstance().getContext(), errorMsg, Toast.LENGTH_LONG);
				}
			}, 0);
		}
	}
	/**
	 * Hides the no-address hint, then tries two address formats in turn: province, city, district
	 * and detail separated by spaces, then address_general joined directly to detail. Each block
	 * fails on its own when a key is missing, and when both succeed the second one's text is what
	 * remains.
	 */
	void refreshAddress(JSONObject address){
		noAddressLayout.setVisibility(View.INVISIBLE);
		try {
			name.setText(address.getString("name"));
			String adress_text =
					address.getString("province_name")
							+ " " + address.getString("city_name")
							+ " " + address.getString("district_name")
							+ " " + address.getString("address_detail");
			adress.setText("地址    " + adress_text);
			phone_no.setText(address.getString("phone"));
		}catch (Exception exception){
			exception.printStackTrace();
		}
		try {
			name.setText(address.getString("name"));
			String adress_text =
					address.getString("address_general")
							+address.getString("address_detail");

			adress.setText("地址    " + adress_text);
			phone_no.setText(address.getString("phone"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	TextView name;
	TextView adress;
	TextView phone_no;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful pick updates the card; the picked address arrives as a JSON string
		// under "address".
		if(resultCode == Activity.RESULT_OK){
			try {
				address = new JSONObject(data.getStringExtra("address"));
				refreshAddress(address);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
