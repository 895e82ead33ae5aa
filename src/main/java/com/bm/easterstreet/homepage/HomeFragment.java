/*
 * Home tab showing a pull-to-refresh list of promotional sections, each with a banner, a row of
 * goods and a view-all entry, plus a category strip and a search box. Two data objects feed it:
 * homePage for the sections and category, tagged 1, for the strip. Both load only once a device
 * token exists, either in onCreate or when checkDeviceToken's request succeeds, and both call back
 * into refreshUI, which tells them apart by tag. Search, category taps and section taps each add a
 * SearchResultFragment or NewArrivalFragment to fragementContainer on the back stack, so Back
 * returns here.
 */
package com.bm.easterstreet.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.base.BMBaseAdapter;
import com.bm.base.BaseFragment;
import com.bm.base.BaseObject;
import com.bm.easterstreet.login.LoginMothedActivity;
import com.bm.easterstreet.search.CategoryObject;
import com.bm.easterstreet.search.SearchResultFragment;
import com.bm.foundation.HomeInfoActy;
import com.bm.functionModule.Refresh.PullToRefreshBase;
import com.bm.functionModule.Refresh.PullToRefreshListView;
import com.bm.functionModule.login.UserInfo;
import com.bm.util.Util;
import com.bm.volley.BMResponseCallback;

