/*
 * Search results screen with a search box, a two-level category panel and four filter drop-down
 * menus (size, newness, price order, class). The panel and the menu container sit over mainView
 * and are shown or hidden by adding or removing them with their saved layout params.
 * createDataObject builds a SearchResult from the intent extras and starts loading a
 * CategoryObject and a MenuItem, whose data arrives through dataObjectChanged to fill the lists. A
 * pick in any list writes filter fields into result; picks that finish a choice refresh the
 * search. popedMenu and popedMenuButton record which filter menu is open, and the adapters read
 * them, with result's ids, to highlight rows.
 */
package com.bm.easterstreet.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.base.BMBaseAdapter;
import com.bm.base.BaseList;
import com.bm.base.BaseObject;
import com.bm.easterstreet.base.ItemListActivity;

import me.garsalix.easterstreet.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends ItemListActivity {
	EditText searchBox;
	RelativeLayout mainView;
	
	CategoryObject category;
	MenuItem menuItems;
	
	LinearLayout categoryLayout;
	/**
	 * Saved before the panel is removed, so it can be re-added later with the same params.
	 */
	ViewGroup.LayoutParams categoryParams;
	ListView categoryList;
	ListView categoryItemList;
	ImageView categoryButton;

	TextView sizeText;
	TextView newnessText;
	TextView priceOrderText;
	TextView classText;
	
	/**
	 * Label of the filter whose menu is open or was last open. It starts as sizeText, which
	 * matches the size options that dataObjectChanged first puts into menuList.
	 */
	TextView popedMenu;
	/**
	 * Null whenever no filter menu is known to be open.
	 */
	LinearLayout popedMenuButton;
	
	LinearLayout sizeButton;
	LinearLayout newnessButton;
	LinearLayout priceOrderButton;
	LinearLayout classButton;

	FrameLayout menuContainerLayout;
	ViewGroup.LayoutParams menuParams;
	ListView menuList;

	SearchResult result;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_search_result);
		
		mainView = (RelativeLayout)findViewById(R.id.main_view);

		searchBox = (EditText) findViewById(R.id.search_box);

		searchBox.setText(getIntent().getStringExtra("key"));
		searchBox.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = true;
				// Only the release of Enter refreshes, so there is one refresh per press; any
				// other key event, including Enter down, returns false and is passed on.
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& (event.getAction() == KeyEvent.ACTION_UP)) {
					getDataObject().refresh();
				} else {
					result = false;
				}
				return result;
			}
		});
		searchBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps result.key in step with each edit, so every later refresh uses the typed
				// text. The watcher is added after the setText above, so the initial text is
				// copied separately in createDataObject.
				result.key = searchBox.getText().toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		categoryLayout = (LinearLayout)findViewById(R.id.category_layout);
		// A tap on the panel's background reaches onClick and closes the panel.
		categoryLayout.setOnClickListener(this);
		categoryParams = categoryLayout.getLayoutParams();
		
		categoryList = (ListView)findViewById(R.id.category_list);
		categoryItemList = (ListView)findViewById(R.id.category_item_list);
		categoryButton = (ImageView)findViewById(R.id.category_button);
		categoryButton.setOnClickListener(this);
		categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				JSONObject item = (JSONObject) parent.getAdapter().getItem(
						position);
				try {
					// Picking a parent only changes the panel: pcid is set, that parent's children
					// are shown and the first child becomes cid. No search runs until a child is
					// picked.
					result.pcid = item.getString("category_id");
					categoryItemList.setAdapter(new CategoryItemAdapter(
							SearchResultActivity.this, category.getSecond(result.pcid),
							R.layout.item_second_category));
					BMBaseAdapter adapter = (BMBaseAdapter) categoryList
							.getAdapter();
					// Redraws the parent rows so the indicator moves to the new pcid, which
					// CategoryAdapter compares against.
					adapter.notifyDataSetChanged();
					
					result.cid = category.getSecond(result.pcid).getJSONObject(0).getString("category_id");
					adapter = (BMBaseAdapter) categoryItemList.getAdapter();
					// Redraws the child rows so the preselected first child is highlighted.
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		categoryItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				JSONObject item = (JSONObject) parent.getAdapter().getItem(
						position);
				try {
					// Both ids come from the child, the parent one from category_parent_id, so
					// pcid and cid always agree before the search is refreshed and the panel
					// closes.
					result.cid = item.getString("category_id");
					result.pcid = item.getString("category_parent_id");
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
		
		sizeText = (TextView)findViewById(R.id.size_text);
		sizeButton = (LinearLayout)findViewById(R.id.size_button);
		sizeButton.setOnClickListener(this);
		popedMenu = sizeText;
		
		newnessText = (TextView)findViewById(R.id.newness_text);
		newnessButton = (LinearLayout)findViewById(R.id.newness_button);
		newnessButton.setOnClickListener(this);
		
		priceOrderText = (TextView)findViewById(R.id.price_order_text);
		priceOrderButton = (LinearLayout)findViewById(R.id.price_order_button);
		priceOrderButton.setOnClickListener(this);

		classText = (TextView)findViewById(R.id.class_text);
		classButton = (LinearLayout)findViewById(R.id.class_button);
		classButton.setOnClickListener(this);
		
		menuContainerLayout = (FrameLayout)findViewById(R.id.menu_container_layout);
		menuContainerLayout.setOnClickListener(this);
		menuParams = menuContainerLayout.getLayoutParams();
		menuList = (ListView)findViewById(R.id.menu_list);
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen option object is read from the row view's tag.
				JSONObject item = (JSONObject) view.getTag();
				// popedMenu tells which menu is open. Each branch stores the choice under the key
				// MenuItem uses and copies its id into the matching search field.
				if(popedMenu == sizeText){
					menuItems.selected.put("size_option", item);
					result.psize = item.optString("id");
				}else if(popedMenu == newnessText){
					menuItems.selected.put("new_option", item);
					result.pnew_old = item.optString("id");
				}else if(popedMenu == priceOrderText){
					menuItems.selected.put("price_option", item);
					result.price = item.optString("id");
				}else if(popedMenu == classText){
					menuItems.selected.put("category_option", item);
					result.pcid = item.optString("id");
					// A new class choice clears cid so that the subcategory picked for an earlier
					// parent is not sent with it.
					result.cid = "";
				}
				mainView.removeView(menuContainerLayout);
				// The label shows the chosen name in gray again. Clearing popedMenuButton marks
				// the menu as closed, while popedMenu still points at this label.
				popedMenu.setText(item.optString("name"));
				popedMenu.setTextColor(getResources().getColor(R.color.gray));
				popedMenuButton = null;
				
				BMBaseAdapter adapter = (BMBaseAdapter)parent.getAdapter();
				adapter.notifyDataSetChanged();
				result.refresh();
				}
			});
		
		// Both overlays start hidden; they are removed only after their listeners are set, and the
		// fields keep them so they can be re-added.
		mainView.removeView(categoryLayout);
		mainView.removeView(menuContainerLayout);
	}

	@Override
	protected BaseList createDataObject() {
		result = new SearchResult();
		result.setTag(0);
		
		// s_name names which field attribute_id fills: e.g. s_name "bid" with attribute_id "12"
		// sets bid to "12". A missing or other s_name changes nothing.
		String value = getIntent().getStringExtra("attribute_id");
		String fieldId = getIntent().getStringExtra("s_name");
		if( fieldId != null && fieldId.equals("pcid")){
			result.pcid = value;
		}else if(fieldId != null && fieldId.equals("bid")){
			result.bid = value;
		}else if(fieldId != null && fieldId.equals("cid")){
			result.cid = value;
		}else if(fieldId != null && fieldId.equals("design")){
			result.design = value;
		}else if(fieldId != null && fieldId.equals("lblid")){
			result.lblid = value;
		}
		
		// An explicit pcid extra replaces any pcid set through s_name above.
		value = getIntent().getStringExtra("pcid");
		if(value != null){
			result.pcid = value;
		}
		
		value = getIntent().getStringExtra("area");
		if(value != null){
			result.area = value;
		}
		
		// Reads searchBox, so it relies on setContentView having run first. The initial text is
		// copied here because the watcher did not see the earlier setText.
		result.key = searchBox.getText().toString();
		
		category = new CategoryObject();
		category.setListener(this);
		// The category and menu data load alongside the search; as this activity is their
		// listener, their results come back through dataObjectChanged.
		category.refresh();

		menuItems = new MenuItem();
		menuItems.setListener(this);
		menuItems.refresh();
		
		return result;
	}

	void toggleCategoryLayoutVisibility(){
		// indexOfChild returns -1 when the panel is not attached, so each call flips between shown
		// and hidden.
		if (mainView.indexOfChild(categoryLayout) != -1) {
			mainView.removeView(categoryLayout);
		} else {
			mainView.addView(categoryLayout, categoryParams);
		}
	}
	
	@Override
	public void dataObjectChanged(BaseObject dataObject) {
		// Routes by identity: category fills both panel lists, menuItems fills the menu, and
		// anything else goes to the base class.
		if (dataObject == category) {
			try {
				// The panel opens on the searched category, or on the first one; the pcid or cid
				// taken from the intent stay.
				JSONObject item = category.getList().getJSONObject(0);
				// getList must hold at least one item. A JSONException here skips the child list,
				// but the first-level list is still set below.
				String shown = result.pcid.length() > 0 ? result.pcid : item.getString("category_id");
				categoryItemList.setAdapter(new CategoryItemAdapter(this,
						category.getSecond(shown),
						R.layout.item_second_category));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			categoryList.setAdapter(new CategoryAdapter(this,
					category.getList(), R.layout.item_first_category));
		}else if(dataObject == menuItems){
			// Loads the size options to match the initial popedMenu of sizeText.
			menuList.setAdapter(new MenuAdapter(this,
					menuItems.getSizeMenu(), R.layout.item_second_category));
		} else {
			super.dataObjectChanged(dataObject);
		}
	}

	
	/**
	 * A tap on the button of the menu already open closes it. Otherwise the old label is grayed,
	 * the tapped filter's options and label take over, and the container is attached if needed.
	 * Only the four filter button ids reach this method, from onClick.
	 */
	void showMenu(int id){
		if(mainView.indexOfChild(menuContainerLayout) != -1
				&& popedMenuButton != null
				&& popedMenuButton.getId() == id) {
			mainView.removeView(menuContainerLayout);
			popedMenuButton = null;
			popedMenu.setTextColor(getResources().getColor(R.color.gray));
		} else {
			// Grays the previous label before popedMenu is reassigned below.
			popedMenu.setTextColor(getResources().getColor(R.color.gray));
			
			BMBaseAdapter adapter = null;
			if(id == R.id.size_button){
				adapter = new MenuAdapter(this,menuItems.getSizeMenu(),
	    				R.layout.item_second_category);
				popedMenu = sizeText;
				popedMenuButton = sizeButton;
			}else if(id == R.id.newness_button){
				adapter = new MenuAdapter(this,menuItems.getNewnessMenu(),
	    				R.layout.item_second_category);
				popedMenu = newnessText;
				popedMenuButton = newnessButton;
			}else if(id == R.id.price_order_button){
				adapter = new MenuAdapter(this,menuItems.getPriceMenu(),
	    				R.layout.item_second_category);
				popedMenu = priceOrderText;
				popedMenuButton = priceOrderButton;
			}else if(id == R.id.class_button){
				adapter = new MenuAdapter(this,menuItems.getCategoryMenu(),
	    				R.layout.item_second_category);
				popedMenu = classText;
				popedMenuButton = classButton;
			}
    		popedMenu.setTextColor(getResources().getColor(R.color.forground));
			
			// The check keeps the container from being added twice, which Android rejects with an
			// IllegalStateException because the child already has a parent.
			if (mainView.indexOfChild(menuContainerLayout) == -1) {
				mainView.addView(menuContainerLayout, menuParams);
			}
			
			menuList.setAdapter(adapter);
		}

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.category_button:
			toggleCategoryLayoutVisibility();
			break;
		case R.id.category_layout:
			mainView.removeView(categoryLayout);
			break;
			
		case R.id.size_button:
		case R.id.newness_button:
		case R.id.price_order_button:
		case R.id.class_button:
			showMenu(v.getId());
			break;
		case R.id.menu_container_layout:
			// popedMenuButton is not cleared here, but since the container is detached, the next
			// tap on the same button fails the first check in showMenu and reopens the menu.
			mainView.removeView(menuContainerLayout);
			break;
			
		default:
			// Other ids go to ItemListActivity's handling.
			super.onClick(v);
			break;
		}
	}

	/**
	 * Shows first-level names and shows the indicator only on the row whose category_id equals
	 * result.pcid.
	 */
	class CategoryAdapter extends BMBaseAdapter{
		public CategoryAdapter(Context context, JSONArray list,
				int layoutId) {
			super(context, list, layoutId);
		}

		@Override
		public View getView(int position, View conventView, ViewGroup parent) {
			View view = super.getView(position, conventView, parent);
			
			JSONObject item = getItem(position);
			TextView nameText = (TextView)view.findViewById(R.id.name_text);
			ImageView indicatorImage = (ImageView)view.findViewById(R.id.indicator_image);
			try {
				nameText.setText(item.getString("category_name"));
				if(item.getString("category_id").equals(result.pcid)){
					indicatorImage.setVisibility(View.VISIBLE);
				}else{
					// INVISIBLE rather than GONE keeps the indicator's space, so every row keeps
					// the same layout.
					indicatorImage.setVisibility(View.INVISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return view;
		}
	}
	
	/**
	 * Shows child categories; the row whose category_id equals result.cid gets white text on the
	 * forground colour, and the others get gray on white. Both branches set both colours, so a row
	 * view passed back in as conventView keeps no stale highlight.
	 */
	class CategoryItemAdapter extends BMBaseAdapter{
		public CategoryItemAdapter(Context context, JSONArray list,
				int layoutId) {
			super(context, list, layoutId);
		}

		@Override
		public View getView(int position, View conventView, ViewGroup parent) {
			View view = super.getView(position, conventView, parent);
			
			JSONObject item = getItem(position);
			TextView nameText = (TextView)view.findViewById(R.id.name_text);
			try {
				nameText.setText(item.getString("category_name"));
				if(item.getString("category_id").equals(result.cid)){
					nameText.setTextColor(
							getResources().getColor(R.color.white));
					view.setBackgroundColor(
							getResources().getColor(R.color.forground));
				}else{
					nameText.setTextColor(
							getResources().getColor(R.color.gray));
					view.setBackgroundColor(
							getResources().getColor(R.color.white));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return view;
		}
	}
	
	/**
	 * Highlights the option whose id equals the chosen one for the menu popedMenu points at. It
	 * requires selected to hold a non-null object under that menu's key.
	 */
	class MenuAdapter extends BMBaseAdapter{
		public MenuAdapter(Context context, JSONArray list,
				int layoutId) {
			super(context, list, layoutId);
		}

		@Override
		public View getView(int position, View conventView, ViewGroup parent) {
			View view = super.getView(position, conventView, parent);
			
			TextView nameText = (TextView)view.findViewById(R.id.name_text);
			nameText.setText(getItem(position).optString("name"));
			
			JSONObject item = getItem(position);
			String selected= null;
			if(popedMenu == sizeText){
				selected = menuItems.selected.get("size_option").optString("id");
			}else if(popedMenu == newnessText){
				selected = menuItems.selected.get("new_option").optString("id");
			}else if(popedMenu == priceOrderText){
				selected = menuItems.selected.get("price_option").optString("id");
			}else if(popedMenu == classText){
				selected = menuItems.selected.get("category_option").optString("id");
			}
			// If popedMenu matches none of the four labels, selected stays null, equals is false
			// and every row is gray.
			if(item.optString("id").equals(selected)){
				nameText.setTextColor(getResources().getColor(R.color.forground));
			}else{
				nameText.setTextColor(
						getResources().getColor(R.color.gray));
			}
			return view;
		}
	}
	
}
