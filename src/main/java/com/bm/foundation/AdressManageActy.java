/*
 * Lists the user's delivery addresses from my/address and lets the user set a default, delete or
 * edit each one. Every change posts to its endpoint and, on success, reloads the whole list
 * through getAddressList. The list also reloads on each onResume, so changes made on the edit
 * screen appear on return. The loaded JSON array addressInfo is the shared state: refreshUI builds
 * a new adapter over it, and each row reads its own object from it by position. When started with
 * "mode" equal to SelectMode, tapping a row returns that address's JSON as the "address" result.
 */
package com.bm.foundation;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.Entity.AdressInfo;
import com.bm.app.DatabaseEnty;
import com.bm.base.BMBaseAdapter;
import com.bm.base.easterstreet.EasterStreetObject;
import com.bm.functionModule.login.UserInfo;
import com.bm.util.AppUtils;
import com.bm.util.ToastUtil;
import com.bm.volley.BMResponseCallback;
import com.bm.volley.ServiceResponseCallback;
import com.bm.volley.VolleyHttpClient;
import com.bm.widget.dialog.CustomDialog;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import me.garsalix.easterstreet.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收货地址
 */
public class AdressManageActy extends Activity implements View.OnClickListener {
	/**
	 * Compared with the intent's "mode" extra; a missing extra counts as EditMode.
	 */
	public static int SelectMode = 0;
	public static int EditMode = 1;
	/*
	 * 模式，选择模式和编辑模式
	 */

