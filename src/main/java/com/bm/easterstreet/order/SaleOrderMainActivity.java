/*
 * Lists the user's sale orders and offers each order's server-given actions as row buttons. A
 * SaleOrderList loads the orders; when the result arrives, refreshUI writes the total count into
 * the list header and sets a new OrderAdapter over the list. Each row's "action" array decides its
 * buttons through setButtonListener. The button listeners either post a cancel or delete request
 * and reload the list, or open a logistics screen. Tapping a row opens SaleOrderDetailsActivity
 * only when its actions include "detail" or "evaluateresult".
 */
package com.bm.easterstreet.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.base.BMBaseAdapter;
import com.bm.base.BaseActivity;
import com.bm.functionModule.login.UserInfo;
import com.bm.util.AppUtils;
import com.bm.util.ContextUtil;
import com.bm.util.ToastUtil;
import com.bm.volley.BMResponseCallback;
import com.bm.volley.VolleyHttpClient;

import java.util.HashMap;
import java.util.Map;

import me.garsalix.easterstreet.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaleOrderMainActivity extends BaseActivity {
	private ImageView backImg;

	private ListView orderList;
	/**
	 * Maps server action codes to button labels. A code that is not in the map gives a null label.
	 */
	static Map<String, String> actionToStringMap = new HashMap<String, String>();
	static {
		actionToStringMap.put("cancel", "取消订单");
		actionToStringMap.put("express", "填写物流");
		actionToStringMap.put("expressopen", "查看物流");
		actionToStringMap.put("evaluateresult", "查看评估结果");
		actionToStringMap.put("detail", "查看详情");
		actionToStringMap.put("delete", "删除订单");
	}

	/**
	 * Returns true at the first entry equal to "detail" or "evaluateresult", and false for an
	 * empty array. For example, ["cancel","detail"] gives true.
	 */
	boolean canViewDetails(JSONArray action) {
		for (int i = 0; i < action.length(); i++) {
			if (action.optString(i).equals("detail")
					|| action.optString(i).equals("evaluateresult")) {
				return true;
			}
		}
		return false;
	}

	class OrderAdapter extends BMBaseAdapter {

		public OrderAdapter(Context context, JSONArray data, int layout) {
			super(context, data, layout);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			TextView orderNoText = (TextView) view
					.findViewById(R.id.order_number);
			TextView dateText = (TextView) view.findViewById(R.id.order_time);
			TextView countText = (TextView) view.findViewById(R.id.sale_count);
			TextView statusText = (TextView) view
					.findViewById(R.id.order_state_tv);
			TextView button1 = (TextView) view
					.findViewById(R.id.order_do_1_tv);
			TextView button2 = (TextView) view
					.findViewById(R.id.order_do_2_tv);

			// Reads this row's order object from the tag on the view that the base adapter
			// returned.
			JSONObject item = (JSONObject) view.getTag();
			orderNoText.setText(item.optString("order_code"));
			dateText.setText(item.optString("sale_date"));
			countText.setText(item.optString("sale_quantity"));
			statusText.setText(item.optString("order_status_name"));

			// Rows are reused: each starts with button1 shown and button2 blank, with no listener.
			button1.setVisibility(View.VISIBLE);
			button2.setText("");
			button2.setOnClickListener(null);
			button2.setClickable(false);

			JSONArray operation = item.optJSONArray("action");
			// Exactly two actions get both buttons wired by setButtonListener. Any other count
			// shows only button2, labeled with the first action; it keeps the null listener and
			// non-clickable state from the reset above. An empty array gives the empty code, so
			// the label comes out null.
			if (operation.length() == 2) {
				button1.setTag(getItem(position));
				button2.setTag(getItem(position));
				setButtonListener(new TextView[] { button1, button2 });
			} else {
				button1.setVisibility(View.INVISIBLE);
				button2.setText(actionToStringMap.get(operation.optString(0)));
				button2.setTag(getItem(position));
			}

			return view;
		}

	}

	/**
	 * Reads the actions from the first button's tag, so both buttons must be tagged before this
	 * call. "cancel" and "delete" go to the second button, "express" and "expressopen" go to the
	 * first, and "detail" hides the first. Entries are handled in order, so a later one overrides
	 * an earlier one on the same button. For example, ["express","cancel"] puts fill-logistics on
	 * the first button and cancel on the second. Setting a listener also makes the second button
	 * clickable again after the reset in getView.
	 */
	void setButtonListener(final TextView[] button) {
		JSONArray operation = ((JSONObject) button[0].getTag())
				.optJSONArray("action");
		for (int i = 0; i < operation.length(); i++) {
			String op = operation.optString(i);
			if (op.equals("cancel")) {
				button[1].setOnClickListener(new CancelOrder());
				button[1].setText(actionToStringMap.get(op));
			} else if (op.equals("express")) {
				button[0].setOnClickListener(new SetExpress());
				button[0].setText(actionToStringMap.get(op));
				button[0].setVisibility(View.VISIBLE);
			} else if (op.equals("expressopen")) {
				button[0].setOnClickListener(new ViewExpress());
				button[0].setText(actionToStringMap.get(op));
				button[0].setVisibility(View.VISIBLE);
			} else if (op.equals("delete")) {
				button[1].setOnClickListener(new DeleteOrder());
				button[1].setText(actionToStringMap.get(op));
			} else if (op.equals("detail")) {
				button[0].setVisibility(View.INVISIBLE);
			}
		}
	}

	// 取消订单
	class CancelOrder implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The tag holds the order object that getView set on this button.
			JSONObject order = (JSONObject) v.getTag();
			Map<String, String> parms = new HashMap<String, String>();
			parms.put("sid", "revivalst");
			parms.put("token", UserInfo.getInstance().tokenId);
			parms.put("order_id", order.optString("order_id"));

			String url = AppUtils.getApiURL("order", "saleorder/cancel");
			VolleyHttpClient.post(url, parms, new BMResponseCallback() {

				@Override
				public void done(int what, JSONObject response) {
					// Reloading the list leads to refreshUI building a fresh adapter, so the
					// cancelled order's new status and actions appear.
					orderInfo.refresh();
				}

				@Override
				public void error(int what, String errorMsg) {
					ToastUtil.show(ContextUtil.getInstance().getContext(),
							errorMsg, Toast.LENGTH_LONG);
				}
			}, 0);
		}
	}

	// 删除订单
	class DeleteOrder implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			JSONObject order = (JSONObject) v.getTag();
			Map<String, String> parms = new HashMap<String, String>();
			parms.put("sid", "revivalst");
			parms.put("token", UserInfo.getInstance().tokenId);
			parms.put("order_id", order.optString("order_id"));

			String url = AppUtils.getApiURL("order", "saleorder/delete");
			VolleyHttpClient.post(url, parms, new BMResponseCallback() {

				@Override
				public void done(int what, JSONObject response) {
					orderInfo.refresh();
				}

				@Override
				public void error(int what, String errorMsg) {
					ToastUtil.show(ContextUtil.getInstance().getContext(),
							errorMsg, Toast.LENGTH_LONG);
				}
			}, 0);
		}
	}

	// 填写物流
	class SetExpress implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			JSONObject order = (JSONObject) v.getTag();
			Intent intent = new Intent(SaleOrderMainActivity.this,
					FillLogisticActivity.class);
			// Opens the fill-logistics screen with empty starting text and the title for entering
			// a tracking number.
			intent.putExtra("text", "");
			intent.putExtra("order_id", order.optString("order_id"));
			intent.putExtra("title", "填写物流单号");
			startActivity(intent);
		}
	}
	
	// 查看物流
			class ViewExpress implements View.OnClickListener {

				@Override
				public void onClick(View v) {
					JSONObject order = (JSONObject) v.getTag();
					Intent intent = new Intent(SaleOrderMainActivity.this,
							LogisticActivity.class);
					intent.putExtra("order_id", order.optString("order_id"));
					startActivity(intent);
				}
			}

	/**
	 * onCreateBM sets this activity as the listener before the first refresh (in onResumeBM), so
	 * the result reaches refreshUI.
	 */
	SaleOrderList orderInfo = new SaleOrderList();

	@Override
	protected void onCreateBM(Bundle savedInstanceState) {
		setContentView(R.layout.sale_order_main);
		initView();
		orderInfo.setListener(this);
	}

	protected void onResumeBM() {
		// Loads when the screen shows, and again on each return, so actions taken on other screens
		// show.
		orderInfo.refresh();
	}

	protected void initView() {

		orderList = (ListView) findViewById(R.id.sale_order_list);
		orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The header view added in initView has no tag, so the null check skips it. Rows
				// whose actions include neither "detail" nor "evaluateresult" do nothing when
				// tapped.
				JSONObject orderDetails = (JSONObject) view.getTag();
				if (orderDetails != null
						&& canViewDetails(orderDetails.optJSONArray("action"))) {
					Intent intent = new Intent(SaleOrderMainActivity.this,
							SaleOrderDetailsActivity.class);
					intent.putExtra("order_id",
							orderDetails.optString("order_id"));
					startActivity(intent);
				}
			}
		});

		this.backImg = (ImageView) findViewById(R.id.back_last);
		backImg.setOnClickListener(this);
		
		// The header is added before any adapter is set, as ListView requires on older platform
		// versions. timesText is bound here for refreshUI to fill.
		View header = LayoutInflater.from(this).inflate(R.layout.sale_order_main_header, null);
		orderList.addHeaderView(header);
		this.timesText = (TextView) header.findViewById(R.id.times_text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_last:
			finish();
			break;
		}
	}

	TextView timesText;
	@Override
	public void refreshUI(int tag) {
		// A new adapter is built on every load, so each refresh rebinds every row from the latest
		// list.
		this.timesText.setText(orderInfo.getString("total_rows"));
		orderList.setAdapter(new OrderAdapter(this, orderInfo.getList(),
				R.layout.sale_order_item));
	}
}
