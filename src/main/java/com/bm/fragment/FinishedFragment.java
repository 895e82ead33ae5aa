/*
 * Shows the user's orders fetched with status 1 as a plain list. Each row shows the order number,
 * a computed total, the order time, the item images and a "再购买" button. onCreateView builds the
 * ListView and requests data immediately. The callback passes a non-empty order list to loadData,
 * which installs a new adapter. The base refreshUI hook is left empty, so all rendering goes
 * through loadData.
 */
package com.bm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bm.BaseAdapter.CommonAdapter;
import com.bm.BaseAdapter.ViewHolder;
import com.bm.Entity.MyOrderEnty;
import com.bm.Entity.MyOrderEnty.Child2;
import com.bm.Entity.MyOrderEnty.MchildEnty;
import com.bm.base.BaseFragment;
import com.bm.base.BaseObject;
import com.bm.functionModule.login.ShoppingMailService;
import com.bm.functionModule.login.UserInfo;
import com.bm.volley.ServiceResponseCallback;

import java.util.ArrayList;
import java.util.List;

import me.garsalix.easterstreet.R;

public class FinishedFragment extends BaseFragment{

	LayoutInflater inflater;
	ListView listView; 
	CommonAdapter<MchildEnty> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		inflater = LayoutInflater.from(getActivity());
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		requestData();
		return listView;
	}

	@Override
	public void refreshUI(BaseObject dataObject) {
		
	}
	
	public void requestData() {
		// The status value is passed through unchanged as the order-list filter.
		int  status = 1;
		ShoppingMailService.getInstance().getOrderList(UserInfo.getInstance().tokenId, status, callback);
	}
	
	ServiceResponseCallback<MyOrderEnty> callback = new ServiceResponseCallback<MyOrderEnty>() {

		@Override
		public void done(int what, MyOrderEnty response) {
			// A missing or empty info list leaves the ListView without an adapter, so nothing at
			// all is shown.
			List<MchildEnty> mdatas = response.data.info;
			if (mdatas != null && mdatas.size() > 0) {
				loadData(mdatas);
			}
		}

		@Override
		public void error(int what, String errorMsg) {
			
		}
	};
	protected void loadData(List<MchildEnty> mdatas) {
		// Every row gets the same "再购买" label and the total is recomputed each time a row is
		// bound.
		adapter = new CommonAdapter<MyOrderEnty.MchildEnty>(getActivity(), mdatas, R.layout.item_ordergroup) {

			@Override
			public void convert(ViewHolder helper, MchildEnty item) {
				helper.setText(R.id.order_number, item.order_number);
				
				String totalFee = getTotalFee(item);
				helper.setText(R.id.order_fee, totalFee);
				
				helper.setText(R.id.order_time, "下单时间："+item.ctime);
				// 获取订单图片urls
				List<String> urls = getImgList(item);
				helper.setGoodImgs(R.id.add_imag, urls);
				
				helper.setText(R.id.gopay_btn, "再购买");
			}
		};
		listView.setAdapter(adapter);

	}

	/**
	 * Returns null rather than an empty list when the order has no items, and setGoodImgs receives
	 * that null.
	 */
	protected List<String> getImgList(MchildEnty item) {
		List<String> urls = new ArrayList<String>();
		List<Child2> items = item.items;
		if (items == null || items.size() == 0) {
			urls = null;
		} else {
			for (Child2 child2 : items) {
				urls.add(child2.goods_image);
			}
		}
		return urls;
	}

	/**
	 * 获取订单金额：各商品单价乘数量之和
	 */
	protected String getTotalFee(MyOrderEnty.MchildEnty item) {
		float fee = 0;
		// A null item list is treated as empty, so the total comes out as "0.0".
		List<Child2> items = item.items != null ? item.items : new ArrayList<Child2>();
		for (Child2 child2 : items) {
			fee += child2.buy_price  * Integer.parseInt(child2.buy_num);
		}
		return String.valueOf(fee);
	}
}
