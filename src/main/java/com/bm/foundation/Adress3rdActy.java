/*
 * The last form of the address flow. It builds a display line from the parent extra plus the
 * chosen region's name and collects the detail, name, phone and zip code. On save it calls
 * ShoppingMailService.addAdress with the user's token and the region id. check gates the request,
 * and callback reports the result with a toast. ReturnEnty and AdressChilid give the shape of the
 * reply.
 */
package com.bm.foundation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.Entity.MyAdress;
import com.bm.functionModule.login.ShoppingMailService;
import com.bm.functionModule.login.UserInfo;
import com.bm.util.ToastUtil;
import com.bm.volley.ServiceResponseCallback;

import java.io.Serializable;

import me.garsalix.easterstreet.R;

public class Adress3rdActy extends Activity implements View.OnClickListener {
	MyAdress enty;
	TextView select_tv;
	EditText adress_detail;
	EditText name;
	EditText phone;
	EditText zipcode;
	/**
	 * Used only for display. The request sends the region id and the typed detail, not this text.
	 */
	String address = "";
	TextView btn;
	ServiceResponseCallback<ReturnEnty> callback = new ServiceResponseCallback<ReturnEnty>() {

		@Override
		public void done(int what, ReturnEnty response) {
			// status 0 means saved. Both outcomes then open AdressManageActy. A transport error is
			// logged and shown, and the screen stays.
			if (response.status == 0) {
				ToastUtil.show(Adress3rdActy.this, "地址添加成功", Toast.LENGTH_LONG);
			} else {
				ToastUtil.show(Adress3rdActy.this, "地址添加失败", Toast.LENGTH_LONG);
			}
			Intent intent = new Intent(Adress3rdActy.this,
					AdressManageActy.class);
			startActivity(intent);
		}

		@Override
		public void error(int what, String errorMsg) {
			Log.e("amtf",errorMsg);
			ToastUtil.show(Adress3rdActy.this, "地址添加失败", Toast.LENGTH_LONG);
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.address_input);
		initView();
		super.onCreate(savedInstanceState);
	}

	private void initView() {

		adress_detail = (EditText) findViewById(R.id.input_adress);
		name = (EditText) findViewById(R.id.input_name);
		phone = (EditText) findViewById(R.id.input_phoneno);
		zipcode = (EditText) findViewById(R.id.input_zipcode);
		btn = (TextView) findViewById(R.id.commint_sava);
		btn.setOnClickListener(this);
		Intent i = this.getIntent();
		enty = (MyAdress) i.getSerializableExtra("select");
		// The parent extra already holds the names of the levels above, so this gives the full
		// region path.
		address = i.getStringExtra("parent") + enty.region_name;
		select_tv = (TextView) findViewById(R.id.select_tv);
		select_tv.setText(address);

		ImageView img = (ImageView) findViewById(R.id.back_last);
		img.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.center_title);
		title.setText("收货地址");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_last:
			finish();
			break;
		case R.id.commint_sava:
			// Nothing is sent unless check passes. The fields are sent exactly as typed, without
			// trimming.
			if (check())
				ShoppingMailService.getInstance().addAdress(UserInfo.getInstance().tokenId, enty.region_id,
						adress_detail.getText().toString(), phone.getText()
								.toString(), name.getText().toString(), zipcode
								.getText().toString(), callback);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks detail, name, phone and zip code in that order and stops at the first empty one, so
	 * only one toast shows at a time. Spaces count as filled, because TextUtils.isEmpty only tests
	 * length.
	 */
	private boolean check() {
		if (TextUtils.isEmpty(adress_detail.getText().toString())) {
			ToastUtil.show(this, "请输入详细地址", Toast.LENGTH_LONG);
			return false;
		}
		if (TextUtils.isEmpty(name.getText().toString())) {
			ToastUtil.show(this, "请输入姓名", Toast.LENGTH_LONG);
			return false;
		}
		if (TextUtils.isEmpty(phone.getText().toString())) {
			ToastUtil.show(this, "电话号码不能为空!", Toast.LENGTH_LONG);
			return false;
		}
		if (TextUtils.isEmpty(zipcode.getText().toString())) {
			ToastUtil.show(this, "邮编不能为空！", Toast.LENGTH_LONG);
			return false;
		}

		return true;
	}

	/**
	 * Reply body read by callback. data carries the stored address as an AdressChilid.
	 */
	class ReturnEnty implements Serializable {

		private static final long serialVersionUID = 1L;
		int status;
		AdressChilid data;
	}

	class AdressChilid {

		public String address;
		public String zipcode;
		public String region_name;
		public String name;
		public String consignee_id;
		public String mobile;

	}
}
