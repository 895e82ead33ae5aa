/*
 * Shows the user's shopping cart and keeps it in step with the server. Each resume posts a
 * cart/index request; the shared callback stores its "data" object in cartInfo, and refreshUI
 * rebuilds the list, the empty-cart layout, the total and the select-all icon from it. CartAdapter
 * tags every row control with its cart item JSON, so the quantity, delete and selection handlers
 * can read "cart_no" from the tag and post cart/edit, cart/delete or cart/choice. Edit and
 * selection responses patch only the touched views and the total, while a successful delete
 * reloads the whole cart. The pay button checks login first, then fetches order-confirmation data
 * for the payment screen.
 */
package com.bm.foundation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.base.BMBaseAdapter;
import com.bm.base.BaseFragment;
import com.bm.base.BaseObject;
import com.bm.base.easterstreet.EasterStreetObject;
import com.bm.easterstreet.login.LoginMothedActivity;
import com.bm.functionModule.login.UserInfo;
import com.bm.util.AppUtils;
import com.bm.util.NoDoubleClickListner;
import com.bm.util.ToastUtil;
import com.bm.util.Util;
import com.bm.volley.BMResponseCallback;
import com.bm.volley.VolleyHttpClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import me.garsalix.easterstreet.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCartFragment extends BaseFragment {
	/**
	 * Root of the inflated layout. initView looks up every widget through it, so it must be set
	 * before initView runs.
	 */
	private View view;
	ImageView backButton;
	RelativeLayout emptyCartLayout;
	/**
	 * Last "data" object from cart/index. refreshUI reads "cart_items", "total" and each item's
	 * "choice" from it.
	 */
	JSONObject cartInfo;
	private TextView mTotalFee;
	private ListView mlistView;
	TextView goto_pay;
	ImageView selectAll;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.shop_cart_fragment_main, null);
		initView();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the cart on every resume, so changes made on other screens, such as after login
		// or payment, show up here.
		getCartList();
	}

	/**
	 * Returns true when a user is logged in. Otherwise it starts the login screen and returns
	 * false, so the caller can skip its request.
	 */
	boolean checkLogin() {
		boolean ret = true;
		if (!UserInfo.getInstance().getHasLoggedIn()) {
			Intent intent = new Intent(getActivity(), LoginMothedActivity.class);
			startActivity(intent);
			ret = false;
		}

		return ret;
	}

	/**
	 * Posts cart/orderconfirm and passes the response's "data" object to GopayActy as a JSON
	 * string in the "payinfo" extra.
	 */
	void getPayInfo() {
		Map<String, String> params = EasterStreetObject.createParams();
		String url = AppUtils.getApiURL("cart", "orderconfirm");
		VolleyHttpClient.post(url, params, new BMResponseCallback() {

			@Override
			public void done(int what, JSONObject response) {
				try {
					Intent intent = new Intent(getActivity(), GopayActy.class);
					intent.putExtra("payinfo", response.getJSONObject("data")
							.toString());
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
					// Reached when the response has no "data" object. The server's "msg" text is
					// shown instead of opening the payment screen.
					ToastUtil.show(getActivity(), response.optString("msg"),
							Toast.LENGTH_LONG);

				}

			}

			@Override
			public void error(int what, String errorMsg) {
				ToastUtil.show(getActivity(), errorMsg, Toast.LENGTH_LONG);
			}
		}, 1);

	}

	private void initView() {
		backButton = (ImageView) view.findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The "main_page" extra defaults to true, so a host intent without it makes the
				// back button switch MainTabActivity to its last tab instead of finishing the
				// activity.
				if (getActivity().getIntent().getBooleanExtra("main_page", true))
					MainTabActivity.instance.gotoLastTab();
				else
					getActivity().finish();
			}
		});

		goto_pay = (TextView) view.findViewById(R.id.goto_pay);
		// NoDoubleClickListner keeps rapid repeated taps from sending several order-confirmation
		// requests.
		goto_pay.setOnClickListener(new NoDoubleClickListner() {

			@Override
			public void onNoDoubleClick(View view) {
				if (checkLogin())
					getPayInfo();
			}
		});

		emptyCartLayout = (RelativeLayout) view
				.findViewById(R.id.empty_shop_cart);
		mlistView = (ListView) view.findViewById(R.id.good_item);
		mTotalFee = (TextView) view.findViewById(R.id.total_fee);
		selectAll = (ImageView) view.findViewById(R.id.selectall);
		selectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectAll();
			}
		});

	}

	/**
	 * Uses the shared callback field, so the response lands in cartInfo and triggers refreshUI.
	 */
	void getCartList() {
		Map<String, String> params = EasterStreetObject.createParams();
		String url = AppUtils.getApiURL("cart", "index");
		VolleyHttpClient.post(url, params, callback, 1);
	}

	/**
	 * Sets the header select-all icon from hasSelectedAll, so it reflects the selection state of
	 * the rows on screen.
	 */
	void updateSelectedAll() {
		if (hasSelectedAll())
			selectAll.setImageResource(R.drawable.selected);
		else
			selectAll.setImageResource(R.drawable.unselected);
	}

	/**
	 * The quantity TextView's tag is the cart item JSON set in getView. "type" is "1" to add one
	 * and "-1" to remove one. On success the server's quantity and total replace the shown text;
	 * on error nothing on screen changes.
	 */
	void cartEdit(final TextView quantityText, final boolean increase) {
		final JSONObject goods = (JSONObject) quantityText.getTag();
		Map<String, String> params = EasterStreetObject.createParams();
		try {
			params.put("cart_no", goods.getString("cart_no"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("type", increase ? "1" : "-1");
		String url = AppUtils.getApiURL("cart", "edit");
		VolleyHttpClient.post(url, params, new BMResponseCallback() {

			@Override
			public void done(int what, JSONObject response) {
				try {
					quantityText.setText(response.getJSONObject("data")
							.getString("quantity"));
					try {
						mTotalFee.setText("总计：￥"
								+ response.getJSONObject("data").getString(
										"total"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void error(int what, String errorMsg) {

			}
		}, 1);
	}

	/**
	 * Takes the item's "cart_no". On success the whole cart is fetched again, so the list, total
	 * and select-all icon are rebuilt from the server.
	 */
	void cartDelete(String id) {
		Map<String, String> params = EasterStreetObject.createParams();
		params.put("cart_no", id);

		String url = AppUtils.getApiURL("cart", "delete");
		VolleyHttpClient.post(url, params, new BMResponseCallback() {

			@Override
			public void done(int what, JSONObject response) {
				getCartList();
			}

			@Override
			public void error(int what, String errorMsg) {

			}
		}, 1);
	}

	/**
	 * Looks only at the rows the ListView has laid out as children, not at every cart item. With
	 * no rows it returns false, so an empty cart never counts as all selected.
	 */
	boolean hasSelectedAll() {
		boolean selectedAll = true;
		if (mlistView.getChildCount() == 0)
			selectedAll = false;
		else {
			for (int i = 0; i < mlistView.getChildCount(); i++) {
				LinearLayout v = (LinearLayout) mlistView.getChildAt(i);
				ImageView selectButton = (ImageView) v
						.findViewById(R.id.selectionButton);
				if (!selectButton.isSelected())
					selectedAll = false;
			}
		}
		return selectedAll;
	}

	void selectAll() {
		// When every row is selected, cartSelect sends "0" for each selected button, so every row
		// is cleared.
		if (hasSelectedAll()) {
			for (int i = 0; i < mlistView.getChildCount(); i++) {
				LinearLayout v = (LinearLayout) mlistView.getChildAt(i);
				ImageView selectButton = (ImageView) v
						.findViewById(R.id.selectionButton);
				cartSelect(selectButton);
			}
		} else {
			for (int i = 0; i < mlistView.getChildCount(); i++) {
				LinearLayout v = (LinearLayout) mlistView.getChildAt(i);
				ImageView selectButton = (ImageView) v
						.findViewById(R.id.selectionButton);
				// Marking the button unselected first makes cartSelect send choice_way "1", so
				// every row is asked to be selected, including rows that already were.
				selectButton.setSelected(false);
				cartSelect(selectButton);
			}
		}
	}

	/**
	 * The request is built from the button's state before the tap: a selected button sends
	 * choice_way "0" and an unselected one sends "1". The server's "choice" value then decides the
	 * new state.
	 */
	void cartSelect(final ImageView button) {

		final JSONObject goods = (JSONObject) button.getTag();
		final boolean selected = button.isSelected();

		Map<String, String> params = EasterStreetObject.createParams();
		try {
			params.put("cart_no", goods.getString("cart_no"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("choice_way", selected ? "0" : "1");
		String url = AppUtils.getApiURL("cart", "choice");
		VolleyHttpClient.post(url, params, new BMResponseCallback() {

			@Override
			public void done(int what, JSONObject response) {
				boolean selectResult = false;
				// Only a "choice" of 1 counts as selected. A missing or other value leaves the
				// button unselected.
				if (response.optJSONObject("data").optInt("choice") == 1)
					selectResult = true;
				button.setSelected(selectResult);
				// A result equal to the old state means the change did not take. For example, a
				// selected button sends "0", and if the server still answers choice 1, its
				// "message" is shown as a toast.
				if (selected == selectResult)
					ToastUtil.show(getActivity(), response.optJSONObject("data")
							.optString("message"), Toast.LENGTH_LONG);

				if (button.isSelected())
					button.setImageResource(R.drawable.selected);
				else
					button.setImageResource(R.drawable.unselected);

				// Rechecked after each single-row change, so tapping the last unselected row also
				// lights the header icon.
				if (hasSelectedAll())
					selectAll.setImageResource(R.drawable.selected);
				else
					selectAll.setImageResource(R.drawable.unselected);
				try {
					mTotalFee.setText("总计：￥"
							+ response.getJSONObject("data").getString("total"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void error(int what, String errorMsg) {

			}
		}, 1);
	}

	/**
	 * Shared by getCartList. A response without a "data" object leaves cartInfo and the screen
	 * unchanged.
	 */
	BMResponseCallback callback = new BMResponseCallback() {

		@Override
		public void done(int what, JSONObject response) {
			try {
				cartInfo = response.getJSONObject("data");
				refreshUI(null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void error(int what, String msg) {
			ToastUtil.show(getActivity(), msg, Toast.LENGTH_LONG);
		}
	};

	/**
	 * Ignores its argument and works only from cartInfo. Any missing key stops the remaining
	 * steps, so the total or select-all icon can keep old values.
	 */
	@Override
	public void refreshUI(BaseObject dataObject) {
		try {
			JSONArray cartItems = cartInfo.getJSONArray("cart_items");
			// INVISIBLE rather than GONE keeps the empty-cart layout's space in the layout when
			// items exist.
			if (cartItems.length() == 0)
				emptyCartLayout.setVisibility(View.VISIBLE);
			else
				emptyCartLayout.setVisibility(View.INVISIBLE);

			// A new adapter is built on every refresh, so all rows are bound again from the latest
			// data.
			mlistView.setAdapter(new CartAdapter(getActivity(), cartItems,
					R.layout.item_shop_cart));
			mlistView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							try {
								Intent intent = new Intent(getActivity(),
										HomeInfoActy.class);
								// getView sets each row's tag to its cart item, and "goods_id" is
								// read from the item's top level, not from its nested "goods"
								// object.
								JSONObject tag = (JSONObject) view.getTag();
								String contentId = tag.getString("goods_id");
								intent.putExtra("goods_id", contentId);
								startActivity(intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});

			mTotalFee
					.setText("总计：￥" + cartInfo.getString("total"));

			// update selects
			boolean selectedAll = true;
			// Works from the data, not the rows: any item whose "choice" is "0" makes the header
			// unselected, and so does an empty cart.
			if (cartItems.length() == 0)
				selectedAll = false;
			else {
				for (int i = 0; i < cartItems.length(); i++) {
					JSONObject item = cartItems.getJSONObject(i);
					if (item.getString("choice").equals("0"))
						selectedAll = false;
				}
			}
			if (selectedAll)
				selectAll.setImageResource(R.drawable.selected);
			else
				selectAll.setImageResource(R.drawable.unselected);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Binds one cart item JSON per row and wires the row's buttons to the fragment's cart methods.
	 */
	class CartAdapter extends BMBaseAdapter {

		public CartAdapter(Context context, JSONArray items, int srcId) {
			super(context, items, srcId);
		}

		/**
		 * Splits seconds by truncating division. For example, 3725 gives 1 hour, (3725−3600)/60 =
		 * 2 minutes and 3725−3600−120 = 5 seconds, formatted as "01:02:05".
		 */
		String timeIntervalToString(long timeSeconds) {
			long hours = timeSeconds / (60 * 60);
			long minutes = (timeSeconds - hours * 60 * 60) / 60;
			long seconds = timeSeconds - hours * 60 * 60 - minutes * 60;
			return String.format("%02d:%02d:%02d", hours, minutes,
					seconds);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The base adapter may hand back a reused row. That is why every view, tag and
			// listener below is set again each time.
			View retView = super.getView(position, convertView, parent);

			TextView goods_descrip = (TextView) retView
					.findViewById(R.id.shop_cart_descrip);
			final TextView price = (TextView) retView
					.findViewById(R.id.shop_cart_price);
			TextView originalPrice = (TextView) retView
					.findViewById(R.id.old_cart_price);
			ImageView img = (ImageView) retView.findViewById(R.id.good_img);
			ImageView redunce = (ImageView) retView
					.findViewById(R.id.reduce_num);
			ImageView add = (ImageView) retView.findViewById(R.id.add_num);
			final TextView goods_count = (TextView) retView
					.findViewById(R.id.good_num);
			ImageView delet = (ImageView) retView.findViewById(R.id.trobish);
			ImageView selectionButton = (ImageView) retView
					.findViewById(R.id.selectionButton);
			LinearLayout timeLayout = (LinearLayout) retView
					.findViewById(R.id.time_lay);
			TextView messageText = (TextView) retView
					.findViewById(R.id.time_forward_tv);

			final JSONObject goods = getItem(position);

			// Every control shares the same item JSON as its tag, so handlers and the row click
			// can find "cart_no" or "goods_id" without knowing the position.
			retView.setTag(goods);
			redunce.setTag(goods);
			add.setTag(goods);
			delet.setTag(goods);
			goods_count.setTag(goods);
			selectionButton.setTag(goods);
			try {
				price.setText("￥"
						+ goods.getJSONObject("goods").getString("price"));
				originalPrice.setText("￥"
						+ goods.getJSONObject("goods").getString("preprice"));
				originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				Util.displayImage(goods.getJSONObject("goods").getString(
						"goods_image"), img);

				goods_descrip.setText(goods.getJSONObject("goods").getString(
						"goods_name"));
				goods_count.setText(goods.getString("quantity"));
				String message = goods.getString("message");
				int buy_status = goods.getInt("buy_status");
				// 9 shows the message with a countdown to "pay_outdate", 0 hides the time row, and
				// any other status shows the message alone. A reused row may come with it hidden.
				timeLayout.setVisibility(View.VISIBLE);
				switch (buy_status) {
				case 9: {
					// Parses "pay_outdate" in the device's default time zone.
					SimpleDateFormat formater = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date outdatetime = formater.parse(goods
							.getString("pay_outdate"));
					Date nowdatetime = new Date();
					// The remaining time is computed once, when the row is bound. It changes only
					// when the row is bound again.
					long forwardseconds = (outdatetime.getTime() - nowdatetime
							.getTime()) / 1000;
					String outtime = timeIntervalToString(forwardseconds);
					String forwardMessage = String.format("%s:%s", message,
							outtime);
					messageText.setText(forwardMessage);
				}
					break;
				case 0:
					timeLayout.setVisibility(View.GONE);
					break;
				default:
					messageText.setText(message);
				}

				// Both the image and the selected flag are set, because cartSelect and
				// hasSelectedAll read the selected flag, not the image.
				if (goods.getString("choice").equals("1")) {
					selectionButton.setImageResource(R.drawable.selected);
					selectionButton.setSelected(true);
				} else {
					selectionButton.setImageResource(R.drawable.unselected);
					selectionButton.setSelected(false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// These listeners are outside the try, so they are set even when binding the row's
			// text fails partway.
			redunce.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cartEdit(goods_count, false);
				}
			});

			add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					cartEdit(goods_count, true);
				}
			});

			delet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JSONObject tag = (JSONObject) v.getTag();
					try {
						cartDelete(tag.getString("cart_no"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

			selectionButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cartSelect((ImageView) v);
				}
			});
			return retView;
		}
	}
}
