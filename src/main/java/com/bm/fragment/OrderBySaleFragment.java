package com.bm.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.bm.functionModule.login.ShoppingMailService;

public class OrderBySaleFragment extends OrderByNewFragment {
	String category_id;
	String key;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// onCreate runs after the base onAttach and before onCreateView, so category_id is set
		// before the first initData.
		Bundle bundle = getArguments();
		category_id = bundle.getString("category_id");
		key = bundle.getString("key");
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initData() {
		// A category lists its own goods, one page that each load replaces; only without one
		// does the base keyword search run.
		if (!TextUtils.isEmpty(category_id)) {
			clearRows();
			ShoppingMailService.getInstance().getOrderGoodList(category_id, 4, callback);
			return;
		}else if (!TextUtils.isEmpty(key)) {
		}
		super.initData();
	}
	
}
