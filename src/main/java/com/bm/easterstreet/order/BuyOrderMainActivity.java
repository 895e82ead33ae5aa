/*
 * Shows the buyer's orders in a pull-to-refresh list, split by four tab labels whose tags 1 to 4
 * become the order type that BuyOrderList sends. refreshUI rebinds the list with a new
 * OrderAdapter over the loaded orders. Each row's order_status decides which two action buttons
 * appear and what they do. Cancel, delete, return, buy-again and confirm-receipt post to order
 * endpoints and reload the list on success, or show the server's message on error. Pay and
 * view-logistics open other screens.
 */
package com.bm.easterstreet.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.base.BMBaseAdapter;
import com.bm.base.BaseActivity;
import com.bm.foundation.PayActivity;
import com.bm.functionModule.Refresh.PullToRefreshBase;
import com.bm.functionModule.Refresh.PullToRefreshListView;
import com.bm.functionModule.login.UserInfo;
import com.bm.util.AppUtils;
import com.bm.util.ToastUtil;
import com.bm.util.Util;
import com.bm.volley.BMResponseCallback;
import com.bm.volley.VolleyHttpClient;

import java.util.HashMap;
import java.util.Map;

import me.garsalix.easterstreet.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyOrderMainActivity extends BaseActivity
{
	/** 标题栏控件 */
	private ImageView back_img;
	
	/** 顶部切换条 */
	private TextView[] typeButton = new TextView[4];
	
	/** 订单列表 */
	private PullToRefreshListView orderList;
	
	/**
	 * Shared by the tabs, the pull handlers, the adapter (for status labels) and every action
	 * callback. Switching tabs changes its type and reloads the same object.
	 */
	BuyOrderList orderInfo = new BuyOrderList();
	
	@Override
	protected void onCreateBM(Bundle savedInstanceState) {
		setContentView(R.layout.buy_order_main);

		initView();
		// Registered before setSelection(1) below starts the first load.
		orderInfo.setListener(this);
		
		// Opens on the first tab (will_pay_tv), so the first request carries type "1".
		setSelection(1);
	}


	private void initView() {
		orderList = (PullToRefreshListView)findViewById(R.id.order_list);
		orderList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's tag is the order JSONObject, the same one OrderAdapter.getView reads.
				// Only its order_code goes to the details screen.
				JSONObject obj = (JSONObject) view.getTag();
				Intent in = new Intent(BuyOrderMainActivity.this, OrderDetailsActivity.class);
				in.putExtra("order_code", obj.optString("order_code"));
				startActivity(in);
			}
		});
		orderList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				orderInfo.refresh();
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				orderInfo.loadMore();
			}
		});
		
		back_img = (ImageView) this.findViewById(R.id.back_last);
		back_img.setOnClickListener(this);
		
		typeButton[0] = (TextView) this.findViewById(R.id.will_pay_tv);
		// Each tag must equal the button's array index plus one. onClick hands it to setSelection,
		// which highlights typeButton[tag-1] and sends the tag as the type. For example,
		// goods_backing_tv has tag 4, so typeButton[3] turns colored and "t" is "4".
		typeButton[0].setTag(1);
		typeButton[0].setOnClickListener(this);
		
		typeButton[1] = (TextView) this.findViewById(R.id.will_receive_tv);
		typeButton[1].setTag(2);
		typeButton[1].setOnClickListener(this);
		
		typeButton[2] = (TextView) this.findViewById(R.id.finished_tv);
		typeButton[2].setTag(3);
		typeButton[2].setOnClickListener(this);
		
		typeButton[3] = (TextView) this.findViewById(R.id.goods_backing_tv);
		typeButton[3].setTag(4);
		typeButton[3].setOnClickListener(this);
	}

	void resetSelection() {
		for (TextView button : typeButton) {
			button.setTextColor(getResources().getColor(R.color.gray));
		}
	}
	
	void setSelection(int i) {
		resetSelection();
		// i must be 1 to 4. Any other value is outside the array and throws.
		typeButton[i-1].setTextColor(getResources().getColor(R.color.forground));
		
		// The type is set before refresh so the reload asks for the newly selected tab.
		orderInfo.type = "" + i;
		orderInfo.refresh();
	}
	

	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		case R.id.back_last:
			finish();
			break;
		case R.id.will_pay_tv:
		case R.id.will_receive_tv:
		case R.id.finished_tv:
		case R.id.goods_backing_tv:
			// The tag is stored as an Integer in initView, so this unboxing cast holds for these
			// four ids.
			int index = (Integer) v.getTag();
			setSelection(index);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reloads each time the screen resumes, so changes made in PayActivity or the details screen
	 * show up on return.
	 */
	protected void onResumeBM() {
		orderInfo.refresh();
	}
	
	public void refreshUI(int what) {
		orderList.onRefreshComplete();
		// A new adapter is built over orderInfo's current array each time, and `what` is not used.
		// onRefreshComplete ends the pull indicator first.
		orderList.setAdapter(new OrderAdapter(this, orderInfo.getList(), R.layout.item_order_list));
	}
	
	/**
	 * Binds one order per row. The buttons of a recycled row are reset above, then set again by
	 * status.
	 */
	class OrderAdapter extends BMBaseAdapter {

		public OrderAdapter(Context context, JSONArray data, int layoutId) {
			super(context, data, layoutId);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = super.getView(position, convertView, parent);
			// Set by BMBaseAdapter to the order object at this position.
			JSONObject jsonObject = (JSONObject) view.getTag();
			
			TextView order_nb_tv = (TextView) view.findViewById(R.id.order_nb_tv);
			TextView order_state_tv = (TextView) view.findViewById(R.id.order_state_tv);
			TextView goods_subscript_tv = (TextView) view.findViewById(R.id.goods_subscript_tv);
			ImageView order_goods_img = (ImageView) view.findViewById(R.id.order_goods_img);
			TextView goods_price_tv = (TextView) view.findViewById(R.id.goods_price_tv);
			TextView goods_count_tv = (TextView) view.findViewById(R.id.goods_count_tv);
			TextView option_button1 = (TextView) view.findViewById(R.id.option_button1);
			TextView option_button2 = (TextView) view.findViewById(R.id.option_button2);

			// Rows are recycled. This clears the outlined background and the logistics link a status
			// "5" row puts on order_state_tv, and shows the buttons other statuses hide.
			order_state_tv.setBackground(null);
			order_state_tv.setOnClickListener(null);
			order_state_tv.setClickable(false);
			option_button1.setVisibility(View.VISIBLE);
			option_button2.setVisibility(View.VISIBLE);
			
			try {
				// A missing order field throws, and filling stops at that point. The buttons are then
				// hidden, so they cannot act on the order the reused row showed before.
				String status = jsonObject.getString("order_status");
				String order_code = jsonObject.getString("order_code");
				String order_id = jsonObject.getString("order_id");
				
				order_nb_tv.setText(jsonObject.getString("order_code"));
				// Looks up the label in the list's top-level "order_status" object, keyed by this
				// order's status string. For example, status "3" shows order_status["3"]. Status
				// "5" overwrites it below.
				order_state_tv.setText(orderInfo.getStatusString(status));
				
				// Only the first item of "detail" is shown. An empty array, or a missing goods field,
				// leaves that goods field blank.
				JSONArray detail = jsonObject.getJSONArray("detail");
				JSONObject goods = detail.length() > 0 ? detail.getJSONObject(0) : new JSONObject();
				
				goods_subscript_tv.setText(goods.optString("product_name"));
				Util.displayImage(goods.optString("product_image"), order_goods_img);
				goods_price_tv.setText(goods.optString("price"));
				goods_count_tv.setText(goods.optString("quantity"));
				
				// Puts back the outlined drawable and colored text, in case a status "5" row left
				// a solid fill and white text on this recycled button.
				option_button1.setBackground(getResources().getDrawable(R.drawable.shurukuang_red));
				option_button1.setTextColor(getResources().getColor(R.color.forground));
				option_button1.setBackground(getResources().getDrawable(R.drawable.shurukuang_red));
				option_button2.setTextColor(getResources().getColor(R.color.forground));
				
				order_state_tv.setBackground(null);
				
				// Status "1" and "2" give cancel and pay. "3", "6" and "9" give delete and buy
				// again. "5" gives confirm receipt and return, plus a logistics link. "4", "7",
				// "8" and "10" to "13" hide both buttons. A status matching no branch leaves the
				// buttons visible with the text and listeners they already had.
				if (status.equals("1")) {
					option_button1.setText("取消订单");
					option_button1.setOnClickListener(new CancelOrder(order_code));
					
					option_button2.setText("立即支付");
					option_button2.setOnClickListener(new PayOrder(order_code));
				} else if (status.equals("2")) {
					
					option_button1.setText("取消订单");
					option_button1.setOnClickListener(new CancelOrder(order_code));
					
					option_button2.setText("立即支付");
					option_button2.setOnClickListener(new PayOrder(order_code));
				} else if (status.equals("3")) {
					option_button1.setText("删除订单");
					option_button1.setOnClickListener(new DeleteOrder(order_code));
					
					option_button2.setText("再次购买");
					option_button2.setOnClickListener(new BuyAgain(order_code));
				} else if (status.equals("4")) {
					option_button1.setVisibility(View.GONE);
					option_button2.setVisibility(View.GONE);
				} else if (status.equals("5")) {
					option_button1.setText("确认收货");
					option_button1.setBackgroundColor(getResources().getColor(R.color.forground));
					option_button1.setTextColor(getResources().getColor(R.color.white));
					option_button1.setOnClickListener(new ConfirmAccept(order_code));
					
					option_button2.setText("申请退货");
					option_button2.setOnClickListener(new Refund(order_code));
					
					order_state_tv.setText("查看物流");
					order_state_tv.setBackground(getResources().getDrawable(R.drawable.shurukuang_red));
					// The logistics screen is keyed by order_id, whereas every other action uses
					// order_code.
					order_state_tv.setOnClickListener(new ViewLogistic(order_id));
				} else if (status.equals("6")) {
					option_button1.setText("删除订单");
					option_button1.setOnClickListener(new DeleteOrder(order_code));
					
					option_button2.setText("再次购买");
					option_button2.setOnClickListener(new BuyAgain(order_code));
					
				} else if (status.equals("7")) {
					option_button1.setVisibility(View.GONE);
					option_button2.setVisibility(View.GONE);
				} else if (status.equals("8")) {
					option_button1.setVisibility(View.GONE);
					option_button2.setVisibility(View.GONE);
				} else if (status.equals("9")) {
					option_button1.setText("删除订单");
					option_button1.setOnClickListener(new DeleteOrder(order_code));
					
					option_button2.setText("再次购买");
					option_button2.setOnClickListener(new BuyAgain(order_code));
					
				} else if (status.equals("10")) {
					option_button1.setVisibility(View.GONE);
					option_button2.setVisibility(View.GONE);
				} else if (status.equals("11")) {
					option_button1.setVisibility(View.GONE);
					option_button2.setVisibility(View.GONE);
				} else if (status.equals("12")) {
					option_button1.setVisibility(View.GONE);
					option_button2.setVisibility(View.GONE);
				} else if (status.equals("13")) {
					option_button1.setVisibility(View.GONE);
					option_button2.setVisibility(View.GONE);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				option_button1.setVisibility(View.GONE);
				option_button2.setVisibility(View.GONE);
			}

			
			return view;
		}
		
		/**
		 * Each action listener keeps the order code of the row it was bound to. Rebinding a row
		 * replaces the listener, so a click acts on the order that row now shows.
		 */
		class DeleteOrder implements View.OnClickListener
		{
			String code;

			public DeleteOrder(String code) {
				this.code = code;
			}

			@Override
			public void onClick(View v)
			{
				Map<String, String> params = new HashMap<String, String>();
				params.put("sid", "revivalst");
				params.put("token", UserInfo.getInstance().tokenId);
				params.put("order_code", code);

				String url = AppUtils.getApiURL("order", "buyorder/delete");
				// Request code 0 is ignored. On success the list reloads for the current tab, so
				// the deleted order drops out.
				VolleyHttpClient.post(url, params, new BMResponseCallback()
				{
					public void done(int what, JSONObject result) {
						orderInfo.refresh();
					}

					public void error(int what, String message) {
						ToastUtil.showLong(BuyOrderMainActivity.this, message);
					}
				}, 0);
			
			}
		}
		class CancelOrder implements View.OnClickListener
		{
			String code;

			public CancelOrder(String code) {
				this.code = code;
			}

			@Override
			public void onClick(View v)
			{
				Map<String, String> params = new HashMap<String, String>();
				params.put("sid", "revivalst");
				params.put("token", UserInfo.getInstance().tokenId);
				params.put("order_code", code);
				String url = AppUtils.getApiURL("order", "buyorder/cancel");
				// The reload on success moves the cancelled order out of the current tab if its
				// status no longer matches that tab.
				VolleyHttpClient.post(url, params, new BMResponseCallback()
				{
					public void done(int what, JSONObject result) {
						orderInfo.refresh();
					}

					public void error(int what, String message) {
						ToastUtil.showLong(BuyOrderMainActivity.this, message);
					}
				}, 0);
			}
		}

		class Refund implements View.OnClickListener
		{
			String code;

			public Refund(String code) {
				this.code = code;
			}

			@Override
			public void onClick(View v)
			{
				Map<String, String> params = new HashMap<String, String>();
				params.put("sid", "revivalst");
				params.put("token", UserInfo.getInstance().tokenId);

				params.put("order_code", code);

				// A return request goes to buyorder/reject. Like the other actions, it reloads on
				// success and shows the server's message on failure.
				String url = AppUtils.getApiURL("order", "buyorder/reject");
				VolleyHttpClient.post(url, params, new BMResponseCallback()
				{
					public void done(int what, JSONObject result) {
						orderInfo.refresh();
					}

					public void error(int what, String message) {
						ToastUtil.showLong(BuyOrderMainActivity.this, message);
					}
				}, 0);
			}
		}

		class BuyAgain implements View.OnClickListener
		{
			String code;

			public BuyAgain(String code) {
				this.code = code;
			}

			@Override
			public void onClick(View v)
			{
				Map<String, String> params = new HashMap<String, String>();
				params.put("sid", "revivalst");
				params.put("token", UserInfo.getInstance().tokenId);
				params.put("order_code", code);
				String url = AppUtils.getApiURL("order", "buyorder/buy");
				VolleyHttpClient.post(url, params, new BMResponseCallback()
				{
					public void done(int what, JSONObject result) {
						// A toast appears before the reload, since buying again changes no row on
						// screen by itself.
						ToastUtil.showLong(BuyOrderMainActivity.this, "再次购买成功");
						orderInfo.refresh();
					}

					public void error(int what, String message) {
						ToastUtil.showLong(BuyOrderMainActivity.this, message);
					}
				}, 0);
			}
		}
		
		class PayOrder implements View.OnClickListener
		{
			String code;

			public PayOrder(String code) {
				this.code = code;
			}

			@Override
			public void onClick(View v)
			{
				// Goes through the activity's payOrder. onResumeBM reloads the list after the
				// payment screen returns.
				payOrder(code);
			}
		}

		class ViewLogistic implements View.OnClickListener
		{
			String orderId;

			public ViewLogistic(String orderId) {
				this.orderId = orderId;
			}

			@Override
			public void onClick(View v)
			{
				Intent in = new Intent(BuyOrderMainActivity.this, LogisticActivity.class);
				in.putExtra("order_id", orderId);
				startActivity(in);
			}
		}

		class ConfirmAccept implements View.OnClickListener
		{
			String code;

			public ConfirmAccept(String code) {
				this.code = code;
			}

			@Override
			public void onClick(View v)
			{
				Map<String, String> params = new HashMap<String, String>();
				params.put("sid", "revivalst");
				params.put("token", UserInfo.getInstance().tokenId);

				params.put("order_code", code);
				// Confirming receipt posts to buyorder/complete. The reload afterwards shows the
				// order's new status.
				String url = AppUtils.getApiURL("order", "buyorder/complete");
				VolleyHttpClient.post(url, params, new BMResponseCallback()
				{
					public void done(int what, JSONObject result) {
						orderInfo.refresh();
					}

					public void error(int what, String message) {
						ToastUtil.showLong(BuyOrderMainActivity.this, message);
					}
				}, 0);
			}
		}
	}
	
	void payOrder(String code) {
		Intent in = new Intent(this, PayActivity.class);
		in.putExtra("order_code", code);
		startActivity(in);
	}
	
}
