/*
 * Shows the user's balance and history of this currency. onCreateBM builds the views, registers
 * the activity as the EasterMoneyHistory listener, and then starts a refresh. refreshUI writes the
 * "revivalst_b" value into the count label and rebuilds the list adapter from history.getList().
 */
package com.bm.foundation;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.base.BMBaseAdapter;
import com.bm.base.BaseActivity;
import com.bm.easterstreet.my.EasterMoneyHistory;

import me.garsalix.easterstreet.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyReviveMoneyActivity extends BaseActivity{
	private static String TAG = "MyReviveMoneyActivity";

	private ImageView back_img;
	private TextView revive_money_count_tv;
	private ListView revive_money_list;

	@Override
	protected void onCreateBM(Bundle savedInstanceState) {
		setContentView(R.layout.my_revive_money);
		initView();
		// Set before requestData so the listener is in place when refresh starts.
		history.setListener(this);
		requestData();
	}
	
    private void initView() {
    	back_img = (ImageView) findViewById(R.id.back_last);
    	back_img.setOnClickListener(this);
    	revive_money_count_tv  = (TextView)findViewById(R.id.revive_money_count_tv);
    	revive_money_list = (ListView)findViewById(R.id.revive_money_list);
	}
    

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_last:
			finish();
			break;

		default:
			break;
		}
	}
	
	private void requestData(){
		history.refresh();
	}
	/**
	 * Initialized at declaration, so it exists before onCreateBM uses it, even though it is
	 * declared below.
	 */
	EasterMoneyHistory history = new EasterMoneyHistory();
	@Override
	public void refreshUI(int tag) {
		revive_money_count_tv.setText(history.getString("revivalst_b"));
		
		// A new adapter is built on every refreshUI call over the current list.
		revive_money_list.setAdapter( new EasterMoneyHistoryAdapter(MyReviveMoneyActivity.this, history.getList(), R.layout.revive_money_item));
	}
	
	class EasterMoneyHistoryAdapter extends BMBaseAdapter{
		public EasterMoneyHistoryAdapter(Context context, JSONArray jsonArray,
				int layout) {
			super(context, jsonArray, layout);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			TextView textOfContent = (TextView)view.findViewById(R.id.revive_content_tv);
			// Rows read straight from history.getList() by position.
			JSONObject item = history.getList().optJSONObject(position);
			textOfContent.setText(item.optString("content"));
			
			ImageView sign = (ImageView)view.findViewById(R.id.revive_money_img);
			// optInt yields 0 for a missing type. Only type 1 gets the forground color; 0 or any
			// other value gets the fixed hex color.
			int type=item.optInt("type");
			if(type==1){
				sign.setBackgroundColor(getResources().getColor(R.color.forground));
			}else{
				sign.setBackgroundColor(Color.parseColor("#24A89A"));
			}
			return view;
		}
	}

}
