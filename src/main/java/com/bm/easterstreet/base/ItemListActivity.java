/*
 * Shows a grid of goods taken from a list data object, by default the user's footprint list, and
 * opens a goods detail screen for items that are not sold out. onCreateBM sets the layout, finds
 * the views, creates the data object, registers the activity as its listener and asks it to
 * refresh. The data object then calls refreshUI, which builds a fresh adapter from its current
 * list. Subclasses can swap the layout and the data source by overriding setContentView and
 * createDataObject.
 */
package com.bm.easterstreet.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.base.BMBaseAdapter;
import com.bm.base.BaseActivity;
import com.bm.base.BaseList;
import com.bm.easterstreet.my.LikeObject;
import com.bm.easterstreet.my.MyFootPrint;
import com.bm.foundation.HomeInfoActy;
import com.bm.util.Util;

import me.garsalix.easterstreet.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemListActivity extends BaseActivity{
	private GridView goodsGird;
	private ImageView back_last;
	BaseList dataObject;
	/**
	 * Factory hook called once from onCreateBM; overriding it changes which list the grid shows.
	 */
	protected BaseList createDataObject() {
		return new MyFootPrint();
	}

	protected BaseList getDataObject() {
		return dataObject;
	}

	@Override
	protected void onCreateBM(Bundle savedInstanceState) {
		setContentView();
		initView();
		// Created after initView so that refreshUI, reached through refresh, finds goodsGird
		// already assigned.
		dataObject = createDataObject();
		dataObject.setListener(this);
		requestData();
	}
	protected void setContentView() {
		setContentView(R.layout.my_foot);
	}
	private void initView(){
		goodsGird = (GridView) findViewById(R.id.mitem);
		back_last = (ImageView) findViewById(R.id.back_last);
		back_last.setOnClickListener(this);
	}
	/**
	 * Each of the three handled ids just closes the screen.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_last:
			finish();
			break;
		case R.id.space_tv:
			finish();
			break;
		case R.id.delete_img:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void requestData() {
		// 1. query and set up the data
		dataObject.refresh();

	}
	@Override
	public void refreshUI(int tag) {
		// A new adapter is built on every callback so the grid reflects the data object's current
		// list.
		goodsGird.setAdapter(new MyFootPrintAdapter(this, dataObject.getList(),
				R.layout.product_simple_item));
		goodsGird.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Adapter adapter = parent.getAdapter();
				JSONObject goods = (JSONObject) adapter.getItem(position);
				// optInt yields 0 when the key is absent, so only an explicit sold_out of 1 blocks
				// opening the detail screen.
				if (goods.optInt("sold_out") != 1) {

					Intent intent;
					try {
						intent = new Intent(ItemListActivity.this,
								HomeInfoActy.class);
						// A missing goods_id throws here, so no intent is started for that item.
						intent.putExtra("goods_id", goods.getString("goods_id"));
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	class MyFootPrintAdapter extends BMBaseAdapter {

		public MyFootPrintAdapter(Context context, JSONArray items, int layout) {
			super(context, items, layout);
		}

		@Override
		public View getView(int index, View convertView, ViewGroup group) {
			View view = super.getView(index, convertView, group);

			ImageView productImage = (ImageView) view
					.findViewById(R.id.product_img);
			TextView descText = (TextView) view
					.findViewById(R.id.product_descrp);
			TextView priceText = (TextView) view.findViewById(R.id.price_text);
			TextView originalPriceText = (TextView) view
					.findViewById(R.id.original_price_text);
			TextView easterPriceText = (TextView) view
					.findViewById(R.id.easter_price_text);
			TextView numberLikesText = (TextView) view
					.findViewById(R.id.number_likes_text);

			LinearLayout likeButton = (LinearLayout) view
					.findViewById(R.id.like_button);
			// The listener reads its goods from the button's tag, set further down in each getView
			// call, so a reused row likes the goods it currently shows.
			likeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					JSONObject item = (JSONObject) v.getTag();
					// The search runs only inside the like button, so the count view must sit
					// within it in the item layout; LikeObject receives that view to update.
					TextView numberLikesText = (TextView) v
							.findViewById(R.id.number_likes_text);

					String goods_id;
					try {
						goods_id = item.getString("goods_id");
						LikeObject likeObject = new LikeObject(goods_id,
								numberLikesText);

						likeObject.refresh();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});

			JSONObject goods = getItem(index);
			likeButton.setTag(goods);
			// All fields share one try block, so the first missing key leaves every later field
			// unset.
			try {
				Util.displayImage(goods.getString("goods_image"), productImage);
				descText.setText(goods.getString("goods_name"));
				priceText.setText(goods.getString("price"));
				originalPriceText.setText(goods.getString("preprice"));
				// setFlags replaces the paint's flags with strike-through alone rather than adding
				// to them.
				originalPriceText.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				easterPriceText.setText(goods.getString("point_price"));
				numberLikesText.setText(goods.getString("laud_num"));
			} catch (JSONException e) {

				e.printStackTrace();
			}

			TextView maskText = (TextView) view.findViewById(R.id.mask_text);
			// Example: sold_out 0 or absent hides the mask; 1 or 2 shows it.
			if (goods.optInt("sold_out") == 0) {
				maskText.setVisibility(View.INVISIBLE);
			} else {
				maskText.setVisibility(View.VISIBLE);
			}
			return view;
		}
	}
}
