/*
 * Shows a pull-to-refresh list of sections loaded through an EasterCoinArea data object, where
 * each section has a banner image and a row of goods. onCreate creates the data object and
 * registers the fragment as its listener. onCreateView inflates the layout, wires the list, then
 * starts the first load. refreshUI builds a new adapter whenever the data object holds items, and
 * onResume also calls it so the list is redrawn from data already held. Banner taps open new
 * arrivals or a search by attribute, and goods taps open a detail screen with the goods id.
 */
package com.bm.easterstreet.sale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.base.BMBaseAdapter;
import com.bm.base.BaseFragment;
import com.bm.base.BaseObject;
import com.bm.easterstreet.homepage.HomePageObject;
import com.bm.easterstreet.homepage.NewArrivalActivity;
import com.bm.easterstreet.login.LoginMothedActivity;
import com.bm.easterstreet.search.SearchResultActivity;
import com.bm.foundation.HomeInfoActy;
import com.bm.functionModule.Refresh.PullToRefreshBase;
import com.bm.functionModule.Refresh.PullToRefreshListView;
import com.bm.functionModule.login.UserInfo;
import com.bm.util.Util;

import me.garsalix.easterstreet.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EasterCoinFragment extends BaseFragment {

	private View view;
	private PullToRefreshListView listview_goods;
	private FrameLayout msg_layout;
	/**
	 * Shared by the lifecycle methods, the pull-down listener and the adapter. It is created in
	 * onCreate, so it exists before onCreateView calls refresh on it.
	 */
	HomePageObject homePage;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		homePage = new EasterCoinArea();
		homePage.setListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_easter_coin, null);
		initView();
		// The load starts after initView, so listview_goods is already set when refreshUI later
		// touches it.
		homePage.refresh();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public void onResume() {
		// The argument is ignored by refreshUI. Before the first load has items, this call does
		// nothing.
		refreshUI(null);
		super.onResume();
	}

	/**
	 * Returns true for a logged-in user; otherwise it opens the login screen and returns false so
	 * the caller can stop.
	 */
	boolean checkLogin() {
		if (!UserInfo.getInstance().getHasLoggedIn()) {
			Intent intent = new Intent(getActivity(), LoginMothedActivity.class);
			startActivity(intent);
			return false;
		}
		return true;
	}

	private void initView() {
		listview_goods = (PullToRefreshListView) view
				.findViewById(R.id.goodslist);

		listview_goods
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						homePage.refresh();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});
		msg_layout = (FrameLayout) view.findViewById(R.id.msg_layout);
		msg_layout.setOnClickListener(this);

	}

	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	public void refreshUI(BaseObject dataObject) {

		// Skips redrawing while nothing has loaded, for example on the first onResume before the
		// request returns.
		if (homePage.getItems() != null) {
			// Stops the pull-down spinner first. A fresh adapter is created on each call, so every
			// row is rebound from the current items.
			listview_goods.onRefreshComplete();
			listview_goods.setAdapter(new HomePageAdapter(getActivity(),
					homePage.getItems(), R.layout.goods_list_type_item));
		}

	}

	/**
	 * Binds one section per row. The base adapter supplies the row view, then this fills the
	 * banner and rebuilds the goods strip from that section's goods array.
	 */
	class HomePageAdapter extends BMBaseAdapter {

		public HomePageAdapter(Context context, JSONArray items, int layout) {
			super(context, items, layout);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = super.getView(position, convertView, parent);
			JSONObject item = getItem(position);
			ImageView advertise_img = (ImageView) view
					.findViewById(R.id.advertise_img);
			// The section rides on the banner as its tag and is read back in the click handler.
			advertise_img.setTag(item);
			advertise_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JSONObject item = (JSONObject) v.getTag();
					int id = item.optInt("attribute_id");
					// An attribute_id of 0 opens new arrivals; optInt also gives 0 when the key is
					// missing or not a number. Any other value, e.g. 12, opens search results with
					// "12" and the section's s_name.
					if (id == 0) {
						Intent intent = new Intent(getActivity(),
								NewArrivalActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(),
								SearchResultActivity.class);
						intent.putExtra("attribute_id", "" + id);
						intent.putExtra("s_name", item.optString("s_name"));
						startActivity(intent);
					}
				}
			});
			try {
				// A section without an image string throws here; the error is printed and binding
				// goes on with the goods.
				Util.displayImage(item.getString("image"), advertise_img);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LinearLayout goodsLayout = (LinearLayout) view
					.findViewById(R.id.goods_layout);

			JSONArray info;
			try {
				// Reads goods through the data object at the same position, not from item.
				info = homePage.getItemAtIndex(position).getJSONArray("goods");

				if (info != null) {
					// A recycled row still holds the previous section's goods, so they are cleared
					// before this section's goods are added.
					goodsLayout.removeAllViews();
					for (int i = 0; i < info.length(); i++) {
						JSONObject goods = info.getJSONObject(i);
						// Inflated with goodsLayout as parent so layout params apply, but not
						// attached; addView attaches it below.
						View view_details = LayoutInflater.from(getActivity())
								.inflate(R.layout.goods_list_type_item_detail,
										goodsLayout, false);
						// Each goods view carries its own JSON so the click handler can read
						// goods_id from the tapped view.
						view_details.setTag(goods);
						goodsLayout.addView(view_details);
						ImageView img_goods = (ImageView) view_details
								.findViewById(R.id.img_goods);

						// A missing goods_image, goods_name, price, preprice or point_price key
						// throws and ends the strip early. Goods views already added stay, and the
						// row is still returned.
						Util.displayImage(goods.getString("goods_image"),
								img_goods);
						TextView tv_name = (TextView) view_details
								.findViewById(R.id.tv_name);
						tv_name.setSingleLine();
						tv_name.setText(goods.getString("goods_name"));

						TextView tv_priceNow = (TextView) view_details
								.findViewById(R.id.tv_priceNow);
						// Price is shown as sent, e.g. price 59 shows "¥59" and 59.5 "¥59.5".
						tv_priceNow.setText("¥" + goods.getString("price"));

						TextView tv_priceLast = (TextView) view_details
								.findViewById(R.id.tv_priceLast);
						// setFlags replaces the paint's flags with strike-through alone, so the
						// earlier price shows crossed out.
						tv_priceLast.getPaint().setFlags(
								Paint.STRIKE_THRU_TEXT_FLAG);

						tv_priceLast.setText("¥" + goods.getString("preprice"));
						TextView easterPriceText = (TextView) view_details
								.findViewById(R.id.money_revive_tv);
						// The point price is shown exactly as sent, without a currency sign.
						easterPriceText
								.setText(goods.getString("point_price"));
						view_details.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								JSONObject item = (JSONObject) v.getTag();
								try {
									Intent intent = new Intent(
											getActivity(), HomeInfoActy.class);

									intent.putExtra("goods_id",
											item.getString("goods_id"));
									startActivity(intent);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});

					}

					return view;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return view;
		}

	}
}