import me.garsalix.easterstreet.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {
	private View view;
	private PullToRefreshListView listview_goods;
	private FrameLayout msg_layout;
	/*Search box*/
	EditText searchBox;
	ImageView searchButton;

	private LinearLayout goods_type_layoout;
	
	HomePageObject homePage ;
	/**
	 * Initialized at construction, unlike homePage, so it exists from the start; its tag 1 marks
	 * its callbacks in refreshUI.
	 */
	CategoryObject category = new CategoryObject();
	
	/**
	 * With no token, it requests one and loads both lists when the token arrives. On error it
	 * calls itself again three seconds later, so requests repeat until one succeeds.
	 */
	void checkDeviceToken(){
		if(UserInfo.getInstance().tokenId == null){
			UserInfo.getInstance().refreshToken(new BMResponseCallback() {
				
				@Override
				public void error(int what, String errorMsg) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							checkDeviceToken();
						}
					}, 3000);
					
				}
				
				@Override
				public void done(int what, JSONObject response) {
					homePage.refresh();
					category.refresh();
					
				}
			});
		}
	}
	@Override
	public void onAttach(Activity activity) {
		
		
		super.onAttach(activity);
		// onAttach runs before onCreate, so the token request starts before homePage is assigned;
		// its done callback reads homePage only when the response arrives.
		checkDeviceToken();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		homePage = new HomePageObject();
		homePage.setListener(HomeFragment.this);
		category.setListener(this);
		category.setTag(1);
		// With a token already present, both objects load here; otherwise checkDeviceToken's done
		// callback loads them.
		if(UserInfo.getInstance().tokenId!=null){
			homePage.refresh();
			category.refresh();
		}
	}
	
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.home_fragment_layout, null);
		// initView needs view assigned first, since it finds every child through it.
		initView();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		// Passing null skips the category branch and rebinds the section list if homePage already
		// holds items, for example when coming back from a pushed screen.
		refreshUI(null);
		super.onResume();
	}

	/**
	 * Opens the login screen and returns false when no user is logged in; callers go on only when
	 * it returns true.
	 */
	boolean checkLogin() {
		boolean result = true;
		if (!UserInfo.getInstance().getHasLoggedIn()) {
			Intent intent = new Intent(getActivity(), LoginMothedActivity.class);
			startActivity(intent);

			result = false;
		}
		return result;
	}

	private void initView() {
		// init view here
		listview_goods = (PullToRefreshListView) view
				.findViewById(R.id.goodslist);

		// Set a listener to be invoked when the list should be refreshed.
		listview_goods
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down reloads only the sections, not the category strip; refreshUI
						// ends the refresh indicator once items exist.
						homePage.refresh();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});

		msg_layout = (FrameLayout) view.findViewById(R.id.msg_layout);
		msg_layout.setOnClickListener(this);

		/*Search Box*/
		searchBox = (EditText) view.findViewById(R.id.search_key);
		searchBox.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				// The search runs once per press of Enter, on key release, and only the release is
				// consumed.
				if(keyCode == KeyEvent.KEYCODE_ENTER){
					if(event.getAction() == KeyEvent.ACTION_UP){
						HomeFragment.this.search();
						searchBox.clearFocus();
						result = true;
					}
				}
				
				return result;
			}
		});
		
		searchButton = (ImageView)view.findViewById(R.id.search_button);
		searchButton.setOnClickListener(this);
		
		FrameLayout searchLayout  = (FrameLayout)view.findViewById(R.id.search_layout);
		searchLayout.setOnClickListener(this);
		
		// The strip is built here only if categories arrived before the view existed; otherwise
		// refreshUI with tag 1 builds it.
		if(category.getList()!=null){
			initTypeLayout();
		}

	}
	
	/**
	 * True only when the box holds something besides whitespace; for example "  " trims to empty
	 * and yields false.
	 */
	protected boolean checkKey() {
		String key=searchBox.getText().toString().trim();
		boolean result = false;
		
		if(!TextUtils.isEmpty(key)){
			result = true;
		}
		
		return result;
	}
	
	void search(){
		
		if(checkKey()){
			// The untrimmed text is passed on, so "shoes " searches with its trailing space.
			String key = searchBox.getText().toString();
			
			SearchResultFragment searchResult = new SearchResultFragment();
			searchResult.key = key;
			FragmentManager fm = getFragmentManager();
			FragmentTransaction tran = fm.beginTransaction();
			
			// add keeps this fragment beneath the result, and addToBackStack lets Back remove the
			// result again.
			tran.add(R.id.fragementContainer, searchResult);
			tran.addToBackStack(null);
			tran.commit();
		}
	}
	/**
	 * Rebuilds the strip from scratch on each call: an untagged first entry for all goods, then
	 * one single-line label per category tagged with its category JSON. With 3 categories the
	 * strip holds 4 children.
	 */
	void initTypeLayout(){
		 goods_type_layoout = (LinearLayout)view.findViewById(R.id.goods_type_layoout);
		 goods_type_layoout.removeAllViews();
		 
		 TextView all =new TextView(getActivity());
		 all.setText("全部");
		 goods_type_layoout.addView(all);
		 
		 // The params are read after addView because a new view has none until its parent assigns
		 // default LinearLayout params on adding; read earlier, this would be null.
		 LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)all.getLayoutParams();
		 layoutParams.rightMargin=30;
		 all.setLayoutParams(layoutParams);
		 
		 
		 for(int n=0;n<category.getList().length();n++){
				TextView button = new TextView(getActivity());
				button.setTag(category.getList().optJSONObject(n));
				button.setText(category.getList().optJSONObject(n).optString("category_name"));
				goods_type_layoout.addView(button);
				
				
				button.setSingleLine();
				LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams)button.getLayoutParams();
				layoutParams2.rightMargin=30;
				button.setLayoutParams(layoutParams2);
			}
			setSortButtonListener();
	}
	void setSortButtonListener(){
		// Every child, the all entry included, sends clicks to onClick; none has an id, so they
		// land in its default branch.
		for (int n = 0; n < goods_type_layoout.getChildCount(); n++) {
			View button = goods_type_layoout.getChildAt(n);
			button.setOnClickListener(this);
		}
	}
	void resetButtonColor() {
		for (int n = 0; n < goods_type_layoout.getChildCount(); n++) {
			TextView button = (TextView) goods_type_layoout.getChildAt(n);
			button.setTextColor(Color.parseColor("#A1A2A2"));
		}
	}
	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch (id) {
		case R.id.msg_layout:
			if (checkLogin()) {
				Intent intent = new Intent(getActivity(), MessageActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.search_button:
			search();
			break;
		case R.id.search_key:
			search();
			break;
		case R.id.search_layout:
			search();
			break;
		default:
			
			// Reached by strip labels. The all entry carries no tag, so pcid stays unset; a
			// category label passes its category_id as pcid.
			resetButtonColor();
				
			 JSONObject item=(JSONObject)v.getTag();
			 
			 SearchResultFragment searchResult = new SearchResultFragment();
			 
			 if(item!=null){
				 searchResult.pcid=item.optString("category_id");
			 }
			 
			 FragmentManager fm = getFragmentManager();
			 FragmentTransaction tran = fm.beginTransaction();
				
				tran.add(R.id.fragementContainer, searchResult);
				tran.addToBackStack(null);
				tran.commit();
			
			break;
		}
	}

	@Override
	public void refreshUI(final BaseObject dataObject) {
		// Tag 1 marks the category object, whose arrival only rebuilds the strip and leaves the
		// section list alone.
		if(dataObject!=null && dataObject.getTag()==1){
			initTypeLayout();
			return ;
			
		}
		
		// Null items mean no successful load yet, so the list and its refresh indicator are left
		// as they are.
		if(homePage.getItems() != null){
			listview_goods.onRefreshComplete();
			listview_goods.setAdapter(new HomePageAdapter(getActivity(),
					homePage.getItems(), R.layout.goods_list_type_item));
			
		}
		

	}

	/**
	 * Binds one section per row: its banner image, then its goods followed by a closing view-all
	 * entry in goods_layout.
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
			advertise_img.setTag(item);
			advertise_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					JSONObject item = (JSONObject) v.getTag();

					// optInt gives 0 when attribute_id is absent, so such a section opens new
					// arrivals; any other value opens a search filtered by that id and the
					// section's s_name.
					int id = item.optInt("attribute_id");

					if (id == 0) {
						NewArrivalFragment newArrival = new NewArrivalFragment();

						FragmentManager fm = getFragmentManager();
						FragmentTransaction tran = fm.beginTransaction();

						tran.add(R.id.fragementContainer, newArrival);
						tran.addToBackStack(null);
						tran.commit();
					} else {
						SearchResultFragment searchResult = new SearchResultFragment();
						searchResult.id = "" + id;
						searchResult.sname = item.optString("s_name");
						FragmentManager fm = getFragmentManager();
						FragmentTransaction tran = fm.beginTransaction();

						tran.add(R.id.fragementContainer, searchResult);
						tran.addToBackStack(null);
						tran.commit();
					}

				}
			});
			try {
				Util.displayImage(item.getString("image"), advertise_img);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LinearLayout goodsLayout = (LinearLayout) view
					.findViewById(R.id.goods_layout);
			try {
				 // Reads the section from homePage rather than from the adapter's own item; the
				 // two match because the adapter is built from homePage.getItems(). A missing
				 // goods key throws and skips the rebuild of goods_layout.
				 JSONArray info=homePage.getItemAtIndex(position).getJSONArray("goods");
				
				if (info != null) {
					// Cleared first so that a row view already holding goods is rebuilt rather
					// than given a second set.
					goodsLayout.removeAllViews();
					for (int n = 0; n < info.length(); n++) {
	
						JSONObject detail = info.getJSONObject(n);
	
						View childView = LayoutInflater
								.from(getActivity())
								.inflate(
										R.layout.goods_list_type_item_detail,
										goodsLayout, false);
						// The goods JSON rides on the child's tag so its click handler opens the
						// right goods_id.
						childView.setTag(detail);
						goodsLayout.addView(childView);
						ImageView img_goods = (ImageView) childView
								.findViewById(R.id.img_goods);
						Util.displayImage(detail.getString("goods_image"), img_goods);
						
						TextView tv_name = (TextView) childView
								.findViewById(R.id.tv_name);
						tv_name.setSingleLine();
						tv_name.setText(detail.getString("goods_name"));
						
						TextView tv_priceNow = (TextView) childView
								.findViewById(R.id.tv_priceNow);
						// Both prices are shown with a ¥ prefix added here, while the point price
						// below is shown as received.
						tv_priceNow.setText("¥" + detail.getString("price"));
						
						TextView tv_priceLast = (TextView) childView
								.findViewById(R.id.tv_priceLast);
						
						// setFlags replaces all paint flags with strike-through only.
						tv_priceLast.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						tv_priceLast.setText("¥" + detail.getString("preprice"));
						
						
						TextView easterPriceText = (TextView) childView
								.findViewById(R.id.money_revive_tv);
						easterPriceText.setText(detail.getString("point_price"));
	
						childView.setOnClickListener(new View.OnClickListener() {
	
							@Override
							public void onClick(View v) {
								JSONObject item = (JSONObject) v.getTag();
								Intent intent;
								try {
									intent = new Intent(getActivity(),
											HomeInfoActy.class);
									intent.putExtra("goods_id",
											item.getString("goods_id"));
									startActivity(intent);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
	
							}
						});
					}
	
					// The view-all entry is appended last and tagged with the whole section, so it
					// navigates the same way the banner does.
					View childView = LayoutInflater
							.from(getActivity())
							.inflate(R.layout.goods_list_type_item_view_all,
									goodsLayout, false);
					childView.setTag(homePage.getItemAtIndex(position));
					childView.setOnClickListener(new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							JSONObject item = (JSONObject) v.getTag();
	
							int id = item.optInt("attribute_id");
							if (id == 0) {
								NewArrivalFragment newArrival = new NewArrivalFragment();
	
								FragmentManager fm = getFragmentManager();
								FragmentTransaction tran = fm.beginTransaction();
	
								tran.add(R.id.fragementContainer, newArrival);
								tran.addToBackStack(null);
								tran.commit();
							} else {
								SearchResultFragment searchResult = new SearchResultFragment();
								searchResult.id = "" + id;
								searchResult.sname = item.optString("s_name");
								FragmentManager fm = getFragmentManager();
								FragmentTransaction tran = fm.beginTransaction();
	
								tran.add(R.id.fragementContainer, searchResult);
								tran.addToBackStack(null);
								tran.commit();
							}
	
						}
					});
					goodsLayout.addView(childView);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return view;
		}
	}



}
