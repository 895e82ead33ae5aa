/*
 * Second step of the region picker. It reads the region chosen before from the select extra, shows
 * it as the current region, and loads its child regions through ShoppingMailService. When the list
 * arrives, refreshUi binds it to the list with a selection mark. Tapping an item marks only that
 * item, stores its pid in DatabaseEnty.entyTran.cityPid, and opens Adress3Acty with this region's
 * name and the tapped region. initDate reads data, which setText fills.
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

import java.util.List;

import me.garsalix.easterstreet.R;

public class Adress2rdActy extends BaseAdressActivy {
	MyAdress data;
	List<MyAdress> regionList;
	CommonAdapter<MyAdress> adapter;
	int level = 0;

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
	}

	@Override
	public void initDate() {
		// No request is made when pid is null, so the list stays empty.
		if (data.pid != null)
			ShoppingMailService.getInstance().getFirstRegion("", data.region_id, callback);
	}

	private void refreshUi() {
		adapter = new CommonAdapter<MyAdress>(context, regionList,
				R.layout.items_address_add) {

			@Override
			public void convert(ViewHolder helper, MyAdress item) {
				// seletTag 1 shows the selected image. Any other value shows the unselected one.
				if (item.seletTag == 1){
					helper.setImageResource(R.id.address_tag,
							R.drawable.address_select);
				}
				else {
					helper.setImageResource(R.id.address_tag,
							R.drawable.address_noselect);
				}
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
				// After this loop exactly one item has seletTag 1, the tapped one, and the refresh
				// redraws the marks.
				for (int i = 0; i < len; i++) {
					if (i == position){
						regionList.get(i).setSeletTag(1);
					}
					else
						regionList.get(i).setSeletTag(0);
				}
				if (adapter != null)
					adapter.notifyDataSetChanged();
			
				intent = new Intent(Adress2rdActy.this,Adress3Acty.class);
				// Only this level's name goes as parent. Adress3Acty keeps it and joins it to the
				// next level's name.
				intent.putExtra("parent", data.region_name);
				intent.putExtra("select", regionList.get(position));
				DatabaseEnty.entyTran.cityPid = regionList.get(position).pid;
				startActivity(intent);
			}
		});
	}
}
