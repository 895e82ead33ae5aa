package com.bm.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.bm.functionModule.login.ShoppingMailService;

/**
 * 搜索结果： 价格分类页面
 */
public class OrderByPriceFragment extends  OrderByNewFragment{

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
		// With a category, both this request and the base keyword search append into mdatas.
		if (!TextUtils.isEmpty(category_id)) {
			ShoppingMailService.getInstance().getOrderGoodList(category_id, 2, callback);
		}else if (!TextUtils.isEmpty(key)) {
		}
		super.initData();
	}
	
}
