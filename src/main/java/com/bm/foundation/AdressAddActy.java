/*
 * Shows one level of a region list loaded from ShoppingMailService and lets the user walk down it
 * by tapping rows. initDate reads the extras ("mode", "parentid", "name", "level") and shows the
 * path chosen so far. It then requests the children of parentID, and the callback builds the list
 * adapter. A tap below level 2 opens a deeper instance that carries the longer path, the tapped
 * region id, level + 1 and the same mode. A tap at level 2 ends the whole chain: mode 0 moves on
 * to Adress3rdActy, and any other mode hands the full path name and region id back as the result.
 */
package com.bm.foundation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bm.BaseAdapter.CommonAdapter;
import com.bm.BaseAdapter.ViewHolder;
import com.bm.Entity.MyAdress;
import com.bm.activity.E_BaseActivy;
import com.bm.app.DatabaseEnty;
import com.bm.functionModule.login.ShoppingMailService;
import com.bm.functionModule.login.UserInfo;
import com.bm.volley.ServiceResponseCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.garsalix.easterstreet.R;

/**
 * One level of the region picker. Tapping a region below level 2 opens another instance of this
 * screen one level deeper. Every instance registers in activityStack until it is destroyed, so
 * that endAll can close the whole chain at once.
 */
public class AdressAddActy extends E_BaseActivy {

	/**
	 * Start region when the intent has no "parentid" extra; initDate replaces it with that extra
	 * when present.
	 */
	String parentID = "3743";
	String name;
	/**
	 * Passed unchanged to every deeper level and read only at level 2, where 0 opens Adress3rdActy
	 * and any other value returns a result.
	 */
	int mode;
	/**
	 * Defaults to 0 when the extra is missing and grows by one at each descent; level 2 is the
	 * last list shown.
	 */
	int Level;
	static List<Activity> activityStack = new ArrayList<Activity>();
	List<MyAdress> regionList;
	/**
	 * Finishes every registered instance. With a non-null intent, each one first gets RESULT_OK
	 * and that intent. With null, they finish without a result.
	 */
	public static void endAll(Intent result) {
		// finish() only schedules the close, and onDestroy, which removes the entry, runs later,
		// so this loop does not change the list while it walks it.
		for (Activity oneActivity : activityStack) {
			if(result!=null)
			oneActivity.setResult(RESULT_OK,result);
			oneActivity.finish();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityStack.add(this);
	}

	@Override
	protected void onDestroy() {
		activityStack.remove(this);
		super.onDestroy();
	}

	@Override
	public void setText() {
		mTitle.setText("设置收货地址");
	}

	@Override
	public void initDate() {
		mode = getIntent().getIntExtra("mode", 0);
		String temp = getIntent().getStringExtra("parentid");
		if (temp != null)
			parentID = temp;
		 name = getIntent().getStringExtra("name");
		Level = getIntent().getIntExtra("level", 0);
		
		TextView loca = (TextView)findViewById(R.id.locationText);
		// The first level gets no "name", so the text view keeps its layout text.
		if(name!=null)
		loca.setText(name);
		UserInfo user = UserInfo.getInstance();
		ShoppingMailService.getInstance().getFirstRegion(user.tokenId, parentID,
				callback);
	}

	public class RegionEnty implements Serializable{
		private static final long serialVersionUID = 1354L;
		List<MyAdress> data;
		int status;
	}

	ServiceResponseCallback<RegionEnty> callback = new ServiceResponseCallback<RegionEnty>() {

		@Override
		public void error(int what, final String error) {
			Log.e("amtf", error);
		}

		@Override
		public void done(int what, RegionEnty response) {
			// A null or empty list leaves the screen without an adapter and reports nothing.
			regionList = response.data;
			if (regionList != null && regionList.size() > 0)
				refreshUi();
		}
	};
CommonAdapter<MyAdress> adapter;
	private void refreshUi() {
		adapter = new CommonAdapter<MyAdress>(context,
				regionList, R.layout.items_address_add) {

			@Override
			public void convert(ViewHolder helper, MyAdress item) {
				if(item.seletTag==1)
				helper.setImageResource(R.id.address_tag,R.drawable.address_select);
				else
					helper.setImageResource(R.id.address_tag,R.drawable.address_noselect);
						helper.setText(R.id.address_value, item.region_name);
			}
		};

		mlist.setAdapter(adapter);

		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				MyAdress model=(MyAdress)parent.getItemAtPosition(position);
				// Trace with mode 1: pick "X" at level 0, then "Y" at level 1, then "Z" at level
				// 2, and the result name is "X Y Z" with Z's region_id as the id.
				if (Level == 2) {

					if(mode==0){
					Intent in = new Intent(AdressAddActy.this,Adress3rdActy.class);
					in.putExtra("parent", name + " ");
					in.putExtra("select", model);
					startActivity(in);
					// The next screen is started before the chain closes, so the user lands on
					// Adress3rdActy and not on the screen below the picker.
					endAll(null);
					}else{
						Intent intent = new Intent();
						intent.putExtra("name", name+" "+model.region_name);
						intent.putExtra("id", model.region_id);
						endAll(intent);	
					}


				} else {
					Intent in = new Intent(AdressAddActy.this,
							AdressAddActy.class);
					// The null check keeps the first level from writing "null " in front of the
					// first region name.
					in.putExtra("name", (name == null ? "" : name + " ") + model.region_name);
					in.putExtra("parentid", model.region_id);
					in.putExtra("level", Level + 1);
					in.putExtra("mode", mode);
					
					// Stores the tapped row's pid on the shared DatabaseEnty.entyTran object;
					// every descent overwrites it.
					DatabaseEnty.entyTran.shengPid=regionList.get(position).pid;
					startActivity(in);
				}

			}
		});
	}
}
