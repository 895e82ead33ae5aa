/*
 * Shows one sale order fetched from the server by the order_id extra, and changes which parts of
 * the screen appear according to the order's status. onCreate binds the views first and then sends
 * the request. The callback stores the response's "data" object in orderDetails and calls
 * refreshUI, which reads the "order" and "goods" objects from it. The accept and reject buttons
 * open the price screens for the same order, and a RESULT_OK from either one closes this screen.
 * The two goods sections are collapsible lists that the show buttons toggle.
 */
package com.bm.easterstreet.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.foundation.AcceptPriceActivity;
import com.bm.foundation.RejectPriceActivity;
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

public class SaleOrderDetailsActivity extends Activity implements View.OnClickListener{
	
	private ImageView backImg;
	
	LinearLayout detailsLayout;
	LinearLayout evaluateLayout;
	LinearLayout actionLayout;
	LinearLayout countLayout;
	LinearLayout unacceptedLayout;
	LinearLayout acceptedLayout;
	LinearLayout priceLayout;
	TextView unacceptedCountText;
	TextView acceptedCountText;
	TextView priceTagText;
	TextView priceText;
	TextView easterPriceTagText;
	TextView easterPriceText;
	TextView completedText;

	/**
	 * Holds the response's "data" object. It stays null until the request succeeds, and refreshUI
	 * is only called after it has been set.
	 */
	JSONObject orderDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wait_receiver);
		initView();
		// Runs after initView because the callback writes into the views bound there.
		getOrderDetails();
	}
	
	void getOrderDetails(){
		Map<String,String> params = new HashMap<String,String>();
		params.put("sid", "revivalst");
		params.put("token", UserInfo.getInstance().tokenId);
		// The same order_id extra is passed on unchanged to the accept and reject screens.
		params.put("order_id", getIntent().getStringExtra("order_id"));
		String url = AppUtils.getApiURL("order", "saleorder/detail");
		// On success the response's "data" object replaces orderDetails and the screen is rebuilt.
		// On failure only a long toast with the error message appears, and the screen keeps its
		// layout defaults.
		VolleyHttpClient.post(url, params, new BMResponseCallback() {

			@Override
			public void done(int what, JSONObject response) {
				orderDetails = response.optJSONObject("data");
				refreshUI();
			}

			@Override
			public void error(int what, String errorMsg) {
				ToastUtil.show(ContextUtil.getInstance().getContext(), errorMsg, Toast.LENGTH_LONG);
			}
		}, 0);
	}
	
	private void initView() {
		backImg = (ImageView) findViewById(R.id.back_last);
		backImg.setOnClickListener(this);
		
		this.detailsLayout = (LinearLayout) findViewById(R.id.details_layout);
		this.evaluateLayout = (LinearLayout) findViewById(R.id.evaluate_layout);
		this.actionLayout = (LinearLayout) findViewById(R.id.action_layout);
		findViewById(R.id.show_accepted_button).setOnClickListener(this);
		findViewById(R.id.show_unaccepted_button).setOnClickListener(this);
		this.countLayout = (LinearLayout) findViewById(R.id.count_layout);
		this.unacceptedLayout = (LinearLayout) findViewById(R.id.unaccepted_layout);
		this.acceptedLayout = (LinearLayout) findViewById(R.id.accepted_layout);
		this.priceLayout = (LinearLayout) findViewById(R.id.price_layout);
		this.unacceptedCountText = (TextView) findViewById(R.id.unaccepted_count_text);
		this.acceptedCountText = (TextView) findViewById(R.id.accepted_count_text);
		this.priceTagText = (TextView) findViewById(R.id.price_tag_text);
		this.priceText = (TextView) findViewById(R.id.price_text);
		this.easterPriceTagText = (TextView) findViewById(R.id.easter_price_tag_text);
		this.easterPriceText = (TextView) findViewById(R.id.easter_price_text);
		this.completedText = (TextView) findViewById(R.id.completed_text);
		
		TextView acceptButton = (TextView) findViewById(R.id.accept_button);
		acceptButton.setOnClickListener(this);
		TextView rejectButton = (TextView) findViewById(R.id.reject_button);
		rejectButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_last:
			finish();
			break;
		case R.id.accept_button:
			// Request code 0 is used for accept and 1 for reject. onActivityResult ignores the
			// request code and checks only the result code.
			Intent intent = new Intent(this, AcceptPriceActivity.class);
			intent.putExtra("order_id", getIntent().getStringExtra("order_id"));
			startActivityForResult(intent, 0);
			break;
		case R.id.show_unaccepted_button:
			// A visible list is hidden with GONE so it takes no space; otherwise it is shown.
			if(unacceptedLayout.getVisibility()==View.VISIBLE){
				this.unacceptedLayout.setVisibility(View.GONE);
			}else{
				this.unacceptedLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.show_accepted_button:
			if(acceptedLayout.getVisibility()==View.VISIBLE){
				this.acceptedLayout.setVisibility(View.GONE);
			}else{
				this.acceptedLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.reject_button:
			intent = new Intent(this, RejectPriceActivity.class);
			intent.putExtra("order_id", getIntent().getStringExtra("order_id"));
			startActivityForResult(intent, 1);
			break;
		}
	}
	
	void refreshUI(){
		// Status decides the sections: 2 hides the details layout, any other status hides the
		// evaluate layout, and only 3 keeps the action buttons. For example, status 5 hides both
		// the evaluate and action layouts and marks the order completed.
		JSONObject order = orderDetails.optJSONObject("order");
		if(order.optInt("order_status")==2){
			detailsLayout.setVisibility(View.GONE);
		}else{
			evaluateLayout.setVisibility(View.GONE);
		}
		
		if(order.optInt("order_status")!=3){
			actionLayout.setVisibility(View.GONE);
		}
		
		// Status 4, and status 5 with accept_type 0, replace everything in the price layout with a
		// single gray message. The price texts set later are then on views that are no longer
		// shown.
		if(order.optInt("order_status")==4){
			priceLayout.removeAllViews();
			TextView text = new TextView(this);
			text.setText("己取消");
			text.setTextColor(getResources().getColor(R.color.gray));
			priceLayout.addView(text);
		}else if(order.optInt("order_status")==5){
			// accept_type 1 hides the cash price pair and leaves the point price. Any value other
			// than 0 or 1 hides the point price pair and leaves the cash price.
			int type = order.optInt("accept_type");
			if(type==0){
				int disposal = order.optInt("unaccept_type");
				// unaccept_type 1 selects the first message. Every other value, including a
				// missing field that optInt reads as 0, selects the second.
				if(disposal == 1){
					priceLayout.removeAllViews();
					TextView text = new TextView(this);
					text.setText("未接受报价，己原物退回");
					text.setTextColor(getResources().getColor(R.color.gray));
					priceLayout.addView(text);
				}else{
					priceLayout.removeAllViews();
					TextView text = new TextView(this);
					text.setText("未接受报价，己损赠公益");
					text.setTextColor(getResources().getColor(R.color.gray));
					priceLayout.addView(text);
				}
				
			}else if(type == 1){
				priceText.setVisibility(View.GONE);
				priceTagText.setVisibility(View.GONE);
			}else{
				easterPriceText.setVisibility(View.GONE);
				easterPriceTagText.setVisibility(View.GONE);
			}
		}else if(order.optInt("order_status")==3){
			// Only status 3, the one that keeps the accept and reject buttons, labels the two
			// prices as alternatives.
			priceTagText.setText("现金: ");
			easterPriceTagText.setText(" or 复活币: ");
		}

		if(order.optInt("order_status")==5){
			completedText.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the label's space, so the layout does not shift.
			completedText.setVisibility(View.INVISIBLE);
		}
		// optInt turns a missing count into 0, so the row shows 0 items.
		unacceptedCountText.setText(String.valueOf(order.optInt("notaccept_quantity")) + "件");
		acceptedCountText.setText(String.valueOf(order.optInt("accept_quantity")) + "件");
		// The cash amount is read with optInt, so a fractional value such as 12.5 shows as 12. The
		// point value is shown as the raw string.
		priceText.setText("" + order.optInt("evaluate_money"));
		easterPriceText.setText(order.optString("evaluate_point"));
		// These two rows are appended below whatever the count layout already holds, not swapped
		// in for it.
		String receivedCount = "实收件数：" + order.optInt("receive_quantity") + "件";
		TextView receivedCountText = new TextView(this);
		receivedCountText.setText(receivedCount);
		countLayout.addView(receivedCountText);
		String saleCount = "下单件数：" + order.optInt("sale_quantity") + "件";
		TextView saleCountText = new TextView(this);
		saleCountText.setText(saleCount);
		countLayout.addView(saleCountText);
		
		// Accepted goods show only the product name, while unaccepted goods also show
		// product_reason after a prefix. A missing goods object or list shows no goods.
		JSONObject goods = orderDetails.optJSONObject("goods");
		JSONArray acceptedItem = goods == null ? null : goods.optJSONArray("accept");
		for (int i = 0; acceptedItem != null && i < acceptedItem.length(); i++) {
			JSONObject item = acceptedItem.optJSONObject(i);
			// Each row inflates its own item view with no parent and is then added to the accepted
			// list.
			LinearLayout itemView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_accepted, null);
			TextView nameText = (TextView) itemView.findViewById(R.id.goods_name_text);
			nameText.setText(item.optString("product_name"));
			acceptedLayout.addView(itemView);
		}
		JSONArray unacceptedItem = goods == null ? null : goods.optJSONArray("unaccept");
		for (int i = 0; unacceptedItem != null && i < unacceptedItem.length(); i++) {
			JSONObject item = unacceptedItem.optJSONObject(i);
			LinearLayout itemView = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.item_unaccepted, null);
			TextView nameText = (TextView) itemView
					.findViewById(R.id.goods_name_text);
			TextView reasonText = (TextView) itemView
					.findViewById(R.id.reason_text);
			nameText.setText(item.optString("product_name"));
			reasonText.setText("原因："+item.optString("product_reason"));
			unacceptedLayout.addView(itemView);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On RESULT_OK this screen closes. Any other result, such as backing out of the price
		// screen, keeps it open with its current data.
		if(resultCode==RESULT_OK){
			finish();
		}
	}
}
