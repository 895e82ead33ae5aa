/*
 * Lets the user pick male or female and posts the choice to the "sexmodify" endpoint. The current
 * value arrives in the "text" extra, and the gender field holds the pending choice between clicks.
 * Tapping a row updates gender and swaps which check image is visible; nothing is sent until save.
 * Save posts the session's token and user id with the choice. Success closes the screen; failure
 * shows the server's message and stays open.
 */
package com.bm.foundation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.functionModule.login.UserInfo;
import com.bm.util.AppUtils;
import com.bm.util.ToastUtil;
import com.bm.volley.BMResponseCallback;
import com.bm.volley.VolleyHttpClient;

import java.util.HashMap;
import java.util.Map;

import me.garsalix.easterstreet.R;

import org.json.JSONObject;

public class ModifySexActivity extends Activity implements View.OnClickListener {
	private TextView cancel_tv;
	private TextView save_tv;
	RelativeLayout maleButton;
	RelativeLayout femaleButton;
	ImageView maleSelected, femaleSelected;
	/**
	 * 0 means male and 1 means female, matching the male_button and female_button rows; this is
	 * the value sent as "sex".
	 */
	int gender;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_sex);
		initView();
	}

	private void initView() {
		cancel_tv = (TextView) findViewById(R.id.cancel_tv);
		cancel_tv.setOnClickListener(this);
		save_tv = (TextView) findViewById(R.id.save_tv);
		save_tv.setOnClickListener(this);
		
		maleButton = (RelativeLayout)findViewById(R.id.male_button);
		maleButton.setOnClickListener(this);
		femaleButton = (RelativeLayout)findViewById(R.id.female_button);
		femaleButton.setOnClickListener(this);
		
		maleSelected = (ImageView)findViewById(R.id.man_img);
		femaleSelected = (ImageView)findViewById(R.id.woman_img);
		
		// If the extra is neither "0" nor "1", no check image is shown and gender keeps its
		// default of 0, so saving would send male.
		if (getIntent().getStringExtra("text").equals("0")) {
			maleSelected.setVisibility(View.VISIBLE);
			gender = 0;
		}
		else if (getIntent().getStringExtra("text").equals("1")) {
			femaleSelected.setVisibility(View.VISIBLE);
			gender = 1;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_tv:
			finish();
			break;
		case R.id.save_tv:
			save();
			break;
		case R.id.male_button:
			gender = 0;
			// Each tap hides one image and shows the other, so at most one check is visible at a
			// time.
			femaleSelected.setVisibility(View.INVISIBLE);
			maleSelected.setVisibility(View.VISIBLE);
			break;
		case R.id.female_button:
			gender = 1;
			femaleSelected.setVisibility(View.VISIBLE);
			maleSelected.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	void save(){
		Map<String, String> params = new HashMap<>();
		params.put("sid", "revivalst");
		params.put("token", UserInfo.getInstance().tokenId);
		params.put("user_id", UserInfo.getInstance().userId);
		// Appending an empty string turns the int into its text form, so "0" or "1" is posted.
		params.put("sex", gender+"");
		
		String url = AppUtils.getApiURL("user", "sexmodify");
		
		VolleyHttpClient.post(url, params, new BMResponseCallback() {

			@Override
			public void done(int what, JSONObject response) {
				// Closes the screen without reading the response.
				finish();
			}

			@Override
			public void error(int what, String errorMsg) {
				ToastUtil.show(ModifySexActivity.this, errorMsg, Toast.LENGTH_LONG);
			}
			
		}, 0);
	}
}
