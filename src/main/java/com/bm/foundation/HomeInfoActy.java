/*
 * Shows the detail screen for one product. On creation it posts a detail request for the goods_id
 * passed in the Intent and a cart-count request. The shared callback stores the response's "data"
 * object in goodsInfo and then fills the banner, prices, parameter rows, size grid, HTML
 * description and related-goods list. The like, add-to-cart, buy and share handlers check
 * goodsInfo first, so they only act once the detail response has arrived. Every instance is kept
 * in a static list so finishAll can close a chain of detail pages opened through related goods.
 */
package com.bm.foundation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.base.BMBaseAdapter;
import com.bm.base.easterstreet.EasterStreetObject;
import com.bm.easterstreet.my.LikeObject;
import com.bm.util.AppUtils;
import com.bm.util.DensityUtils;
import com.bm.util.ToastUtil;
import com.bm.util.Util;
import com.bm.view.AutoScrollViewPager;
import com.bm.volley.BMResponseCallback;
import com.bm.volley.VolleyHttpClient;
import com.jakewharton.salvage.RecyclingPagerAdapter;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.garsalix.easterstreet.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeInfoActy extends Activity implements View.OnClickListener {

	TextView price_value;
	ImageView back;
	AutoScrollViewPager banner;
	private LinearLayout goods_like_layout;
	private View store;
	private ImageView share_img;
	private View addCart;
	private ImageView img1;
	private ImageView img2;
	private View cart;
	private TextView add_cart_tv;
	WebView detailsView;
	TextView easterPriceText;
	LinearLayout goodsParameterLayout;
	GridView sizeList;
	View enterNext;

	TextView goods_descrip;
	TextView market_price;
	ScrollView mainScrollView;
	String imgUrl;
	// 弹出的pop
	PopupWindow popwindow;
	int width; // 屏幕宽度
	JSONObject goodsInfo;// 商品详情对象

	/**
	 * Holds every live instance: added at the end of onCreate and removed in onDestroy. Opening
	 * related goods A, then B, then C leaves three entries, which finishAll closes together.
	 */
	static List<HomeInfoActy> instanceStack = new LinkedList<HomeInfoActy>();

	/**
	 * Shared by the detail request. done replaces goodsInfo and rebuilds the UI. A response
	 * without "data" throws before refreshUI, leaving goodsInfo as it was. Errors are only logged,
	 * so goodsInfo stays null and the click handlers keep showing the wait toast.
	 */
	BMResponseCallback callback = new BMResponseCallback() {
		public void error(final int what, String errorMsg) {
			Log.e("amtf", "错误信息:" + errorMsg);
		}

		@Override
		public void done(int what, JSONObject response) {
			try {
				goodsInfo = response.getJSONObject("data");
				refreshUI();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.acty_home_goodinfo_main);
		super.onCreate(savedInstanceState);
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		initView();
		requestData();
		instanceStack.add(this);
	}

	/**
	 * 请求数据
	 */
	private void requestData() {
		// The two requests are independent and their callbacks may arrive in either order, since
		// each fills separate views.
		getGoodsInfo();
		getCartList();
	}

	void getGoodsInfo() {
		Map<String, String> params = EasterStreetObject.createParams();
		// Related-goods clicks relaunch this activity with a different goods_id in this extra.
		params.put("goods_id", getIntent().getStringExtra("goods_id"));
		String url = AppUtils.getApiURL("goods", "detail");
		VolleyHttpClient.post(url, params, callback, 1);
	}

	/**
	 * Writes the cart's item_count into the cart badge. It is called from onCreate, on every
	 * resume and after a successful direct add, so the badge reflects changes made on other
	 * screens.
	 */
	void getCartList() {
		Map<String, String> params = EasterStreetObject.createParams();
		String url = AppUtils.getApiURL("cart", "index");
		VolleyHttpClient.post(url, params, new BMResponseCallback() {

			@Override
			public void error(int what, String msg) {

			}

			@Override
			public void done(int what, JSONObject response) {
				try {
					JSONObject cartInfo = response.getJSONObject("data");
					TextView numCartText = (TextView) findViewById(R.id.numbercarttext);
					numCartText.setText(cartInfo.getString("item_count"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, 1);
	}

	private void initView() {
		mainScrollView = (ScrollView) findViewById(R.id.main_scroll_view);
		add_cart_tv = (TextView) findViewById(R.id.add_cart);
		add_cart_tv.setOnClickListener(this);
		share_img = (ImageView) findViewById(R.id.share_img);
		share_img.setOnClickListener(this);
		detailsView = (WebView) findViewById(R.id.details_view);
		goods_like_layout = (LinearLayout) findViewById(R.id.goods_like_layout);
		goods_like_layout.setOnClickListener(this);
		goodsParameterLayout = (LinearLayout) findViewById(R.id.parameterslayout);
		sizeList = (GridView) findViewById(R.id.size_list);
		enterNext = findViewById(R.id.enter_next);
		banner = (AutoScrollViewPager) findViewById(R.id.banner12);
		// Auto-scroll every 2000 ms, which takes effect once refreshUI calls startAutoScroll.
		banner.setInterval(2000);
		goods_descrip = (TextView) findViewById(R.id.goods_descrip);
		price_value = (TextView) findViewById(R.id.price_text);
		market_price = (TextView) findViewById(R.id.market_price_text);
		easterPriceText = (TextView) findViewById(R.id.easter_price_text);
		store = findViewById(R.id.store);
		img2 = (ImageView) findViewById(R.id.img2);
		img2.setImageResource(R.drawable.heart_32);
		cart = findViewById(R.id.shop_cart);
		addCart = findViewById(R.id.add_cart);
		findViewById(R.id.buy).setOnClickListener(this);
		store.setOnClickListener(this);
		cart.setOnClickListener(this);
		addCart.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.back_last);
		back.setOnClickListener(this);
		View view = LayoutInflater.from(HomeInfoActy.this).inflate(R.layout.popwindow_addcart, null);
		TextView tx = (TextView) view.findViewById(R.id.go_shop);
		tx.setOnClickListener(this);
		// The popup is focusable. The empty BitmapDrawable background is what lets
		// setOutsideTouchable dismiss it on outside touches on older Android versions. Its go_shop
		// text dismisses it through onClick.
		popwindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popwindow.setOutsideTouchable(true);// 设置外部触摸的时候popwindow消失
		popwindow.setBackgroundDrawable(new BitmapDrawable());
		// 进入下一页
		enterNext.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the badge when returning from the cart or the attribute selection screen.
		getCartList();
	}

	/**
	 * Fills the views from goodsInfo. Every JSON read shares one try, so the first missing key
	 * stops filling everything after it, but the scroll-to-top below still runs. Parameter rows
	 * and related goods are appended rather than replaced.
	 */
	private void refreshUI() {
		try {
			String goodsName = goodsInfo.getString("goods_name");
			goods_descrip.setText(goodsName);

			// 滚动的图像
			JSONArray images = goodsInfo.getJSONArray("goods_images");
			GoodsImageAdapter adapter = new GoodsImageAdapter();
			// isInfiniteLoop stays false, so the banner's page count equals the number of image
			// URLs.
			adapter.images = images;
			banner.setAdapter(adapter);
			banner.startAutoScroll();

			price_value.setText("￥" + goodsInfo.getString("price"));
			market_price.setText("￥" + goodsInfo.getString("preprice"));
			// setPaintFlags replaces all paint flags with strike-through alone.
			market_price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			easterPriceText.setText(goodsInfo.getString("point_price"));
			JSONArray parameters = goodsInfo.getJSONArray("parameters");
			for (int i = 0; i < parameters.length(); i++) {
				// One inflated name/value row is added per parameter object.
				LinearLayout paramView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.goods_parameter_item, null);
				TextView nameText = (TextView) paramView.findViewById(R.id.parametername);
				TextView valueText = (TextView) paramView.findViewById(R.id.parametervalue);
				nameText.setText(parameters.getJSONObject(i).getString("name"));
				valueText.setText(parameters.getJSONObject(i).getString("value"));
				goodsParameterLayout.addView(paramView);
			}
			sizeList.setAdapter(new SizeAdapter(this, goodsInfo.getJSONArray("size_chart"), R.layout.item_goods_details_size));
			// JavaScript must be on for the script injected in onPageFinished to reach the HTMLOUT
			// bridge.
			detailsView.getSettings().setJavaScriptEnabled(true);
			detailsView.setSaveEnabled(true);
			detailsView.addJavascriptInterface(new Object() {
				@JavascriptInterface
				public void getContentWidth(String value) {
					if (value != null) {
						final int height = Integer.parseInt(value);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) detailsView.getLayoutParams();
								params.height = DensityUtils.dp2px(height);
								detailsView.setLayoutParams(params);
							}
						});
					}
				}
			}, "HTMLOUT");

			detailsView.setWebViewClient(new WebViewClient() {
				public void onPageFinished(WebView view, String url) {
					// After each page load, reports the html element's scrollHeight to the bridge
					// above.
					detailsView.loadUrl("javascript:window.HTMLOUT.getContentWidth(" + "document.getElementsByTagName('html')[0].scrollHeight);");
				}
			});
			String baseURL = "http://shop.example:81";
			// The base URL lets relative image and link paths inside product_detail resolve
			// against the shop server.
			detailsView.loadDataWithBaseURL(baseURL, goodsInfo.optString("product_detail"), "text/html", "utf-8", null);

			JSONArray likes = goodsInfo.getJSONArray("related_goods");
			for (int i = 0; i < likes.length(); i++) {
				final JSONObject like = likes.getJSONObject(i);
				LinearLayout likeLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.goods_item, null);
				// The tag carries the related item's JSON, so the click handler reads the id from
				// the clicked view itself.
				likeLayout.setTag(like);
				goods_like_layout.addView(likeLayout);
				likeLayout.setTag(like);
				ImageView img_goods = (ImageView) likeLayout.findViewById(R.id.img_goods);
				Util.displayImage(like.getString("goods_image"), img_goods);
				TextView tv_name = (TextView) likeLayout.findViewById(R.id.tv_name);
				tv_name.setText(like.getString("goods_name"));
				likeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						JSONObject like = (JSONObject) v.getTag();
						try {
							// Opens another instance of this activity, which in turn joins
							// instanceStack.
							Intent intent = new Intent(HomeInfoActy.this, HomeInfoActy.class);
							intent.putExtra("goods_id", like.getString("id"));
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}

			TextView numLikesText = (TextView) findViewById(R.id.number_likes_text);
			numLikesText.setText(goodsInfo.getString("laud_num"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Scrolls back to the top after 200 ms, because filling the views (notably the WebView
		// resize) can shift the scroll position.
		mainScrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mainScrollView.scrollTo(0, 0);
			}
		}, 200);
	}

	/**
	 * Posts one unit of the current goods with its class id taken from arrClass. A missing
	 * goods_id or arrClass throws before any request is sent. With gotoCart true (buy), success
	 * opens the main tabs on the cart tab; with false, it toasts and refreshes the badge.
	 */
	void addToCart(final boolean gotoCart) {
		try {
			String goodsID = goodsInfo.getString("goods_id");
			Map<String, String> params = EasterStreetObject.createParams();
			params.put("goods_id", goodsID);
			params.put("quantity", "1");
			params.put("goods_class_id", goodsInfo.getJSONObject("arrClass").getString("product_class_id"));
			String url = AppUtils.getApiURL("goods", "addcart");
			VolleyHttpClient.post(url, params, new BMResponseCallback() {

				@Override
				public void error(int what, String errorMsg) {
					ToastUtil.show(HomeInfoActy.this, errorMsg, Toast.LENGTH_LONG);
				}

				@Override
				public void done(int what, JSONObject response) {
					if (gotoCart) {
						Intent intent = new Intent(HomeInfoActy.this, MainTabActivity.class);
						// SINGLE_TOP reuses the main activity if it is on top. The tab switch is
						// posted 200 ms later through the static MainTabActivity.instance, which
						// must already have been created.
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("main_page", false);
						startActivity(intent);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								MainTabActivity.instance.setActiveTab(1);
							}
						}, 200);
					} else {
						Toast.makeText(HomeInfoActy.this, "已加入购物车", Toast.LENGTH_LONG).show();
						getCartList();
					}
				}
			}, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id. The like, add-to-cart, buy and share actions all require
		// goodsInfo to have loaded.
		int id = v.getId();
		switch (id) {
		case R.id.back_last:
			finish();
			break;
		case R.id.store:
			// 处理喜欢
			if (goodsInfo == null) {
				ToastUtil.show(this, "请等待商品信息加载完成", Toast.LENGTH_LONG);
				break;
			}
			TextView numberLikesText = (TextView) findViewById(R.id.number_likes_text);
			try {
				// LikeObject receives the goods id and the likes counter view to update.
				new LikeObject(goodsInfo.getString("goods_id"), numberLikesText).refresh();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.shop_cart:
			Intent intent2 = new Intent(HomeInfoActy.this, MainTabActivity.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent2.putExtra("main_page", false);
			startActivity(intent2);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					MainTabActivity.instance.setActiveTab(1);
				}
			}, 200);
			break;
		case R.id.add_cart:
			if (goodsInfo != null) {
				// optInt returns 0 when is_single is absent, so such goods are added directly.
				int isSingle = goodsInfo.optInt("is_single");
				if (isSingle == 0) {
					// 直接加入购物车
					addToCart(false);
				} else {
					// 多属性，启动属性选择控制器
					Intent intent3 = new Intent(HomeInfoActy.this, GoodsCharacterSelActivity.class);
					intent3.putExtra("goods", goodsInfo.toString());
					// Started without a result, unlike buy, which uses startActivityForResult so
					// onActivityResult can jump to the cart.
					startActivity(intent3);
				}
			} else {
				ToastUtil.show(this, "请等待商品信息加载完成", Toast.LENGTH_LONG);
			}

			break;
		case R.id.buy:
			if (goodsInfo != null) {
				int isSingle = goodsInfo.optInt("is_single");
				if (isSingle == 0) {
					// 直接加入购物车
					addToCart(true);
				} else {
					// 多属性，启动属性选择控制器
					Intent intent3 = new Intent(HomeInfoActy.this, GoodsCharacterSelActivity.class);
					intent3.putExtra("goods", goodsInfo.toString());
					startActivityForResult(intent3, 0);
				}
			} else {
				ToastUtil.show(this, "请等待商品信息加载完成", Toast.LENGTH_LONG);
			}
			break;
		case R.id.share_img:
			if (goodsInfo != null) {
				Intent intent1 = new Intent(HomeInfoActy.this, ShareActivity.class);
				intent1.putExtra("goods", goodsInfo.toString());
				startActivity(intent1);
			} else {
				ToastUtil.show(this, "请等待商品信息加载完成", Toast.LENGTH_LONG);
			}
			break;
		case R.id.go_shop:
			popwindow.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result, whatever the requestCode, opens the main activity with CLEAR_TOP, which
		// closes activities above it, and then selects the cart tab.
		if (resultCode == Activity.RESULT_OK) {
			Intent intent = new Intent(HomeInfoActy.this, MainTabActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					MainTabActivity.instance.setActiveTab(1);
				}
			}, 200);
		}
	}

	/**
	 * Pages the banner from a JSON array of image URL strings. The activity assigns images before
	 * setAdapter.
	 */
	class GoodsImageAdapter extends RecyclingPagerAdapter {
		private boolean isInfiniteLoop = false;

		public JSONArray images;

		public GoodsImageAdapter() {
		}

		@Override
		public int getCount() {
			// When looping, the count is Integer.MAX_VALUE and getPosition wraps positions, e.g.
			// position 7 with 3 images gives 1. Looping with an empty array would divide by zero.
			return isInfiniteLoop ? Integer.MAX_VALUE : images.length();
		}

		private int getPosition(int position) {
			int size = images.length();
			return isInfiniteLoop ? position % size : position;
		}

		@Override
		public View getView(int position, View view, ViewGroup container) {
			// Reuses the recycled ImageView when given one. The URL is stored as its tag.
			ImageView imageView = (ImageView) view;
			if (imageView == null) {
				imageView = new ImageView(HomeInfoActy.this);
			}
			try {
				String image = images.getString(position);
				imageView.setTag(image);
				Util.displayImage(image, imageView);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return imageView;
		}

		/**
		 * @return the isInfiniteLoop
		 */
		public boolean isInfiniteLoop() {
			return isInfiniteLoop;
		}

		/**
		 * @param isInfiniteLoop
		 *            the isInfiniteLoop to set
		 */
		public GoodsImageAdapter setInfiniteLoop(boolean isInfiniteLoop) {
			this.isInfiniteLoop = isInfiniteLoop;
			return this;
		}

	}

	/**
	 * Size grid rows. The base adapter supplies the row view and the item JSON, and this adds the
	 * name/value text.
	 */
	class SizeAdapter extends BMBaseAdapter {

		public SizeAdapter(Context context, JSONArray items, int layout) {
			super(context, items, layout);
		}

		@Override
		public View getView(int index, View conventView, ViewGroup group) {
			View view = super.getView(index, conventView, group);
			TextView sizeNameText = (TextView) view.findViewById(R.id.size_name_text);
			TextView sizeValueText = (TextView) view.findViewById(R.id.size_value_text);
			JSONObject item = getItem(index);
			try {
				sizeNameText.setText(item.getString("name"));
				sizeValueText.setText(item.getString("value"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return view;
		}

	}

	@Override
	protected void onDestroy() {
		instanceStack.remove(this);
		super.onDestroy();
	}

	/**
	 * Each finish only schedules destruction, so onDestroy's remove runs after this loop and after
	 * clear.
	 */
	static void finishAll() {
		for (HomeInfoActy activity : instanceStack) {
			activity.finish();
		}
		instanceStack.clear();
	}

	/**
	 * Resets every child of the clicked view's LinearLayout to the normal background, then marks
	 * the clicked one selected. It requires every child to be a TextView.
	 */
	View.OnClickListener clickListner = new View.OnClickListener() {
		public void onClick(View v) {
			LinearLayout parent = (LinearLayout) v.getParent();
			int size = parent.getChildCount();
			for (int i = 0; i < size; i++) {
				TextView child = (TextView) parent.getChildAt(i);
				child.setBackgroundResource(R.drawable.color_nomal);
			}
			v.setBackgroundResource(R.drawable.color_select);
		}
	};
}
