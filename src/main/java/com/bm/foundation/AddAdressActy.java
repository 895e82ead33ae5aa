/*
 * A form for adding an address: name, phone and road fields plus province, city and county
 * buttons. Tapping the province button asks ShoppingMailService for regions under a fixed parent
 * id. The callback hands a non-empty reply list to refresh, which lists the region names in a
 * dialog and writes the chosen one on the province button. Fields and refresh are protected so
 * subclasses can reuse the form.
 */
package com.bm.foundation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.Entity.MyAdress;
import com.bm.functionModule.login.ShoppingMailService;
import com.bm.volley.ServiceResponseCallback;

import java.io.Serializable;
import java.util.List;

import me.garsalix.easterstreet.R;

public class AddAdressActy extends Activity implements View.OnClickListener {

	protected EditText adress_edit_name;
	protected EditText tele_input;
	protected EditText edit_telenum;
	protected Button prevence_input;
	protected Button city_input;
	protected Button county_input;
	protected EditText road_input;

	/**
	 * Null or empty lists are dropped here, so refresh always gets at least one region. Errors are
	 * only logged.
	 */
	ServiceResponseCallback<RegionEnty> callback = new ServiceResponseCallback<RegionEnty>() {

		@Override
		public void error(int what, String error) {
			Log.e("amtf",error);
			
		}

		@Override
		public void done(int what, RegionEnty response) {
			List<MyAdress> regionList;
			regionList = response.data;
			if (regionList != null && regionList.size() > 0) {
				refresh(what,regionList);
			}
		}
	};

	/**
	 * Reply body for region requests. Of its fields, only data is read.
	 */
	public class RegionEnty implements Serializable {
		private static final long serialVersionUID = 1354L;

		int status;
		List<MyAdress> data;
	}

	protected TextView edit_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView needs the layout set first, because it finds every view by id.
		setContentView(R.layout.adress_add_main);
		initView();
		super.onCreate(savedInstanceState);
	}

	private void initView() {

		adress_edit_name = (EditText) findViewById(R.id.adress_edit_name);
		tele_input = (EditText) findViewById(R.id.tele_input);
		edit_telenum = (EditText) findViewById(R.id.edit_telenum);
		prevence_input = (Button) findViewById(R.id.prevence_input);
		city_input = (Button) findViewById(R.id.city_input);
		county_input = (Button) findViewById(R.id.county_input);
		road_input = (EditText) findViewById(R.id.road_input);
		ImageView img = (ImageView) findViewById(R.id.back_last);
		img.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.center_title);
		title.setText("添加地址");
		edit_save = (TextView) findViewById(R.id.edit_save);
		// Back shares this activity's click handler with the region buttons wired below.
		initListner();
	}

	private void initListner() {

		prevence_input.setOnClickListener(this);
		city_input.setOnClickListener(this);
		county_input.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_last:
			finish();
			break;
		case R.id.prevence_input:
			// The reply comes back through callback, which passes the request's what code on to
			// refresh.
			ShoppingMailService.getInstance().getFirstRegion("", "3743",
					callback);
			break;

		default:
			break;
		}

	}

	/**
	 * Hook keyed by the request's what code. It is protected so a subclass can handle each reply.
	 * The province reply lists the region names, and the one chosen goes into the province button.
	 */
	protected void refresh(int what, final List<MyAdress> regionList) {
		switch (what) {

		default:
			// Names are copied in list order so the dialog's which index maps back to regionList.
			// For example, tapping the second row picks regionList.get(1).
			String[] names = new String[regionList.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = regionList.get(i).region_name;
			}
			new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					prevence_input.setText(regionList.get(which).region_name);
				}
			}).show();
			break;
		}

	}
}
