/*
 * Creates a new delivery address or edits an existing one, then saves it with my/address/save.
 * onCreateBM binds the views and builds the picker, loads an address passed as JSON in the
 * "address" extra, and requests the area table. When the area data arrives it becomes three
 * parallel lists that feed a three-wheel picker. Confirming the picker rewrites the shown district
 * text and selectedDistrict, which commitAddress later sends. A successful save closes the screen;
 * a failure shows the error and keeps the form open.
 */
package com.bm.foundation;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bm.Entity.AdressInfo;
import com.bm.base.TitledActivity;
import com.bm.base.easterstreet.EasterStreetObject;
import com.bm.util.AppUtils;
import com.bm.util.ToastUtil;
import com.bm.volley.BMResponseCallback;
import com.bm.volley.VolleyHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.garsalix.easterstreet.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdressEditActy extends TitledActivity {
	TextView districtText;
	EditText nameField, phoneField, detailedAddressField;
	/**
	 * True only when the intent carries an "address" extra; it makes commitAddress add address_id.
	 */
	boolean editMode;
	/**
	 * Parsed from the "address" extra and set only in edit mode; refreshUI and commitAddress read
	 * it.
	 */
	JSONObject addressInfo;
	AdressInfo lastData;
	/**
	 * A node of the area tree; assembleDistrictInfo fills children, cities under provinces and
	 * districts under cities.
	 */
	static class DistrictInfo {

		public String getPickerViewText() {
			return this.name;
		}

		public DistrictInfo(String id, String name) {
			this.id = id;
			this.name = name;
		}

		public String id;
		public String name;
		public ArrayList<DistrictInfo> children = new ArrayList<DistrictInfo>();
	}

	/**
	 * Index-aligned with provenceInfo: cityInfo[i] holds the cities of province i, and
	 * districtInfo[i][j] holds the districts of city j in that province.
	 */
	ArrayList<ArrayList<DistrictInfo>> cityInfo;
	ArrayList<ArrayList<ArrayList<DistrictInfo>>> districtInfo;
	OptionsPickerView<DistrictInfo> districtPicker;
	ArrayList<DistrictInfo> provenceInfo;
	/**
	 * Ids sent when the picker is never used. Each picker confirm replaces all three. Loading an
	 * existing address puts its own ids here.
	 */
	String[] selectedDistrict = { "2", "52", "410" };

	/**
	 * Builds the tree in dependency order, so each lookup finds its parent: provinces first, then
	 * cities by parent_id, then districts by parent_id. Every city's parent_id must match a
	 * province id, and every district's a city id; otherwise the map lookup returns null and the
	 * add throws.
	 */
	void assembleDistrictInfo(JSONObject jsonObj) {
		// Fresh lists on each call, so a second response replaces the old data and does not append
		// to it.
		districtInfo = new ArrayList<ArrayList<ArrayList<DistrictInfo>>>();
		cityInfo = new ArrayList<ArrayList<DistrictInfo>>();
		provenceInfo = new ArrayList<DistrictInfo>();
		JSONArray provenceArray, cityArray, districtArray;
		try {
			provenceArray = jsonObj.getJSONArray("province_options");
			cityArray = jsonObj.getJSONArray("city_options");
			districtArray = jsonObj.getJSONArray("district_options");
			Map<String, DistrictInfo> provinceMap = new HashMap<String, DistrictInfo>();
			Map<String, DistrictInfo> cityMap = new HashMap<String, DistrictInfo>();
			for (int i = 0; i < provenceArray.length(); i++) {
				JSONObject provenceJson = provenceArray.getJSONObject(i);
				DistrictInfo province = new DistrictInfo(
						provenceJson.getString("id"),
						provenceJson.getString("name"));
				provenceInfo.add(province);
				provinceMap.put(provenceJson.getString("id"), province);
			}
			for (int i = 0; i < cityArray.length(); i++) {
				JSONObject cityJson = cityArray.getJSONObject(i);
				DistrictInfo city = new DistrictInfo(cityJson.getString("id"),
						cityJson.getString("name"));
				String parentID = cityJson.getString("parent_id");
				DistrictInfo provence = provinceMap.get(parentID);
				provence.children.add(city);
				cityMap.put(cityJson.getString("id"), city);
			}
			for (int i = 0; i < districtArray.length(); i++) {
				JSONObject districtJson = districtArray.getJSONObject(i);
				DistrictInfo district = new DistrictInfo(
						districtJson.getString("id"),
						districtJson.getString("name"));
				String cityID = districtJson.getString("parent_id");
				DistrictInfo city = cityMap.get(cityID);
				city.children.add(district);
			}

			// Flattens the tree into the picker's parallel lists in input order; e.g. a province
			// with cities C1 and C2, where C1 has D1 and D2, gives cityInfo[0] = [C1, C2] and
			// districtInfo[0][0] = [D1, D2].
			for (int i = 0; i < provenceInfo.size(); i++) {
				DistrictInfo province = provenceInfo.get(i);
				ArrayList<DistrictInfo> cityList = new ArrayList<DistrictInfo>();
				cityInfo.add(cityList);
				cityList.addAll(province.children);
				ArrayList<ArrayList<DistrictInfo>> provinceDistricts = new ArrayList<ArrayList<DistrictInfo>>();
				districtInfo.add(provinceDistricts);
				for (int j = 0; j < province.children.size(); j++) {
					DistrictInfo city = province.children.get(j);
					ArrayList<DistrictInfo> cityDistricts = new ArrayList<DistrictInfo>();
					provinceDistricts.add(cityDistricts);
					cityDistricts.addAll(city.children);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onCreateBM(Bundle savedInstanceState) {
		layout = R.layout.adress_edit_main;
		setContentView(R.layout.adress_edit_main);
		initView();
		getAddressInfo();
		getDistrictInfo();
	}

	void getAddressInfo() {
		String addressJson = getIntent().getStringExtra("address");
		if (addressJson != null) {
			editMode = true;
			try {
				addressInfo = new JSONObject(addressJson);
				// Fills the form before the ids are read below; if an id key is missing, the
				// fields stay filled and selectedDistrict keeps its defaults.
				refreshUI(0);
				selectedDistrict = new String[] { addressInfo.getString("province_id"),
						addressInfo.getString("city_id"), addressInfo.getString("district_id") };
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the current field text and the three selected ids exactly as they are; success closes
	 * the screen, and an error shows a long toast.
	 */
	void commitAddress() {
		Map<String, String> params = EasterStreetObject.createParams();
		params.put("name", nameField.getText().toString());
		params.put("phone", phoneField.getText().toString());
		params.put("province_id", selectedDistrict[0]);
		params.put("city_id", selectedDistrict[1]);
		params.put("district_id", selectedDistrict[2]);
		params.put("address_detail", detailedAddressField.getText().toString());
		String url;
		// Both branches use the same endpoint; only edit mode adds address_id to the request.
		if (editMode) {
			try {
				// If the JSON has no address_id, the request still goes out without it.
				params.put("address_id", addressInfo.getString("address_id"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			url = AppUtils.getApiURL("my", "address/save");
		} else {
			url = AppUtils.getApiURL("my", "address/save");
		}
		VolleyHttpClient.post(url, params, new BMResponseCallback() {

			@Override
			public void done(int what, JSONObject response) {
				finish();
			}

			@Override
			public void error(int what, String errorMsg) {
				ToastUtil.show(AdressEditActy.this, errorMsg, Toast.LENGTH_LONG);
			}
		}, 1);
	}

	void getDistrictInfo() {
		Map<String, String> params = EasterStreetObject.createParams();
		String url;
		url = AppUtils.getApiURL("system", "area");
		VolleyHttpClient.post(url, params, new BMResponseCallback() {

			@Override
			public void done(int what, JSONObject response) {
				try {
					assembleDistrictInfo(response.getJSONObject("data"));
					// The picker gets its data only when this response arrives; until then it
					// holds none.
					districtPicker.setPicker(provenceInfo,
							cityInfo, districtInfo, true);
					districtPicker.setCyclic(false);
					districtPicker
							.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
								@Override
								public void onOptionsSelect(int options1,
										int option2, int options3) {
									// The three indices address the parallel lists built in
									// assembleDistrictInfo, so they stay valid for the same
									// province and city.
									DistrictInfo provence = provenceInfo.get(options1);
									DistrictInfo city = cityInfo.get(options1)
											.get(option2);
									// A city without districts gives no district.
									ArrayList<DistrictInfo> districts = districtInfo
											.get(options1).get(option2);
									DistrictInfo district = districts.isEmpty() ? null
											: districts.get(options3);
									districtText.setText(provence.name + " "
											+ city.name
											+ (district == null ? "" : " " + district.name));
									// Written in place; commitAddress sends these values. E.g.
									// province P with city C that has no districts shows "P C" and
									// stores {P.id, C.id, ""}.
									selectedDistrict[0]=provence.id;
									selectedDistrict[1]=city.id;
									selectedDistrict[2]=district == null ? "" : district.id;
								}
							});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void error(int what, String errorMsg) {
				ToastUtil.show(AdressEditActy.this, errorMsg, Toast.LENGTH_LONG);
			}
		}, 1);
	}

	private void initView() {
		ImageView img = (ImageView) findViewById(R.id.back_button);
		img.setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText("编辑地址");
		nameField = (EditText) findViewById(R.id.name_field);
		phoneField = (EditText) findViewById(R.id.phone_field);
		detailedAddressField = (EditText) findViewById(R.id.detailed_address_field);
		districtText = (TextView) findViewById(R.id.district_text);
		districtText.setOnClickListener(this);
		rightButton = (TextView) findViewById(R.id.rightbutton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		districtPicker = new OptionsPickerView<DistrictInfo>(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.district_text:
			districtPicker.show();
			break;
		case R.id.rightbutton:
			commitAddress();
			break;
		case R.id.back_button:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void refreshUI(int tag) {
		try {
			nameField.setText(addressInfo.getString("name"));
			phoneField.setText(addressInfo.getString("phone"));
			detailedAddressField.setText(addressInfo
					.getString("address_detail"));
			districtText.setText(addressInfo.getString("address_general"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


}
