/*
 * Shows a product list for a search keyword and category passed in the launching Intent, with four
 * sort tabs (newest, price, sales, popularity) that each swap a different list fragment into one
 * container. The tabs and fragments are set up once, on the first onStart, and setup ends by
 * selecting the first tab. Every tab click first resets all four tab headers through resetList. It
 * then highlights its own header and commits a replace transaction, so one fragment and one
 * highlighted tab are shown at a time.
 */
package com.bm.foundation;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.fragment.OrderByNewFragment;
import com.bm.fragment.OrderByPapularFragment;
import com.bm.fragment.OrderByPriceFragment;
import com.bm.fragment.OrderBySaleFragment;

import java.util.ArrayList;
import java.util.List;

import me.garsalix.easterstreet.R;

/**
 * 搜索界面
 * */
public class SearchListActivity extends FragmentActivity implements View.OnClickListener{	
	//后退
		ImageView  back;
		//标题
		TextView  title;	
		//切换frment 
		FragmentTransaction transation;        
		/**
		 * Non-null only after initData has run, and initData uses it as its run-once guard.
		 */
		FragmentManager manager; 
		List<Fragment> fragmetns;      
		//发布最新的父view       	
		LinearLayout orderNewLine;
		//发布最新的textView
		TextView orderNewTx;
		//价格最新
		LinearLayout priceLine;
		TextView price_tx;
		//销量最新
		LinearLayout saleLine;
		TextView sale_tx;
		//人气最新
		LinearLayout papularLine;
		TextView papular_tx;
		
		/**
		 * The four tab header layouts, in the order newest, price, sales, popularity. resetList
		 * expects each one to hold its label TextView at child 0 and its underline LinearLayout at
		 * child 1.
		 */
		List<RelativeLayout> clickList;
		/**
		 * 发布最新的碎
		 * */
		protected Fragment orderByNewFrag;
		/**
		 * 价格最新的Fragement
		 * */
		protected Fragment orderByPriceFrag;
		/**
		 * 销量最新的Fragement
		 * */
		protected Fragment orderBySaleFrag;
		
		/**
		 * 人气最新的Fragement
		 * */
		protected Fragment orderByPapularFrag;
		
		//搜索关键字
		String  key = "";
		//分类id
		String category_id = "";
		

		@Override
		protected void onCreate(Bundle savedInstanceState) {			
			setContentView( R.layout.search_main );
			// getStringExtra yields null when the extra is absent, which replaces the empty-string
			// defaults. These values are only read later, in putArags, so they must be set before
			// onStart.
			key = getIntent().getStringExtra("key");
			category_id = getIntent().getStringExtra("category_id");
			initView();
			super.onCreate(savedInstanceState);
		}
		
		@Override
		protected void onStart() {
			// onStart runs on every return to the foreground, but initData returns at once after
			// its first call because manager is then set, so tabs and fragments are not rebuilt.
			initData();
			
			super.onStart();
		}

		private void initView(){
			back = (ImageView) findViewById( R.id.back_last );
			title = (TextView) findViewById(R.id.center_title);
			
			back.setOnClickListener( this );
			title.setText("商品列表");
			
			
		}
		
		private  void initData(){
			if (manager != null) {
				return;
			}
			manager = getSupportFragmentManager();
			orderNewTx = (TextView) findViewById(R.id.order_new_tx);
			orderNewLine = (LinearLayout) findViewById(R.id.order_new_line);
			price_tx = (TextView) findViewById(R.id.price_tx);
			priceLine = (LinearLayout) findViewById(R.id.price_line);
			sale_tx = (TextView) findViewById(R.id.sale_tx);
			saleLine = (LinearLayout) findViewById(R.id.sale_line);
			papular_tx = (TextView) findViewById(R.id.papular_tx);
			papularLine = (LinearLayout) findViewById(R.id.papular_line);
			clickList = new ArrayList<RelativeLayout>();
			// The order of these ids fixes the order of clickList, so index 0 is the newest tab
			// that is selected below.
			for (int id : new int[] { R.id.orderby_new, R.id.by_price, R.id.sales, R.id.popularity }) {
				clickList.add((RelativeLayout) findViewById(id));
				findViewById(id).setOnClickListener(this);
			}
			orderByNewFrag = new OrderByNewFragment();
			orderByPriceFrag = new OrderByPriceFragment();
			orderBySaleFrag = new OrderBySaleFragment();
			orderByPapularFrag = new OrderByPapularFragment();
			// Arguments are attached before the first onClick commits any fragment, because
			// setArguments is meant to be called before a fragment is added.
			putArags();
			// Going through the click handler shows the newest-first list and highlights its
			// header, the same as a tap would.
			onClick(clickList.get(0));
		}
		
		/** Each tab's fragment gets its sort order (the codes Goods GetGoodsList takes), key and category_id. */
		protected void putArags() {
			// orders[i] pairs with frags[i], so newest gets "1", price "2", sales "4" and
			// popularity "5". Each fragment gets its own Bundle carrying the same key and
			// category_id.
			String[] orders = { "1", "2", "4", "5" };
			Fragment[] frags = { orderByNewFrag, orderByPriceFrag, orderBySaleFrag, orderByPapularFrag };
			for (int i = 0; i < frags.length; i++) {
				Bundle args = new Bundle();
				args.putString("order", orders[i]);
				args.putString("key", key);
				args.putString("category_id", category_id);
				frags[i].setArguments(args);
			}
		}
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
				// The back button ends the activity, and the four tab cases below all follow one
				// pattern.
				case R.id.back_last:
					finish();
					break;
					
				case R.id.orderby_new:
					// Clearing every header first leaves only the tapped tab highlighted.
					resetList();
					
					orderNewTx.setTextColor(Color.parseColor("#81D741"));
					orderNewLine.setVisibility(View.VISIBLE);
					// Each switch needs a fresh transaction because a committed one cannot be
					// reused, and replace removes whatever fragment sits in search_layout.
					transation = manager.beginTransaction();		
					transation.replace(R.id.search_layout, orderByNewFrag);
					transation.commit();
					break;
					
				case R.id.by_price:		
					resetList();
					price_tx.setTextColor(Color.parseColor("#81D741"));
					priceLine.setVisibility(View.VISIBLE);
					transation = manager.beginTransaction();		
					transation.replace(R.id.search_layout, orderByPriceFrag);
					transation.commit();					
					break;
					
				case R.id.sales:
					resetList();
					sale_tx.setTextColor(Color.parseColor("#81D741"));
					saleLine.setVisibility(View.VISIBLE);
					transation = manager.beginTransaction();		
					transation.replace(R.id.search_layout, orderBySaleFrag);
					transation.commit();								
					
					break;
					
				case R.id.popularity:
					resetList();
					papular_tx.setTextColor(Color.parseColor("#81D741"));
					papularLine.setVisibility(View.VISIBLE);
					transation = manager.beginTransaction();		
					transation.replace(R.id.search_layout, orderByPapularFrag);
					transation.commit();					
					break;
			
			}
				
		}
		
		/**
		 * Sets every tab label to the unselected color and hides every underline, reaching them by
		 * child position rather than by id.
		 */
		private void resetList(){
			int len = clickList.size();
			for(int i = 0;i<len;i++){
				RelativeLayout layout = clickList.get(i);
				TextView tx = (TextView) layout.getChildAt(0);
				tx.setTextColor(Color.parseColor("#a0000000"));
				LinearLayout line = (LinearLayout) layout.getChildAt(1);
				line.setVisibility(View.GONE);
			}
		}


	}
