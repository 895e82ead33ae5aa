/*
 * A search-results screen that builds a SearchResult query from its public fields, loads it
 * together with a category tree and four filter menus, and shows the matching goods in a grid. The
 * three data objects (result, category, menuItems) each get this fragment as listener, and
 * refreshUI tells their answers apart by object identity. Choices made in the category panel or
 * the filter menu are written into result's fields, and result.refresh() then fetches again. The
 * category panel and the menu overlay are shown and hidden by adding them to or removing them from
 * mainView with their saved layout params.
 */
package com.bm.easterstreet.search;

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
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.base.BMBaseAdapter;
import com.bm.base.BaseFragment;
import com.bm.base.BaseList;
import com.bm.base.BaseObject;
import com.bm.easterstreet.my.LikeObject;
import com.bm.foundation.HomeInfoActy;
import com.bm.util.Util;

import me.garsalix.easterstreet.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultFragment extends BaseFragment{

	TextView sizeText;
	LinearLayout sizeButton;
	TextView newnessText;
	LinearLayout newnessButton;
	TextView priceOrderText;
	LinearLayout priceOrderButton;
	TextView classText;
	LinearLayout classButton;

	RelativeLayout mainView;
	/**
	 * Label of the filter button whose menu is open or was last opened; MenuAdapter and the menu
	 * click handler use it to tell which filter a list belongs to, and popedMenuButton is null
	 * while no menu is open.
	 */
	TextView popedMenu;
	LinearLayout popedMenuButton;
	LinearLayout categoryLayout;
	/**
	 * Both param objects are captured before the overlays are detached at the end of initView, so
	 * addView can restore the original layout later.
	 */
	ViewGroup.LayoutParams categoryParams;
	ViewGroup.LayoutParams menuParams;
	FrameLayout menuContainerLayout;

	// search result
	SearchResult result;

	// search box
	EditText searchBox;

	// category
	CategoryObject category;

	// menu items
	MenuItem menuItems;

	ListView categoryList;
	ListView categoryItemList;
	ImageView categoryButton;
	ListView menuList;
	private GridView goodsGird;
	private ImageView back_last;

	/**
	 * These are read by createDataObject during onCreate, so they must be set before the fragment
	 * is created to affect the first query.
	 */
	public String key = "";
	public String sname = "";
	public String id = "";
	public String area = "";
	public String pcid = "";

	/**
	 * The value of sname picks which query field receives id, e.g. sname "bid" with id "12" gives
	 * result.bid = "12"; a null or unmatched sname sets none. A non-empty pcid then overrides, so
	 * sname "pcid", id "3", pcid "5" ends with result.pcid "5". The category and menu fetches also
	 * start here.
	 */
	protected BaseList createDataObject() {
		// create empty search result
		result = new SearchResult();
		result.setTag(0);

		// check category, product, label
		if (sname != null && sname.equals("pcid")) {
			result.pcid = id;
		} else if (sname != null && sname.equals("bid")) {
			result.bid = id;
		} else if (sname != null && sname.equals("cid")) {
			result.cid = id;
		} else if (sname != null && sname.equals("design")) {
			result.design = id;
		} else if (sname != null && sname.equals("lblid")) {
			result.lblid = id;
		}

		// set pcid (the default "" leaves one set from sname)
		if (pcid != null && pcid.length() > 0) {
			result.pcid = pcid;
		}

		// set area
		if (area != null) {
			// A null area leaves result.area at whatever SearchResult starts with.
			result.area = area;
		}

		// set key
		result.key = key;

		// initialize category
		category = new CategoryObject();
		category.setListener(this);
		category.refresh();

		// menu items
		menuItems = new MenuItem();
		menuItems.setListener(this);
		menuItems.refresh();

		return result;
	}

	protected BaseList getDataObject() {
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// createDataObject already assigns result, so this stores the same object; the listener
		// must be set before requestData so the first answer reaches refreshUI.
		result = (SearchResult) createDataObject();
		result.setListener(this);
		requestData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_search_result, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		goodsGird = (GridView) view.findViewById(R.id.mitem);
		back_last = (ImageView) view.findViewById(R.id.back_last);
		back_last.setOnClickListener(this);

		mainView = (RelativeLayout) view.findViewById(R.id.main_view);
		searchBox = (EditText) view.findViewById(R.id.search_box);
		// The text is set before the watcher is added, so prefilling does not fire onTextChanged;
		// result.key already holds key.
		searchBox.setText(key);
		searchBox.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					// Only the key-up of Enter reruns the query, using whatever key the watcher
					// last stored; returning true consumes it, while key-down passes through.
					getDataObject().refresh();
					return true;
				}
				return false;
			}
		});

		searchBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps result.key in step with every edit, so the query text is always current
				// but a new search only runs on Enter or a filter choice.
				result.key = searchBox.getText().toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		categoryLayout = (LinearLayout) view.findViewById(R.id.category_layout);
		categoryLayout.setOnClickListener(this);
		categoryParams = categoryLayout.getLayoutParams();
		categoryList = (ListView) view.findViewById(R.id.category_list);
		categoryItemList = (ListView) view
				.findViewById(R.id.category_item_list);
		categoryButton = (ImageView) view.findViewById(R.id.category_button);
		categoryButton.setOnClickListener(this);
		categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// A first-level click does not fetch results: it selects the parent, rebuilds the
				// second-level list for it, redraws both lists so the indicator and highlight
				// move, and preselects the first child as cid. If that parent has no children,
				// getJSONObject(0) throws, which is caught after pcid has already changed but with
				// cid unchanged.
				JSONObject catObject = (JSONObject) parent
						.getAdapter().getItem(position);
				try {
					result.pcid = catObject.getString("category_id");

					// reset second level list
					categoryItemList
							.setAdapter(new CategoryItemAdapter(
									getActivity(),
									category.getSecond(result.pcid),
									R.layout.item_second_category));

					// first level adapter
					BMBaseAdapter adapter = (BMBaseAdapter) categoryList
							.getAdapter();
					adapter.notifyDataSetChanged();

					// set current category
					result.cid = category.getSecond(result.pcid)
							.getJSONObject(0).getString("category_id");
					// second level adapter
					adapter = (BMBaseAdapter) categoryItemList.getAdapter();
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		categoryItemList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long rowId) {
						JSONObject catObject = (JSONObject) parent
								.getAdapter().getItem(position);
						try {
							// A second-level click takes both ids from the chosen item, fetches
							// new results and closes the panel.
							result.cid = catObject.getString("category_id");
							result.pcid = catObject.getString("category_parent_id");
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

		sizeText = (TextView) view.findViewById(R.id.size_text);
		sizeButton = (LinearLayout) view.findViewById(R.id.size_button);
		sizeButton.setOnClickListener(this);
		// Starting popedMenu at sizeText gives showMenu a label to reset on its first call.
		popedMenu = sizeText;

		newnessText = (TextView) view.findViewById(R.id.newness_text);
		newnessButton = (LinearLayout) view.findViewById(R.id.newness_button);
		newnessButton.setOnClickListener(this);

		priceOrderText = (TextView) view.findViewById(R.id.price_order_text);
		priceOrderButton = (LinearLayout) view
				.findViewById(R.id.price_order_button);
		priceOrderButton.setOnClickListener(this);

		classText = (TextView) view.findViewById(R.id.class_text);
		classButton = (LinearLayout) view.findViewById(R.id.class_button);
		classButton.setOnClickListener(this);

		menuContainerLayout = (FrameLayout) view
				.findViewById(R.id.menu_container_layout);
		menuContainerLayout.setOnClickListener(this);
		menuParams = menuContainerLayout.getLayoutParams();
		menuList = (ListView) view.findViewById(R.id.menu_list);
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// The chosen option is read from the clicked row's tag.
				JSONObject item = (JSONObject) view.getTag();
				// The selection is stored in menuItems.selected under the open filter's key, so
				// MenuAdapter highlights it next time, and its id is copied into the matching
				// query field. A class choice sets pcid and clears cid, so the search covers the
				// whole top category.
				if (popedMenu == sizeText) {
					menuItems.selected.put("size_option", item);
					result.psize = item.optString("id");
				} else if (popedMenu == newnessText) {
					menuItems.selected.put("new_option", item);
					result.pnew_old = item.optString("id");
				} else if (popedMenu == priceOrderText) {
					menuItems.selected.put("price_option", item);
					result.price = item.optString("id");
				} else if (popedMenu == classText) {
					menuItems.selected.put("category_option", item);
					result.pcid = item.optString("id");
					result.cid = "";
				}
				// Closes the overlay, shows the chosen name on the button label in gray, and
				// clears popedMenuButton so the next tap on the same button opens the menu again.
				mainView.removeView(menuContainerLayout);
				popedMenu.setText(item.optString("name"));
				popedMenu.setTextColor(getResources().getColor(R.color.gray));
				popedMenuButton = null;
				BMBaseAdapter adapter = ((BMBaseAdapter) parent.getAdapter());
				adapter.notifyDataSetChanged();

				// refresh the search page, fetch new data
				result.refresh();
			}
		});

		// Both overlays start detached; this runs after their params were saved above.
		mainView.removeView(categoryLayout);
		mainView.removeView(menuContainerLayout);

	}

	/**
	 * indexOfChild returns -1 when the panel is not attached, so the same button alternates
	 * between showing and hiding it.
	 */
	void toggleCategoryLayoutVisibility() {
		if (mainView.indexOfChild(categoryLayout) != -1) {
			mainView.removeView(categoryLayout);
		} else {
			mainView.addView(categoryLayout, categoryParams);
		}
	}

	/**
	 * Tapping the button whose menu is open closes it; any other tap grays the previous label,
	 * loads that filter's options, highlights the new label and attaches the container only if
	 * needed. E.g. with size open, tapping newness keeps the container attached and only swaps the
	 * adapter and highlighted label.
	 */
	void showMenu(int buttonId) {
		if (mainView.indexOfChild(menuContainerLayout) != -1
				&& popedMenuButton != null && popedMenuButton.getId() == buttonId) {
			mainView.removeView(menuContainerLayout);
			popedMenuButton = null;
			popedMenu.setTextColor(getResources().getColor(R.color.gray));
		} else {
			popedMenu.setTextColor(getResources().getColor(R.color.gray));

			// onClick passes only the four filter button ids, so one branch below always sets
			// adapter.
			BMBaseAdapter adapter = null;
			if (buttonId == R.id.size_button) {
				adapter = new MenuAdapter(getActivity(),
						menuItems.getSizeMenu(), R.layout.item_second_category);
				popedMenu = sizeText;
				popedMenuButton = sizeButton;
			} else if (buttonId == R.id.newness_button) {
				adapter = new MenuAdapter(getActivity(),
						menuItems.getNewnessMenu(),
						R.layout.item_second_category);
				popedMenu = newnessText;
				popedMenuButton = newnessButton;
			} else if (buttonId == R.id.price_order_button) {
				adapter = new MenuAdapter(getActivity(),
						menuItems.getPriceMenu(), R.layout.item_second_category);
				popedMenu = priceOrderText;
				popedMenuButton = priceOrderButton;
			} else if (buttonId == R.id.class_button) {
				adapter = new MenuAdapter(getActivity(),
						menuItems.getCategoryMenu(),
						R.layout.item_second_category);
				popedMenu = classText;
				popedMenuButton = classButton;
			}

			popedMenu.setTextColor(getResources().getColor(R.color.forground));

			if (mainView.indexOfChild(menuContainerLayout) == -1) {
				mainView.addView(menuContainerLayout, menuParams);
			}

			menuList.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v) {
		// The back icon, space and delete ids all pop the back stack.
		int id = v.getId();
		switch (id) {
		case R.id.back_last:// back icon
			getFragmentManager().popBackStack();
			break;
		case R.id.category_button: // category button
			toggleCategoryLayoutVisibility();
			break;
		// Tapping the panel container itself closes it; clicks on its lists go to their item
		// handlers instead.
		case R.id.category_layout: // category layout
			mainView.removeView(categoryLayout);
			break;
		case R.id.size_button:
		case R.id.newness_button:
		case R.id.price_order_button:
		case R.id.class_button:
			showMenu(v.getId());
			break;
		case R.id.menu_container_layout:
			mainView.removeView(menuContainerLayout);
			break;
		case R.id.space_tv:// space
			getFragmentManager().popBackStack();
			break;
		case R.id.delete_img:// del
			getFragmentManager().popBackStack();
			break;
		}
	}

	private void requestData() {
		result.refresh();
	}

	@Override
	public void refreshUI(BaseObject dataObject) {
		// Each data object reports here when it loads; identity against category and menuItems
		// decides the branch, and anything else is taken as the search result.
		if (dataObject == category) {
			// set first level category adapter
			try {
				// The panel opens on the searched category, or on the first one; the search's own
				// pcid and cid stay as they are.
				JSONObject first = category.getList().getJSONObject(0);
				// The second-level list opens on the searched parent when pcid is set, otherwise
				// on the first top-level category. An empty category list throws at
				// getJSONObject(0), which is caught, and the first-level adapter below is still
				// set.
				String shown = result.pcid.length() > 0 ? result.pcid : first.getString("category_id");

				categoryItemList.setAdapter(new CategoryItemAdapter(
						getActivity(), category.getSecond(shown),
						R.layout.item_second_category));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			categoryList.setAdapter(new CategoryAdapter(getActivity(),
					category.getList(), R.layout.item_first_category));
		} else if (dataObject == menuItems) {
			// set menu items
			menuList.setAdapter(new MenuAdapter(getActivity(), menuItems
					.getSizeMenu(), R.layout.item_second_category));
		} else { // SearchResult
			// Each result load replaces the grid adapter and registers the click handler again.
			goodsGird.setAdapter(new MyFootPrintAdapter(getActivity(), result
					.getList(), R.layout.product_simple_item));
			goodsGird
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long rowId) {
							// get item
							JSONObject goods = (JSONObject) parent
									.getAdapter().getItem(position);
							// check sold out
							if (goods.optInt("sold_out") == 1)
								return;
							// goto detail page
							try {
								// Items with sold_out equal to 1 were skipped just above; any
								// other item opens the detail activity with its goods_id.
								Intent intent = new Intent(getActivity(),
										HomeInfoActy.class);
								intent.putExtra("goods_id",
										goods.getString("goods_id"));
								startActivity(intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * Marks the top-level row whose category_id equals result.pcid; INVISIBLE rather than GONE
	 * keeps row layout the same for every row.
	 */
	class CategoryAdapter extends BMBaseAdapter {

		public CategoryAdapter(Context context, JSONArray array, int layoutId) {
			super(context, array, layoutId);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			JSONObject jo = getItem(position);
			TextView nameText = (TextView) view.findViewById(R.id.name_text);
			ImageView indicatorImage = (ImageView) view
					.findViewById(R.id.indicator_image);
			try {
				nameText.setText(jo.getString("category_name"));
				if (jo.getString("category_id").equals(result.pcid)) {
					indicatorImage.setVisibility(View.VISIBLE);
				} else {
					indicatorImage.setVisibility(View.INVISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return view;
		}
	}

	/**
	 * Highlights the second-level row whose category_id equals result.cid, white text on the
	 * foreground color, and draws every other row gray on white.
	 */
	class CategoryItemAdapter extends BMBaseAdapter {

		public CategoryItemAdapter(Context context, JSONArray array,
				int layoutId) {
			super(context, array, layoutId);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			JSONObject jo = getItem(position);
			TextView nameText = (TextView) view.findViewById(R.id.name_text);
			try {
				nameText.setText(jo.getString("category_name"));
				if (jo.getString("category_id").equals(result.cid)) {
					nameText.setTextColor(getResources().getColor(
							R.color.white));
					view.setBackgroundColor(getResources().getColor(
							R.color.forground));
				} else {
					nameText.setTextColor(getResources()
							.getColor(R.color.gray));
					view.setBackgroundColor(getResources().getColor(
							R.color.white));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return view;
		}
	}

	/**
	 * Rows are colored by comparing their id with the selected option of the filter popedMenu
	 * currently names; if it names none, selectedID stays null and every row is gray.
	 */
	class MenuAdapter extends BMBaseAdapter {

		public MenuAdapter(Context context, JSONArray array, int layoutId) {
			super(context, array, layoutId);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			TextView nameText = (TextView) view.findViewById(R.id.name_text);
			nameText.setText(getItem(position).optString("name"));
			JSONObject item = getItem(position);
			String selectedID = null;
			if (popedMenu == sizeText) {
				selectedID = menuItems.selected.get("size_option").optString(
						"id");
			} else if (popedMenu == newnessText) {
				selectedID = menuItems.selected.get("new_option").optString(
						"id");
			} else if (popedMenu == priceOrderText) {
				selectedID = menuItems.selected.get("price_option").optString(
						"id");
			} else if (popedMenu == classText) {
				selectedID = menuItems.selected.get("category_option").optString(
						"id");
			}

			// check selected
			if (item.optString("id").equals(selectedID)) {
				nameText.setTextColor(getResources()
						.getColor(R.color.forground));
			} else {
				nameText.setTextColor(getResources().getColor(R.color.gray));
			}

			return view;
		}
	}

	class MyFootPrintAdapter extends BMBaseAdapter {

		public MyFootPrintAdapter(Context context, JSONArray array, int layoutId) {
			super(context, array, layoutId);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			ImageView productImage = (ImageView) view.findViewById(R.id.product_img);
			TextView descText = (TextView) view.findViewById(R.id.product_descrp);
			TextView priceText = (TextView) view.findViewById(R.id.price_text);
			TextView originalPriceText = (TextView) view.findViewById(R.id.original_price_text);
			TextView easterPriceText = (TextView) view.findViewById(R.id.easter_price_text);
			TextView numberLikesText = (TextView) view.findViewById(R.id.number_likes_text);
			LinearLayout likeButton = (LinearLayout) view.findViewById(R.id.like_button);
			// The goods object is read from the button's tag at click time rather than captured,
			// so a recycled row acts on the item it now shows; the like count view is searched
			// inside the button.
			likeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					JSONObject goods = (JSONObject) v.getTag();
					TextView numberLikesText = (TextView) v.findViewById(R.id.number_likes_text);
					try {
						new LikeObject(goods.getString("goods_id"), numberLikesText).refresh();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			JSONObject goods = getItem(position);
			// Sets the tag that the like listener above reads when clicked.
			likeButton.setTag(goods);
			try {
				Util.displayImage(goods.getString("goods_image"), productImage);
				descText.setText(goods.getString("goods_name"));
				priceText.setText(goods.getString("price"));
				originalPriceText.setText(goods.getString("preprice"));
				originalPriceText.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG); // 文字中间划线
				easterPriceText.setText(goods.getString("point_price"));
				numberLikesText.setText(goods.getString("laud_num"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// sold out check
			TextView maskText = (TextView) view.findViewById(R.id.mask_text);
			// if not sold out, hide the mask text
			if (goods.optInt("sold_out") == 0) {
				// optInt reads a missing sold_out as 0, so the mask stays hidden; any nonzero
				// value shows it, while the grid click only ignores the value 1.
				maskText.setVisibility(View.INVISIBLE);
			} else { // sold out
				// show sold out message
				maskText.setVisibility(View.VISIBLE);
			}
			return view;
		}
	}
}
