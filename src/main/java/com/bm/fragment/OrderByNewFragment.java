/*
 * Shows a paged, pull-to-refresh list of goods matching a keyword and sort order taken from the
 * fragment arguments, and opens a goods detail screen on tap. initData requests page page with
 * size rows, and the shared callback appends each reply to mdatas before refreshUI rebuilds the
 * adapter over that list. Pulling down resets to page 1 and clears rows first, while pulling up
 * advances the page and appends. Subclasses override initData but reuse callback, clearRows and
 * refreshUI.
 */
package com.bm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.BaseAdapter.CommonAdapter;
import com.bm.BaseAdapter.ViewHolder;
import com.bm.Entity.OrderByEnty;
import com.bm.foundation.HomeInfoActy;
import com.bm.functionModule.Refresh.PullToRefreshBase;
import com.bm.functionModule.Refresh.PullToRefreshListView;
import com.bm.functionModule.login.ShoppingMailService;
import com.bm.volley.ServiceResponseCallback;

import java.util.ArrayList;
import java.util.List;

import me.garsalix.easterstreet.R;

public class OrderByNewFragment extends   Fragment implements View.OnClickListener{

	protected PullToRefreshListView mlist;
	protected CommonAdapter<OrderByEnty.F2Enty> adapter;
	
	View view;
	/**
	 * Defaults only; onAttach overwrites both from the "order" and "key" arguments, leaving null
	 * if an argument is absent.
	 */
	protected String order ="1";
	protected String keyword ="";
	/**
	 * Accumulates rows across pages and is the same list every adapter is built on.
	 */
	protected List<OrderByEnty.F2Enty> mdatas =new ArrayList<OrderByEnty.F2Enty>();
	protected Context context ;
	
	/**
	 * page starts at 1 and rises by one per pull-up, so the third load after opening asks for page
	 * 3 with 4 rows.
	 */
	int page=1;int size =4;
	@Override
	public void onAttach(Activity activity) {
		context = activity.getApplicationContext();
		// The fragment must be created with arguments; a null bundle throws here.
		Bundle bundle = getArguments();
		order = bundle.getString("order");
		keyword =bundle.getString("key");
		// Clears rows left over from an earlier attach so a reattached fragment starts empty.
		mdatas.clear();
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.search_main_orderby1, null);
		initView();
		return view;
	}

	private void initView() {
		mlist= (PullToRefreshListView) view.findViewById(R.id.mlist);
		
		mlist.setMode(PullToRefreshBase.Mode.BOTH);// 设置模式：可下拉可上拉
		mlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting page before clearing makes the reload fetch the first page into an
				// empty list.
				page = 1;
				clearRows();
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Rows are kept, so the next page's reply is appended after them.
				page++;
				initData();
			}
		});
		
		initData();
	}

	/** Drops the shown rows before a load that replaces them. */
	protected void clearRows() {
		mdatas.clear();
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	protected void initData() {
		ShoppingMailService.getInstance().searchKeyList(page, size, keyword, order, callback);
	}
	
	protected ServiceResponseCallback<OrderByEnty> callback = new ServiceResponseCallback<OrderByEnty>() {

		@Override
		public void done(int what, OrderByEnty response) {
			if (response.status == 0) {
					// Appends without deduplication, so loading the same page twice shows its rows
					// twice.
					mdatas.addAll(response.data.content);
					refreshUI();
			} else {
				// A refused load keeps the current rows and only stops the pull indicator.
				mlist.onRefreshComplete();
			}
		}

		@Override
		public void error(int what, String msg) {
			mlist.onRefreshComplete();
		} };
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}
	

	/**
	 * Swaps the list for the layout's empty text view.
	 */
	protected void showEmpty() {
		mlist.setVisibility(View.GONE);
		TextView empty = (TextView) view.findViewById(R.id.empty);
		empty.setVisibility(View.VISIBLE);
	}

	protected void refreshUI() {
		
		// Stops the pull indicator; a refused or failed load stops it in the callback.
		mlist.onRefreshComplete(); 
		
		adapter = new CommonAdapter<OrderByEnty.F2Enty>(context, mdatas, R.layout.item_search) {
			@Override
			public void convert(ViewHolder helper, OrderByEnty.F2Enty item) {
				helper.setText(R.id.good_descrp,item.name);
				helper.setText(R.id.good_price,item.price);
				helper.setImg(R.id.good_img, item.image_default);
				helper.setText(R.id.common_score, "("+item.comment_count+"人)");
			}
		};
		mlist.setAdapter(adapter);
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reading the item through the parent's adapter instead of mdatas.get(position)
				// keeps any header rows the list adds from shifting the index.
				OrderByEnty.F2Enty item = (OrderByEnty.F2Enty) parent.getAdapter().getItem(position);
				Intent intent = new Intent(getActivity(),HomeInfoActy.class);
				// The detail screen receives content_id under the "goods_id" key.
				intent.putExtra("goods_id", item.content_id);
				startActivity(intent);
			};
		});
	}

}
