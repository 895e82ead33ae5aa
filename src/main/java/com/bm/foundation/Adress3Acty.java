/*
 * Third step of the region picker. It shows the region from the select extra, keeps the parent
 * name in mlast, and loads child regions. Tapping an item marks it selected and stores its pid in
 * DatabaseEnty.entyTran.areaPid. DatabaseEnty.ADRESS_EDIT_TYPE then decides where the choice goes.
 * When it is -1, the province, city and area names go to AdressEditActy through the static
 * DatabaseEnty.TRANS_SELECT and the ReBACK flag. Otherwise Adress3rdActy opens to take the rest of
 * the address.
 */
package com.bm.foundation;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.bm.BaseAdapter.CommonAdapter;
import com.bm.BaseAdapter.ViewHolder;
import com.bm.Entity.MyAdress;
import com.bm.activity.BaseAdressActivy;
import com.bm.app.DatabaseEnty;
import com.bm.functionModule.login.ShoppingMailService;
import com.bm.volley.ServiceResponseCallback;

import java.io.Serializable;
import java.util.List;

import me.garsalix.easterstreet.R;

public class Adress3Acty extends BaseAdressActivy {

	MyAdress data;
	List<MyAdress> regionList;
	CommonAdapter<MyAdress> adapter;
	/**
	 * Name passed from the previous step. In edit mode it fills the province slot, and otherwise
	 * it starts the joined parent text.
	 */
	String mlast;
	ServiceResponseCallback<AdressAddActy.RegionEnty> callback = new ServiceResponseCallback<AdressAddActy.RegionEnty>() {

		@Override
		public void error(int what, String error) {
			Log.e("amtf",error);
		}

		@Override
		public void done(int what, AdressAddActy.RegionEnty response) {
			regionList = response.data;
			if (regionList != null && regionList.size() > 0) {
				refreshUi();
			}
		}
	};

	@Override
	public void setText() {
		mTitle.setText("设置收货地址");
		Intent i = this.getIntent();
		data = (MyAdress) i.getSerializableExtra("select");
		current.setText(data.region_name);
		mlast = i.getStringExtra("parent");
	}

	@Override
	public void initDate() {

		// Skips the child request when pid is null, leaving the list empty.
		if (data.pid != null)
			ShoppingMailService.getInstance().getFirstRegion("", data.region_id,
					callback);

	}

	/**
	 * Carries the full region choice: the names of the three levels plus the picked region's id
	 * and pid.
	 */
	public static class TransEnty implements Serializable {

		private static final long serialVersionUID = 15687L;
		public String sheng;
		public String city;
		public String area;

		public String region_id;
		public String pid;
	}

	private void refreshUi() {
		adapter = new CommonAdapter<MyAdress>(context, regionList,
				R.layout.items_address_add) {

			@Override
			public void convert(ViewHolder helper, MyAdress item) {
				if (item.seletTag == 1)
					helper.setImageResource(R.id.address_tag,
							R.drawable.address_select);
				else
					helper.setImageResource(R.id.address_tag,
							R.drawable.address_noselect);
				helper.setText(R.id.address_value, item.region_name);
			}
		};
		mlist.setAdapter(adapter);
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			Intent intent;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int len = regionList.size();
				// Leaves only the tapped item with seletTag 1, so convert marks just that row as
				// selected.
				for (int i = 0; i < len; i++) {
					if (i == position)
						regionList.get(i).setSeletTag(1);
					else
						regionList.get(i).setSeletTag(0);
				}
				if (adapter != null)
					adapter.notifyDataSetChanged();

				DatabaseEnty.entyTran.areaPid = regionList.get(position).pid;
				// In edit mode the choice travels through static fields, not extras.
				// AdressEditActy has to read TRANS_SELECT, and the reback extra repeats the ReBACK
				// flag.
				if (DatabaseEnty.ADRESS_EDIT_TYPE == -1) {
					intent = new Intent(Adress3Acty.this, AdressEditActy.class);
					TransEnty mbean = new TransEnty();

					mbean.sheng = mlast;
					mbean.city = data.region_name;
					mbean.area = regionList.get(position).region_name;

					mbean.region_id = regionList.get(position).region_id;
					mbean.pid = regionList.get(position).pid;
					DatabaseEnty.TRANS_SELECT = mbean;
					DatabaseEnty.ReBACK = 1;
					intent.putExtra("reback", 1);
					startActivity(intent);
				} else {

					intent = new Intent(Adress3Acty.this, Adress3rdActy.class);
					// Joins names with no separator, so parent "A" and region "B" give "AB".
					// Adress3rdActy then adds the tapped region's name.
					intent.putExtra("parent", mlast + data.region_name);
					intent.putExtra("select", regionList.get(position));
					startActivity(intent);
				}
			}
		});
	}

}