	ListView mlist;
	List<AdressInfo> mData;
	/**
	 * Replaced on each successful load; AddressAdapter reads rows from it by position.
	 */
	JSONArray addressInfo;
	BaseAdapter madapter;
	int mPostion;
	LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.address_management_activity);
		inflater = LayoutInflater.from(this);
		initView();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Keeps consignees only when status is 0; a null or empty list skips the redraw.
	 */
	ServiceResponseCallback<AdressEnty> callback = new ServiceResponseCallback<AdressEnty>() {

		@Override
		public void done(int what, AdressEnty response) {
			if (response.status == 0) {
				mData = response.data.consignees;
				if (mData != null && mData.size() > 0)
					refreshUI();
			}
		}

		@Override
		public void error(int what, String msg) {
			Log.e("amtf", msg);
		}
	};

	/**
	 * Reloads the full list on success so that the default badge moves to the chosen row.
	 */
	void setDefaultAddress(String addressID) {
		Map<String, String> params = EasterStreetObject.createParams();
		params.put("user_id", UserInfo.getInstance().userId);
		params.put("address_id", addressID);
		String url;
		url = AppUtils.getApiURL("my", "address/default");
		VolleyHttpClient.post(url, params, new BMResponseCallback() {

			@Override
			public void done(int what, JSONObject response) {
				getAddressList();
			}

			@Override
			public void error(int what, String errorMsg) {
				ToastUtil.show(AdressManageActy.this, errorMsg, Toast.LENGTH_LONG);
			}
		}, 1);
	}

	private void initView() {
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText("收货地址管理");
		mlist = (ListView) findViewById(R.id.mlist);
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Read at tap time; in EditMode a row tap does nothing.
				int mode = getIntent().getIntExtra("mode", EditMode);
				if (mode == SelectMode) {
					// The cast relies on the adapter's items being the JSONObjects of addressInfo;
					// the result carries the same JSON text that AdressEditActy parses.
					JSONObject data = (JSONObject)parent.getAdapter().getItem(position);
					Intent in = new Intent();
					in.putExtra("address", data.toString());
					setResult(Activity.RESULT_OK, in);
					finish();
				}
			}
		});
		TextView addButton = (TextView) findViewById(R.id.rightbutton);
		addButton.setVisibility(View.VISIBLE);
		addButton.setText("添加");
		addButton.setTextSize(15);
		addButton.setOnClickListener(this);
		ImageView img_last = (ImageView) findViewById(R.id.back_button);
		img_last.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on first start and again on every return to this screen.
		requestData();
			
	}

	private void requestData() {
		getAddressList();
	}

	void getAddressList() {
		Map<String, String> params = EasterStreetObject.createParams();
		params.put("user_id", UserInfo.getInstance().userId);
		String url = AppUtils.getApiURL("my", "address");
		VolleyHttpClient.post(url, params, new BMResponseCallback() {

			@Override
			public void done(int what, JSONObject response) {
				try {
					// A response without a "data" array throws here and leaves the old list on
					// screen.
					addressInfo = response.getJSONArray("data");
					refreshUI();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void error(int what, String errorMsg) {
				ToastUtil.show(AdressManageActy.this, errorMsg, Toast.LENGTH_LONG);
			}
		}, 1);
	}

	public void refreshUI() {
		mlist.setAdapter(new AddressAdapter(this, addressInfo, R.layout.item_adress));
	}

	/**
	 * Only the positive button deletes; the negative button just closes the dialog.
	 */
	private void showConfirm(final String consignee_id) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("你确认要删除该地址吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteAddress(consignee_id);
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	/**
	 * On success the list is reloaded from the server and not edited locally.
	 */
	private void deleteAddress(String addressID) {
		Map<String, String> params = EasterStreetObject.createParams();
		params.put("user_id", UserInfo.getInstance().userId);
		params.put("address_id", addressID);
		String url = AppUtils.getApiURL("my", "address/delete");
		VolleyHttpClient.post(url, params, new BMResponseCallback() {

			@Override
			public void done(int what, JSONObject response) {
				getAddressList();
			}

			@Override
			public void error(int what, String errorMsg) {
				ToastUtil.show(AdressManageActy.this, errorMsg, Toast.LENGTH_LONG);
			}
		}, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// No extras are passed, so AdressAddActy starts at its default parent, level 0 and mode 0.
		case R.id.edit_save:
			Intent intent = new Intent(this.getApplicationContext(),
					AdressAddActy.class);
			startActivity(intent);
			break;
		case R.id.rightbutton:
			// AdressEditActy's own code reads only the "address" extra, so this opens it in create
			// mode.
			DatabaseEnty.ADRESS_EDIT_TYPE = 1;
			AdressInfo enty = (AdressInfo) v.getTag();
			Intent addIntent = new Intent(this.getApplicationContext(),
					AdressEditActy.class);
			addIntent.putExtra("data", enty);
			startActivity(addIntent);
			break;
		case R.id.back_button:
			this.finish();
			break;
		default:
			break;
		}
	}
	/*
	 * 地址实体类
	 */
	public class AdressEnty implements Serializable {
		private static final long serialVersionUID = 165832L;
		int status;
		Enty data;

		public class Enty {
			List<AdressInfo> consignees;
		}
	}

	/**
	 * Each row's controls get that row's JSONObject as their tag, so the click handlers know which
	 * address to act on.
	 */
	class AddressAdapter extends BMBaseAdapter {

		public AddressAdapter(Context ct, JSONArray data, int layoutId) {
			super(ct, data, layoutId);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position,convertView, parent);
			TextView name, phoneNum, address, postalCode, edit, delet, setDefault;
			name = (TextView)view.findViewById(R.id.name);
			phoneNum = (TextView)view.findViewById(R.id.mobile_phone);
			address = (TextView)view.findViewById(R.id.adress);
			postalCode = (TextView)view.findViewById(R.id.postal_code_text);
			edit = (TextView)view.findViewById(R.id.adress_edit);
			delet = (TextView)view.findViewById(R.id.adress_clear);
			setDefault = (TextView)view.findViewById(R.id.setdefault);
			try {
				JSONObject curObj = addressInfo.getJSONObject(position);
				name.setText(curObj.getString("name"));
				phoneNum.setText(curObj.getString("phone"));
				// The two parts are joined with no separator.
				address.setText(curObj.getString("address_general")
						+ curObj.getString("address_detail"));
				postalCode.setText(curObj.getString("zip_code"));
				// is_default is compared as the string "1"; any other value shows the "设为默认"
				// style.
				if (curObj.getString("is_default").equals("1")) {
					
					setDefault.setText("默认地址");
					setDefault.setBackgroundResource(R.drawable.buttonfillsmall);
					setDefault.setTextColor(0xFFFFFFFF);
				} else {
					setDefault.setText("设为默认");
					setDefault.setBackgroundResource(R.drawable.buttonroundsmall);
					setDefault.setTextColor(0xFFDA003B);
				}
				setDefault.setTag(curObj);
				setDefault.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						JSONObject data = (JSONObject) v
								.getTag();
						try {
							setDefaultAddress(data.getString("address_id"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
	
					}
				});
			
				delet.setTag(curObj);
				delet.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						JSONObject data = (JSONObject) v
								.getTag();
						try {
							String addressID = data.getString("address_id");
							// Deletion waits for the user to confirm in showConfirm.
							showConfirm(addressID);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				
				edit.setTag(curObj);
				edit.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						JSONObject data = (JSONObject) v
								.getTag();
						Intent intent = new Intent(AdressManageActy.this,
								AdressEditActy.class);
						// Passes the row as JSON text; AdressEditActy parses it and opens in edit
						// mode with these values.
						intent.putExtra("address", data.toString());
						 startActivity(intent);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return view;
		}
		
		
	}
	
	static class SimpleResult implements Serializable {
		private static final long serialVersionUID = -2592849950094769082L;
		public String data;
		public int status;
		public String msg;
		
	}
	/*
	 * 删除实体类
	 */
	public class DeletEnty implements Serializable {
		private static final long serialVersionUID = 165832L;
		int status;
		String msg;
	}

	class Holder {
		TextView name, phoneNum, address_total, delet, setDefault, edit;

	}

}
