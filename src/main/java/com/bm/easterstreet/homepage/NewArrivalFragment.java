/*
 * Shows a goods grid that is filtered by a "new arrival" option, a two-level category choice and a
 * search key, with slide-in panels for choosing the option and the category. onCreate starts three
 * loaders that share this fragment as their listener: options (tag 0), categories (tag 1) and
 * goods results (tag 2). refreshUI sorts each callback by that tag. Tag 0 picks the first option
 * and reloads the goods. Tag 1 fills the category lists and picks the first entries as the default
 * selection. Tag 2 rebinds the grid. The two panels are shown by adding them back to mainView and
 * hidden by removing them. Selection state lives in the loaders' public fields, which the adapters
 * read to highlight the current row.
 */
package com.bm.easterstreet.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.base.BMBaseAdapter;
import com.bm.base.BaseFragment;
import com.bm.base.BaseObject;
import com.bm.easterstreet.my.LikeObject;
import com.bm.easterstreet.search.CategoryObject;
import com.bm.easterstreet.search.SearchResult;
import com.bm.foundation.HomeInfoActy;
import com.bm.util.Util;

import me.garsalix.easterstreet.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewArrivalFragment extends BaseFragment {

	ImageView backButton;
	private GridView goodsGird;


	/**
	 * Holds the option list. Its pcid and cid mark the highlighted category rows in both category
	 * adapters. They are kept apart from the filter actually sent with result.
	 */
	NewArrivalList newArrivalInfo = new NewArrivalList();
	CategoryObject category = new CategoryObject();
	/**
	 * Goods query behind the grid. Its key, cid, pcid and new_id are written by the listeners
	 * below before each refresh.
	 */
	SearchResult result = new SearchResult();

	RelativeLayout mainView;

	// layout params
	ViewGroup.LayoutParams categoryParams;
	ViewGroup.LayoutParams newArrivalParams;

	EditText searchBox;

	ImageView categoryButton;
	LinearLayout categoryLayout;
	ListView categoryList;
	ListView categoryItemList;

	LinearLayout newArrivalListLayout;
	ListView newArrivalList;

	TextView titleText;

	/**
	 * Initial search text. It is read once, when the view is created, so it must be set before
	 * then.
	 */
	public String key;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated with a null parent, so the root's own layout attributes are not applied here.
		mainView = (RelativeLayout) inflater.inflate(R.layout.activity_new_arrival, null);
		backButton = (ImageView) mainView.findViewById(R.id.back_last);
		backButton.setOnClickListener(this);

		goodsGird = (GridView) mainView.findViewById(R.id.goods_list);

		searchBox = (EditText) mainView.findViewById(R.id.search_box);
		searchBox.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-up half of Enter triggers a search, so one press reloads once.
				// Returning true consumes it; the key-down and all other keys pass through.
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& (event.getAction() == KeyEvent.ACTION_UP)) {

					result.refresh();
					return true;
				}

				return false;
			}
		});
		searchBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit is copied into the grid's key, but typing alone never reloads; the
				// next refresh picks it up.
				result.key = searchBox.getText().toString();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Set after the watcher, so the key shown is the key searched.
		searchBox.setText(key);

		categoryLayout = (LinearLayout) mainView.findViewById(R.id.category_layout);
		categoryLayout.setOnClickListener(this);
		categoryParams = categoryLayout.getLayoutParams();

		categoryList = (ListView) mainView.findViewById(R.id.category_list);
		categoryItemList = (ListView) mainView.findViewById(R.id.category_item_list);

		categoryButton = (ImageView) mainView.findViewById(R.id.category_button);
		categoryButton.setOnClickListener(this);

		newArrivalListLayout = (LinearLayout) mainView.findViewById(R.id.new_arrival_list_layout);
		newArrivalListLayout.setOnClickListener(this);
		newArrivalParams = newArrivalListLayout.getLayoutParams();

		newArrivalList = (ListView) mainView.findViewById(R.id.new_arrival_list);

		titleText = (TextView) mainView.findViewById(R.id.title_text);
		titleText.setOnClickListener(this);

		categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a top-level category only changes the highlight and the second-level
				// list. The goods grid is not reloaded until a second-level row is clicked.
				JSONObject tempData = (JSONObject) parent.getAdapter().getItem(position);
				try {
					newArrivalInfo.pcid = tempData.getString("category_id");
					// Notifying the top list redraws it, so the indicator moves to the new pcid.
					categoryItemList.setAdapter(new CategoryItemAdapter(getActivity(), category.getSecond(newArrivalInfo.pcid), R.layout.item_second_category));
					((BMBaseAdapter)categoryList.getAdapter()).notifyDataSetChanged();

					// Pre-selects the first child so one row is highlighted. If the parent has no
					// children, getJSONObject(0) throws, and the catch leaves cid at its old value
					// while pcid and the child list have already changed.
					newArrivalInfo.cid = category.getSecond(newArrivalInfo.pcid).getJSONObject(0).getString("category_id");
					((BMBaseAdapter)categoryItemList.getAdapter()).notifyDataSetChanged();

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

		categoryItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject tempData = (JSONObject) parent.getAdapter().getItem(position);
				try {
					// The goods grid is filtered with the clicked row's own ids, the row is
					// highlighted, then the panel closes.
					result.cid = tempData.getString("category_id");
					// If category_parent_id is missing, the throw lands after result.cid is set,
					// so pcid, the highlight and the refresh are all skipped.
					result.pcid = tempData.getString("category_parent_id");
					newArrivalInfo.cid = result.cid;
					result.refresh();

					mainView.removeView(categoryLayout);
					((BMBaseAdapter)categoryItemList.getAdapter()).notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		newArrivalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject tempData = (JSONObject) parent.getAdapter().getItem(position);
				// The grid reloads for this option, and the notify recolours rows, because getView
				// compares each id with result.new_id.
				result.new_id = tempData.optString("id");
				result.refresh();
				((BMBaseAdapter)newArrivalList.getAdapter()).notifyDataSetChanged();
				titleText.setText(tempData.optString("name"));
				// The list is only clickable while its panel is attached, so this toggle always
				// closes it.
				toggleNewArrivalListLayoutVisibility();
			}
		});






		// Both panels start hidden. Their LayoutParams were saved above, so they can come back.
		mainView.removeView(categoryLayout);
		mainView.removeView(newArrivalListLayout);
		return mainView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Tags let refreshUI tell the three shared callbacks apart. Only the first two load now;
		// result first loads from the tag-0 callback.
		newArrivalInfo.setListener(this);
		newArrivalInfo.setTag(0);
		newArrivalInfo.refresh();

		category.setListener(this);
		category.setTag(1);
		category.refresh();

		result.setListener(this);
		result.setTag(2);
	}

	void toggleCategoryLayoutVisibility()
	{
		// indexOfChild returns -1 when the panel is detached. addView appends it as the last
		// child, so it draws over the grid.
		if (mainView.indexOfChild(categoryLayout) != -1)
		{
			mainView.removeView(categoryLayout);

		} else
		{
			mainView.addView(categoryLayout, categoryParams);
		}
	}

	void toggleNewArrivalListLayoutVisibility()
	{
		if (mainView.indexOfChild(newArrivalListLayout) != -1)
		{
			mainView.removeView(newArrivalListLayout);

		} else
		{
			mainView.addView(newArrivalListLayout, newArrivalParams);
		}
	}

	@Override
	public void refreshUI(BaseObject dataObject) {
		if (dataObject.getTag() == 0)
		{
			// The first option becomes the default. For example, options
			// [{id:3,name:"A"},{id:5,name:"B"}] set new_id "3" and title "A", and the goods for
			// option 3 load.
			JSONObject tempData = newArrivalInfo.getList().optJSONObject(0);
			result.new_id = tempData.optString("id");
			result.refresh();

			titleText.setText(tempData.optString("name"));
			newArrivalList.setAdapter(new BMBaseAdapter(getActivity(), newArrivalInfo.getList(), R.layout.item_second_category) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View view = super.getView(position, convertView, parent);
					JSONObject tempData = getItem(position);
					TextView nameText = (TextView) view.findViewById(R.id.name_text);
					nameText.setText(tempData.optString("name"));
					// Colours in the foreground colour the row whose id matches the current
					// result.new_id, and grey all others.
					if (tempData.optString("id").equals(result.new_id))
						nameText.setTextColor(NewArrivalFragment.this.getResources().getColor(R.color.forground));
					else
						nameText.setTextColor(NewArrivalFragment.this.getResources().getColor(R.color.gray));

					return view;
				}
			});

		} else if (dataObject.getTag() == 1)
		{
			// load category
			try {
				// Default selection: the first top-level category as pcid and its first child as
				// cid. This only sets highlights; result is not filtered by it.
				JSONObject tempData = category.getList().getJSONObject(0);
				newArrivalInfo.pcid = tempData.getString("category_id");
				newArrivalInfo.cid = category.getSecond(newArrivalInfo.pcid).getJSONObject(0).getString("category_id");
				categoryItemList.setAdapter(new CategoryItemAdapter(getActivity(), category.getSecond(newArrivalInfo.pcid), R.layout.item_second_category));

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Set outside the try, so the top-level list still appears when the second-level
			// lookup throws.
			categoryList.setAdapter(new CategoryAdapter(getActivity(), category.getList(), R.layout.item_first_category));
		}else if (dataObject.getTag() == 2)
		{
			// Each goods response builds a new adapter and reattaches the click listener.
			goodsGird.setAdapter(new MyFootPrintAdapter(getActivity(), result.getList(), R.layout.product_simple_item));

			goodsGird.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					JSONObject tempData = (JSONObject) parent.getAdapter().getItem(position);
					// open goods detail unless sold out
					if (tempData.optInt("sold_out") != 1)
					{
						try {
							Intent intent = new Intent(getActivity(), HomeInfoActy.class);
							intent.putExtra("goods_id", tempData.getString("goods_id"));

							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.back_last:
				getFragmentManager().popBackStack();
				break;
			case R.id.category_button:
				toggleCategoryLayoutVisibility();
				break;
			case R.id.title_text:
				toggleNewArrivalListLayoutVisibility();
				break;

			// Taps on the panel background close it. Rows inside the lists are handled by their
			// own item listeners.
			case R.id.category_layout:
				mainView.removeView(categoryLayout);
				break;

			default:
				// Ids not handled here fall through to the base fragment's handler.
				super.onClick(v);
		}
	}


	/**
	 * Second-level rows. The row whose category_id equals newArrivalInfo.cid gets white text on
	 * the foreground colour; the others get grey on white.
	 */
	class CategoryItemAdapter extends BMBaseAdapter
	{
		public CategoryItemAdapter(Context context, JSONArray items, int resourceID) {
			super(context, items, resourceID);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			JSONObject obj = getItem(position);
			TextView nameText = (TextView) view.findViewById(R.id.name_text);

			try {
				nameText.setText(obj.getString("category_name"));

				if (obj.getString("category_id").equals(newArrivalInfo.cid))
				{
					nameText.setTextColor(NewArrivalFragment.this.getResources().getColor(R.color.white));
					view.setBackgroundColor(NewArrivalFragment.this.getResources().getColor(R.color.forground));
				}
				else
				{
					nameText.setTextColor(NewArrivalFragment.this.getResources().getColor(R.color.gray));
					view.setBackgroundColor(NewArrivalFragment.this.getResources().getColor(R.color.white));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return view;
		}
	}

	/**
	 * Top-level rows show the indicator only on the row matching newArrivalInfo.pcid. INVISIBLE
	 * keeps its space, so names stay aligned.
	 */
	class CategoryAdapter extends BMBaseAdapter
	{
		public CategoryAdapter(Context context, JSONArray items, int resourceID) {
			super(context, items, resourceID);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			JSONObject obj = getItem(position);
			TextView nameText = (TextView) view.findViewById(R.id.name_text);
			ImageView indicatorImage = (ImageView) view.findViewById(R.id.indicator_image);

			try {
				nameText.setText(obj.getString("category_name"));

				if (obj.getString("category_id").equals(newArrivalInfo.pcid))
				{
					indicatorImage.setVisibility(View.VISIBLE);
				}else
				{
					indicatorImage.setVisibility(View.INVISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return view;
		}
	}
	/**
	 * Binds a goods card with point_price as the main price, and with price struck through as the
	 * original.
	 */
	class GoodsAdapter extends BMBaseAdapter
	{
		public GoodsAdapter(Context context, JSONArray items, int resourceID) {
			super(context, items, resourceID);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);

			ImageView productImage = (ImageView)view.findViewById(R.id.product_img);
			TextView descText = (TextView)view.findViewById(R.id.product_descrp);
			TextView priceText = (TextView)view.findViewById(R.id.price_text);
			TextView originalPriceText = (TextView)view.findViewById(R.id.original_price_text);
			// The strike flag is set before binding, on every getView, because a recycled view
			// keeps its paint.
			originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			TextView easterPriceText = (TextView)view.findViewById(R.id.easter_price_text);
			TextView numberLikesText = (TextView)view.findViewById(R.id.number_likes_text);

			LinearLayout likeButton = (LinearLayout)view.findViewById(R.id.like_button);
			likeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row is read from the button's tag, not captured, so a recycled view
					// always likes its current goods.
					JSONObject goods = (JSONObject)v.getTag();
					// Searched inside the clicked button, so the count view must be a descendant
					// of like_button for the LikeObject to update it.
					TextView numberLikesText = (TextView) v.findViewById(R.id.number_likes_text);
					try {
						LikeObject likeObject = new LikeObject(goods.getString("goods_id"), numberLikesText);
						likeObject.refresh();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

			JSONObject obj = getItem(position);
			// Set on every getView, after the listener, so a reused view carries the row it now
			// shows.
			likeButton.setTag(obj);

			try {
				Util.displayImage(obj.getString("goods_image"), productImage);
				descText.setText(obj.getString("goods_name"));
				priceText.setText(obj.getString("point_price"));
				originalPriceText.setText(obj.getString("price"));
				easterPriceText.setText(obj.getString("preprice"));
				numberLikesText.setText(obj.getString("laud_num"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return view;
		}
	}
	/**
	 * Grid card used for results. It shows price as the main price, preprice struck through and
	 * point_price separately, plus a sold-out mask.
	 */
	class MyFootPrintAdapter extends BMBaseAdapter
	{
		public MyFootPrintAdapter(Context context, JSONArray items, int resourceID) {
			super(context, items, resourceID);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);

			ImageView productImage = (ImageView)view.findViewById(R.id.product_img);
			TextView descText = (TextView)view.findViewById(R.id.product_descrp);
			TextView priceText = (TextView)view.findViewById(R.id.price_text);
			TextView originalPriceText = (TextView)view.findViewById(R.id.original_price_text);

			TextView easterPriceText = (TextView)view.findViewById(R.id.easter_price_text);
			TextView numberLikesText = (TextView)view.findViewById(R.id.number_likes_text);

			LinearLayout likeButton = (LinearLayout)view.findViewById(R.id.like_button);
			likeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JSONObject goods = (JSONObject)v.getTag();
					TextView numberLikesText = (TextView) v.findViewById(R.id.number_likes_text);
					try {
						LikeObject likeObject = new LikeObject(goods.getString("goods_id"), numberLikesText);
						likeObject.refresh();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

			JSONObject obj = getItem(position);
			likeButton.setTag(obj);

			try {
				Util.displayImage(obj.getString("goods_image"), productImage);
				descText.setText(obj.getString("goods_name"));
				priceText.setText(obj.getString("price"));
				originalPriceText.setText(obj.getString("preprice"));
				// Flags are set with setFlags, which replaces the paint's other flags rather than
				// adding to them.
				originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				easterPriceText.setText(obj.getString("point_price"));
				numberLikesText.setText(obj.getString("laud_num"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// show mask
			TextView maskText = (TextView)view.findViewById(R.id.mask_text);
			// The mask is hidden only for sold_out 0 or a missing field. Any other value, such as
			// 1, shows it.
			if (obj.optInt("sold_out") == 0)
			{
				maskText.setVisibility(View.INVISIBLE);
			}else
			{
				maskText.setVisibility(View.VISIBLE);

			}

			return view;
		}
	}

}
