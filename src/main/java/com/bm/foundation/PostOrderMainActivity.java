/*
 * Shows a pull-to-refresh, load-more list of consignment orders. Each row has an order number, a
 * time, a count, the state text and up to two action buttons whose labels depend on the order
 * state. initView puts an ArrayAdapter over listData into the XListView, and MyListItem draws each
 * row. requestData then fills listData and tells the list whether another page may exist.
 * onRefresh resets page to 0 so the next batch replaces the rows, and onLoadMore increments it so
 * the batch is appended; both paths end in stopLoad, which saves the refresh time and stops the
 * XListView's loading indicators.
 */
package com.bm.foundation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.Entity.Order;
import com.bm.easterstreet.order.SaleOrderDetailsActivity;
import com.bm.util.LocalDataUtil;
import com.bm.util.MUtils;
import com.bm.widget.xlistview.ListItem;
import com.bm.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import me.garsalix.easterstreet.R;

/**
 * 寄售单主界面
 */
public class PostOrderMainActivity extends Activity implements View.OnClickListener ,XListView.IXListViewListener{
	private XListView listview_postorders;
	private ImageView backImg;
	private static String TAG = "SaleOrderMainActivity";
	/**
	 * True when the last batch held at least pagesize items; it is passed to setPullLoadEnable to
	 * show or hide the load-more footer.
	 */
	private boolean isMore = false;
	private List<Order> list;
	/**
	 * The rows on screen. The adapter and MyListItem both hold this same list object, so it must
	 * be changed in place with clear and addAll, never reassigned.
	 */
	private List<Order> listData = new ArrayList<Order>();
	/**
	 * Zero-based page counter; while it is 0, requestData clears the old rows before adding the
	 * new batch.
	 */
	private int page = 0;
	/**
	 * The threshold for isMore: a batch of 5 or more enables load-more, and a smaller one disables
	 * it.
	 */
	private int pagesize = 5;
	private ArrayAdapter<Order> adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_order_main);
		initView();
		requestData();
	}
	private void initView(){
		listview_postorders = (XListView)this.findViewById(R.id.post_sale_order_list);
		listview_postorders.setXListViewListener(this);
		// The adapter hands row building to MyListItem. Resource id 0 is passed because getView is
		// overridden and the adapter never inflates anything itself.
		final MyListItem item = new MyListItem(listData);
		listview_postorders.setAdapter(adapter = new ArrayAdapter<Order>(this, 0, listData) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return item.getView(position, convertView, parent);
			}
		});
		
		this.backImg = (ImageView)this.findViewById(R.id.back_last);
		this.backImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_last:
			this.finish();
			break;
		default:
			break;
		}
	}
	private void requestData(){
		// Each call builds a fresh batch of five orders with states 0, 1, 2, 3 and 0. Five reaches
		// pagesize, so load-more stays enabled and every onLoadMore appends five more rows.
		list = new ArrayList<Order>();
        Order order1 = new Order();
        order1.setOrderId("od1");
        order1.setOrderNumber("od1");
        order1.setOrderState(0);
        order1.setTime("2016_2_5 23:23");
        order1.setCount("5");
        
        Order order2 = new Order();
        order2.setOrderId("od1");
        order2.setOrderNumber("od1");
        order2.setOrderState(1);
        order2.setTime("2016_2_5 23:23");
        order2.setCount("5");
        
        Order order3 = new Order();
        order3.setOrderId("od1");
        order3.setOrderNumber("od1");
        order3.setOrderState(2);
        order3.setTime("2016_2_5 23:23");
        order3.setCount("5");
        
        Order order4 = new Order();
        order4.setOrderId("od1");
        order4.setOrderNumber("od1");
        order4.setOrderState(3);
        order4.setTime("2016_2_5 23:23");
        order4.setCount("5");
        
        Order order5 = new Order();
        order5.setOrderId("od1");
        order5.setOrderNumber("od1");
        order5.setOrderState(0);
        order5.setTime("2016_2_5 23:23");
        order5.setCount("5");
        
        list.add(order1);
        list.add(order2);
        list.add(order3);
        list.add(order4);
        list.add(order5);
		//这里模拟一段请求数据
		if (list != null && list.size() > 0) {
			// The first page (the first request, or one after onRefresh) replaces the rows; later
			// pages are appended.
			if (page == 0) {
				listData.clear();
			}
			listData.addAll(list);
			adapter.notifyDataSetChanged();
			// Example: a batch of 5 with pagesize 5 sets isMore to true; a batch of 3 would set it
			// to false and hide the footer.
			if ( list != null && list.size() >= pagesize) {
				isMore = true;
			} else {
				isMore = false;
			}
		}
		// This also runs when the batch is empty, so isMore keeps its earlier value, which is
		// false right after onRefresh.
		listview_postorders.setPullLoadEnable(isMore);
		// Must run after every request, or the header or footer spinner stays visible.
		stopLoad();
	}

	@Override
	public void onRefresh() {
		// Back to the first page, whose rows replace the list.
		page = 0;
		// Sets the header's time label from MUtils, keyed by TAG, the same key stopLoad saves the
		// time under.
		listview_postorders.setRefreshTime(MUtils.getFriendlyTime(PostOrderMainActivity.this,TAG));
		// Cleared before the request, so an empty first page leaves load-more disabled.
		isMore = false;
		requestData();
	}

	@Override
	public void onLoadMore() {
		// A page above 0 makes requestData append its batch instead of replacing the rows.
		page++;
		requestData();
	}
	private void stopLoad(){
		// Stores the current time under TAG so the next refresh label can show it.
		LocalDataUtil.saveTime(this,TAG);
		listview_postorders.stopRefresh();
		listview_postorders.stopLoadMore();
	}
	 /**
	  * Caches the six TextViews of one inflated sale_order_item row. It is stored as the row's tag
	  * so a recycled row skips findViewById.
	  */
	 class ViewHolder{
        TextView OrderNumber_tv;
        TextView time_tv;
        TextView count_tv;
        TextView state_tv;
        TextView order_do_1_tv;
        TextView order_do_2_tv;
       
    }
	 /**
	  * Handles taps on a row's two action buttons and its state text. It holds both buttons so
	  * that pressing one gives it order_state_bk and resets the other to frame_red_control.
	  */
	 class myOnClickListener implements View.OnClickListener
	 {
		 private TextView do_1_tv;
		 private TextView do_2_tv;
		 private Order order;
		 public myOnClickListener(Order order,TextView do1_tv,TextView do2_tv)
		 {
			 this.do_1_tv = do1_tv;
			 this.do_2_tv = do2_tv;
			 this.order = order;
		 }
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.order_do_1_tv:
			    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_state_bk));
				this.do_2_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.frame_red_control));
				break;
			case R.id.order_do_2_tv:
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_state_bk));
				this.do_1_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.frame_red_control));
				break;
			case R.id.order_state_tv:
				Intent intent =null;
				// States 0 through 3 each start SaleOrderDetailsActivity without extras; any other
				// state does nothing.
				switch (order.getOrderState()) {
				case 0://填写物流
					intent = new Intent(PostOrderMainActivity.this,SaleOrderDetailsActivity.class);
					PostOrderMainActivity.this.startActivity(intent);
					break;
				case 3:
					intent = new Intent(PostOrderMainActivity.this,SaleOrderDetailsActivity.class);
					PostOrderMainActivity.this.startActivity(intent);
					break;

	            case 2:
	            case 1:
					intent = new Intent(PostOrderMainActivity.this,SaleOrderDetailsActivity.class);
					PostOrderMainActivity.this.startActivity(intent);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			
		}
		 
	 }
	    /**
	     * Row renderer that reads the shared listData by position.
	     */
	    class MyListItem implements ListItem {
	       private List<Order> list;
	       public MyListItem(List<Order> list) {
			 this.list = list;
		   }
	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	        	Order info = list.get(position);
	            ViewHolder holder = null;
	            // The holder and the listeners are created only when a row is first inflated; a
	            // recycled row takes its holder back from the tag.
	            if (convertView == null) {
	                convertView = getLayoutInflater().inflate(R.layout.sale_order_item, parent, false);
	                holder = new ViewHolder();
	                holder.OrderNumber_tv = (TextView)convertView.findViewById(R.id.order_number);
	                holder.time_tv = (TextView)convertView.findViewById(R.id.order_time);
	                holder.count_tv = (TextView)convertView.findViewById(R.id.sale_count);
	                holder.state_tv = (TextView)convertView.findViewById(R.id.order_state_tv);
	                holder.order_do_1_tv = (TextView)convertView.findViewById(R.id.order_do_1_tv);
	                holder.order_do_2_tv = (TextView)convertView.findViewById(R.id.order_do_2_tv);
	                holder.order_do_1_tv.setOnClickListener(new myOnClickListener(info, holder.order_do_1_tv, holder.order_do_2_tv));
	                holder.order_do_2_tv.setOnClickListener(new myOnClickListener(info, holder.order_do_1_tv, holder.order_do_2_tv));
	                holder.state_tv.setOnClickListener(new myOnClickListener(info, holder.order_do_1_tv, holder.order_do_2_tv));
	                convertView.setTag(holder);
	            } else {
	                holder = (ViewHolder) convertView.getTag();
	            }
	            if (info != null) {
	                holder.OrderNumber_tv.setText(info.getOrderNumber());
	                holder.time_tv.setText(info.getTime());
	                holder.count_tv.setText(info.getCount());
	                holder.state_tv.setText(info.getOrderState_string());
	                // Reset to visible first, because a recycled row may have had this button
	                // hidden by state 1 or 2.
	                holder.order_do_1_tv.setVisibility(View.VISIBLE);
	                // State 0 shows logistics and cancel, state 3 shows delete and details, and
	                // states 1 and 2 hide the first button. Any other state leaves whatever labels
	                // the recycled row already had.
	                switch (info.getOrderState()) {
					case 0:
						holder.order_do_1_tv.setText("填写物流");
						holder.order_do_2_tv.setText("取消订单");
						break;
					case 3:
						holder.order_do_1_tv.setText("删除订单");
						holder.order_do_2_tv.setText("订单详情");
						break;
					case 1:
						holder.order_do_1_tv.setVisibility(View.GONE);
						holder.order_do_2_tv.setText("查看评估结果");
						break;
					case 2:
						holder.order_do_1_tv.setVisibility(View.GONE);
						holder.order_do_2_tv.setText("订单详情");
						break;									
					default:
						break;
					}
	                
	            }
	            return convertView;
	        }
 
	}
 
}
