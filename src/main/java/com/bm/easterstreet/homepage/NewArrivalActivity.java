/*
 * Runs a screen for browsing new-arrival goods, filtered by a new-arrival entry, a two-level
 * category choice and a search key. Three data objects (new-arrival entries, categories, goods
 * results) are given tags 0, 1 and 2, and refreshUI uses the tag to decide which views to fill.
 * The category panel and the new-arrival list panel are shown and hidden by adding them to and
 * removing them from the main layout. Selection state lives in newArrivalInfo (pcid, cid) and
 * result (key, cid, pcid, new_id), and the adapters read it on each redraw to highlight the chosen
 * rows.
 */
package com.bm.easterstreet.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.base.BMBaseAdapter;
import com.bm.base.BaseActivity;
import com.bm.easterstreet.my.LikeObject;
import com.bm.easterstreet.search.CategoryObject;
import com.bm.easterstreet.search.SearchResult;
import com.bm.foundation.HomeInfoActy;
import com.bm.util.Util;

import me.garsalix.easterstreet.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewArrivalActivity extends BaseActivity {
	RelativeLayout mainView;

	TextView titleText;
	ImageView backButton;
	private GridView goodsGird;
	EditText searchBox;
	LinearLayout categoryLayout;
	ListView categoryList;
	/**
	 * Captured while the panel is still attached, so that addView can later restore it with the
	 * same layout parameters.
	 */
	ViewGroup.LayoutParams categoryParams;
	ListView categoryItemList;
	ImageView categoryButton;
	ListView newArrivalList;
	LinearLayout newArrivalListLayout;
	ViewGroup.LayoutParams newArrivalParams;
	/**
	 * Besides loading the new-arrival entries, pcid and cid here hold the highlighted first- and
	 * second-level category ids that the category adapters compare against.
	 */
	NewArrivalList newArrivalInfo = new NewArrivalList();
	CategoryObject category = new CategoryObject();
	/**
	 * Holds the goods query (key, cid, pcid, new_id); each refresh reloads the goods grid through
	 * tag 2.
	 */
	SearchResult result = new SearchResult();

	@Override
	protected void onCreateBM(Bundle savedInstanceState) {
		super.onCreateBM(savedInstanceState);
		setContentView(R.layout.activity_new_arrival);
		mainView = (RelativeLayout) findViewById(R.id.main_view);

		backButton = (ImageView) findViewById(R.id.back_last);
		backButton.setOnClickListener(this);
		goodsGird = (GridView) mainView.findViewById(R.id.goods_list);
		searchBox = (EditText) findViewById(R.id.search_box);
		searchBox.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the release of ENTER is consumed and starts a search; every other key
				// event, including ENTER's press, returns false so normal typing still reaches the
				// box.
				boolean ret = true;
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					result.refresh();
				} else {
					ret = false;
				}
				return ret;
			}

		});
		searchBox.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Copies the whole current text on each edit, so result.key already matches the
				// box when ENTER triggers a refresh.
				result.key = searchBox.getText().toString();	
			
				
			}
			
		});
		// Set after the watcher, so the key shown is the key searched.
		searchBox.setText(getIntent().getStringExtra("key"));

		categoryLayout = (LinearLayout) findViewById(R.id.category_layout);
		categoryLayout.setOnClickListener(this);
		categoryParams = categoryLayout.getLayoutParams();
		categoryList = (ListView) findViewById(R.id.category_list);
		categoryItemList = (ListView) findViewById(R.id.category_item_list);
		categoryButton = (ImageView) findViewById(R.id.category_button);
		categoryButton.setOnClickListener(this);

		newArrivalListLayout = (LinearLayout) findViewById(R.id.new_arrival_list_layout);
		newArrivalListLayout.setOnClickListener(this);
		newArrivalParams = newArrivalListLayout.getLayoutParams();
		newArrivalList = (ListView) findViewById(R.id.new_arrival_list);

		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setOnClickListener(this);

		categoryList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a first-level category shows its second-level list and preselects the
				// first child as cid; both adapters are notified so the indicator and highlight
				// move. An empty child list makes getJSONObject(0) throw, which the catch only
				// logs.
				JSONObject item = (JSONObject) parent.getAdapter().getItem(
						position);
				try {
					newArrivalInfo.pcid = item.getString("category_id");
					categoryItemList.setAdapter(new CategoryItemAdapter(
							NewArrivalActivity.this, category
									.getSecond(newArrivalInfo.pcid),
							R.layout.item_second_category));
					BMBaseAdapter adapter = (BMBaseAdapter) categoryList
							.getAdapter();
					adapter.notifyDataSetChanged();

					newArrivalInfo.cid = category.getSecond(newArrivalInfo.pcid)
							.getJSONObject(0).getString("category_id");
					adapter = (BMBaseAdapter) categoryItemList.getAdapter();
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});
		categoryItemList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				JSONObject item = (JSONObject) parent.getAdapter().getItem(
						position);
				try {
					// Unlike a first-level pick, choosing a second-level category applies it to
					// the goods query, reloads results and closes the panel.
					result.cid = item.getString("category_id");
					result.pcid = item.getString("category_parent_id");
					newArrivalInfo.cid = result.cid;
					result.refresh();
					mainView.removeView(categoryLayout);
					BMBaseAdapter adapter = (BMBaseAdapter) categoryItemList
							.getAdapter();
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
		newArrivalList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				JSONObject item = (JSONObject) parent.getAdapter().getItem(
						position);
				// Picking an entry filters goods by its id, redraws the list so the new id is
				// colored, shows its name in the title and closes the panel, which is open
				// whenever this list is clickable.
				result.new_id = item.optString("id");
				result.refresh();

				BMBaseAdapter adapter = (BMBaseAdapter) newArrivalList
						.getAdapter();
				adapter.notifyDataSetChanged();

				titleText.setText(item.optString("name"));
				toggleNewArrivalListLayoutVisibility();
			}

		});

		// Both panels start hidden; the fields keep the views, so the toggle methods can attach
		// them again.
		mainView.removeView(categoryLayout);
		mainView.removeView(newArrivalListLayout);

		// Tags are set before each refresh so that responses are routed to the right refreshUI
		// branch.
		newArrivalInfo.setListener(this);
		newArrivalInfo.setTag(0);
		newArrivalInfo.refresh();
		category.setListener(this);
		category.setTag(1);
		category.refresh();
		// The goods query is not refreshed here; the first goods load comes from the tag 0 branch
		// once a default new-arrival id is known.
		result.setListener(this);
		result.setTag(2);
	}

	/**
	 * indexOfChild returns -1 when the panel is detached, so one call opens a closed panel and the
	 * next closes it.
	 */
	void toggleCategoryLayoutVisibility() {
		if (mainView.indexOfChild(categoryLayout) != -1) {
			mainView.removeView(categoryLayout);
		} else {
			mainView.addView(categoryLayout, categoryParams);
		}
	}

	void toggleNewArrivalListLayoutVisibility() {
		if (mainView.indexOfChild(newArrivalListLayout) != -1) {
			mainView.removeView(newArrivalListLayout);
		} else {
			mainView.addView(newArrivalListLayout, newArrivalParams);
		}
	}

	/**
	 * Dispatch on the tag of the object that finished loading: 0 new arrivals, 1 categories, 2
	 * goods results.
	 */
	@Override
	public void refreshUI(int tag) {
		if (tag == 0) {
			// The first entry becomes the default selection; its id starts the first goods query
			// and its name becomes the title.
			JSONObject item = newArrivalInfo.getList().optJSONObject(0);
			result.new_id = item.optString("id");
			result.refresh();

			titleText.setText(item.optString("name"));
			newArrivalList.setAdapter(new BMBaseAdapter(this, newArrivalInfo
					.getList(), R.layout.item_second_category) {
				@Override
				public View getView(int position, View conventView,
						ViewGroup parent) {
					View v = super.getView(position, conventView, parent);
					JSONObject item = getItem(position);
					TextView titleText = (TextView) v
							.findViewById(R.id.name_text);
					titleText.setText(item.optString("name"));
					// The entry whose id equals result.new_id is drawn in the foreground color and
					// the rest in gray; both branches set a color because row views can be reused.
					if (item.optString("id").equals(result.new_id)) {
						titleText.setTextColor(getResources().getColor(
								R.color.forground));
					} else {
						titleText.setTextColor(getResources().getColor(
								R.color.gray));
					}
					return v;
				}
			});
		} else if (tag == 1) {
			try {
				// Defaults the category panel to the first top-level category and its first child,
				// mirroring a user click on position 0 of each list.
				JSONObject item = category.getList().getJSONObject(0);
				newArrivalInfo.pcid = item.getString("category_id");
				newArrivalInfo.cid = category.getSecond(newArrivalInfo.pcid)
						.getJSONObject(0).getString("category_id");
				categoryItemList.setAdapter(new CategoryItemAdapter(this,
						category.getSecond(newArrivalInfo.pcid),
						R.layout.item_second_category));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Set after pcid and cid are chosen so the first draw already shows the indicator on
			// the default category.
			categoryList.setAdapter(new CategoryAdapter(this, category
					.getList(), R.layout.item_first_category));
		} else if (tag == 2) {
			// A new adapter and click listener are set on each results load, replacing the
			// previous ones.
			goodsGird.setAdapter(new MyFootPrintAdapter(this, result.getList(), R.layout.product_simple_item));
			goodsGird.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					JSONObject goods = (JSONObject) parent.getAdapter().getItem(
							position);
					// Goods with sold_out equal to 1 ignore taps; any other value opens the detail
					// screen with the goods id.
					if (goods.optInt("sold_out") == 1) {
						
					} else {
						try {
							Intent intent = new Intent(NewArrivalActivity.this,
									HomeInfoActy.class);
							intent.putExtra("goods_id",
									goods.getString("goods_id"));
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				}});
		}
	}

	@Override
	public void onClick(View v) {
		// A tap on the category layout outside its lists closes the panel; taps on list rows go to
		// the item listeners instead.
		switch (v.getId()) {
		case R.id.back_last:
			finish();
			break;
		case R.id.category_button:
			toggleCategoryLayoutVisibility();
			break;
		case R.id.title_text:
			toggleNewArrivalListLayoutVisibility();
			break;
		case R.id.category_layout:
			mainView.removeView(categoryLayout);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * Binds one goods row: image, name, prices and like count, with the like button raising the
	 * count through LikeObject.
	 */
	class GoodsAdapter extends BMBaseAdapter {
		public GoodsAdapter(Context context, JSONArray items, int layout) {
			super(context, items, layout);
		}

		@Override
		public View getView(final int position, View conventView,
				final ViewGroup parent) {
			View v = super.getView(position, conventView, parent);
			ImageView productImage = (ImageView) v
					.findViewById(R.id.product_img);
			TextView descText = (TextView) v.findViewById(R.id.product_descrp);
			TextView priceText = (TextView) v.findViewById(R.id.price_text);
			TextView originalPriceText = (TextView) v
					.findViewById(R.id.original_price_text);
			// setFlags replaces the paint's flags with strike-through only, marking this text as
			// the old price.
			originalPriceText.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			TextView easterPriceText = (TextView) v
					.findViewById(R.id.easter_price_text);
			TextView numberLikesText = (TextView) v
					.findViewById(R.id.number_likes_text);
			LinearLayout likeButton = (LinearLayout) v
					.findViewById(R.id.like_button);
			likeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener reads the goods from the button's tag and looks up the
					// like-count view inside the clicked button, so one listener works for
					// whichever row the button is in.
					JSONObject goods = (JSONObject) v.getTag();
					TextView numberLikesText = (TextView) v
							.findViewById(R.id.number_likes_text);
					try {
						new LikeObject(goods.getString("goods_id"),
								numberLikesText).refresh();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			});

			// The tag is set on each getView call, so a reused row's button always refers to the
			// goods now shown in it.
			JSONObject goods = getItem(position);
			likeButton.setTag(goods);

			try {
				Util.displayImage(goods.getString("goods_image"), productImage);
				descText.setText(goods.getString("goods_name"));
				priceText.setText(goods.getString("point_price"));
				originalPriceText.setText(goods.getString("price"));
				easterPriceText.setText(goods.getString("preprice"));
				numberLikesText.setText(goods.getString("laud_num"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return v;
		}
	}

	/**
	 * Second-level category row: the row whose id matches newArrivalInfo.cid gets white text on
	 * the foreground color, and the others get gray on white.
	 */
	class CategoryItemAdapter extends BMBaseAdapter {
		public CategoryItemAdapter(Context context, JSONArray items, int layout) {
			super(context, items, layout);
		}

		@Override
		public View getView(int position, View conventView, ViewGroup parent) {
			View v = super.getView(position, conventView, parent);

			JSONObject item = getItem(position);
			TextView nameText = (TextView) v.findViewById(R.id.name_text);
			try {
				nameText.setText(item.getString("category_name"));
				// Both branches set text and background because reused rows would otherwise keep
				// the previous row's highlight.
				if (item.getString("category_id").equals(newArrivalInfo.cid)) {
					nameText.setTextColor(getResources()
							.getColor(R.color.white));
					v.setBackgroundColor(getResources().getColor(
							R.color.forground));
				} else {
					nameText.setTextColor(getResources().getColor(R.color.gray));
					v.setBackgroundColor(getResources().getColor(R.color.white));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return v;
		}

	}

	/**
	 * First-level category row: the indicator is shown only for the id that equals
	 * newArrivalInfo.pcid.
	 */
	class CategoryAdapter extends BMBaseAdapter {
		public CategoryAdapter(Context context, JSONArray items, int layout) {
			super(context, items, layout);
		}

		@Override
		public View getView(int position, View conventView, ViewGroup parent) {
			View v = super.getView(position, conventView, parent);

			JSONObject item = getItem(position);
			TextView nameText = (TextView) v.findViewById(R.id.name_text);
			ImageView indicatorImage = (ImageView) v
					.findViewById(R.id.indicator_image);
			try {
				nameText.setText(item.getString("category_name"));
				if (item.getString("category_id").equals(
						newArrivalInfo.pcid)) {
					indicatorImage.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE rather than GONE keeps the indicator's space so row text stays
					// aligned.
					indicatorImage.setVisibility(View.INVISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return v;
		}
	}

	/**
	 * Binds one goods tile in the results grid, like GoodsAdapter but with a different price
	 * mapping and a sold-out mask.
	 */
	class MyFootPrintAdapter extends BMBaseAdapter {

		public MyFootPrintAdapter(Context context, JSONArray items, int layout) {
			super(context, items, layout);
		}

		@Override
		public View getView(int position, View conventView, ViewGroup parent) {
			View v = super.getView(position, conventView, parent);
			ImageView productImage = (ImageView) v.findViewById(R.id.product_img);
			TextView descText = (TextView) v.findViewById(R.id.product_descrp);
			TextView priceText = (TextView) v.findViewById(R.id.price_text);
			TextView originalPriceText = (TextView) v
					.findViewById(R.id.original_price_text);
			TextView easterPriceText = (TextView) v
					.findViewById(R.id.easter_price_text);
			TextView numberLikesText = (TextView) v
					.findViewById(R.id.number_likes_text);
			LinearLayout likeButton = (LinearLayout) v
					.findViewById(R.id.like_button);
			likeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					JSONObject goods = (JSONObject) v.getTag();
					TextView numberLikesText = (TextView) v
							.findViewById(R.id.number_likes_text);
					try {
						// like按钮点击事件，更新like数量
						LikeObject likeObj = new LikeObject(goods.getString("goods_id"),
								numberLikesText);
						likeObj.refresh();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			});

			JSONObject goods = getItem(position);
			likeButton.setTag(goods);

			try {
				Util.displayImage(goods.getString("goods_image"), productImage);
				descText.setText(goods.getString("goods_name"));
				// Here price is the main price, preprice is struck through as the old price and
				// point_price fills the third field, which is not how GoodsAdapter maps them.
				priceText.setText(goods.getString("price"));
				originalPriceText.setText(goods.getString("preprice"));
				originalPriceText.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				easterPriceText.setText(goods.getString("point_price"));
				numberLikesText.setText(goods.getString("laud_num"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			TextView maskText = (TextView) v.findViewById(R.id.mask_text);
			// The mask is hidden only when sold_out is 0; optInt also gives 0 when the field is
			// absent, so goods without the flag show no mask.
			if (goods.optInt("sold_out") == 0) {
				maskText.setVisibility(View.INVISIBLE);
			} else {
				maskText.setVisibility(View.VISIBLE);
			}
			
			return v;
		}
	}

}
