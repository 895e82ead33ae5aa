/*
 * Requests recommendation data through ShoppingMailService and shows the items in a grid. Both
 * requests share one callback, which tells the responses apart by their "what" code. Only code 18
 * with status 0 fills the grid. Each price is shown with ".00" added when it has no decimal point.
 * Failed requests are ignored, so the grid stays empty.
 */
package com.bm.foundation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.bm.BaseAdapter.CommonAdapter;
import com.bm.BaseAdapter.ViewHolder;
import com.bm.Entity.Close;
import com.bm.Entity.RecommdItemInfoEnty;
import com.bm.functionModule.login.ShoppingMailService;
import com.bm.volley.ServiceResponseCallback;

import java.util.List;

import me.garsalix.easterstreet.R;

public class MyCollectionActivity extends Activity  implements View.OnClickListener{
	private ImageView back_last;  
	private GridView goodsGird;
	List<RecommdItemInfoEnty.DateEnty> datas;
	List<Close> dates;
	private CommonAdapter<RecommdItemInfoEnty.DateEnty> adapter_character;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collection);
		initView();
		requestData();
	}
	private void initView() {
		goodsGird = (GridView)findViewById(R.id.mitem); 
		back_last = (ImageView) findViewById(R.id.back_last);
		back_last.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_last:
			finish();
			break;
		case R.id.space_tv:
			finish();
			break;
		case R.id.delete_img:
			finish();
			break;
		default:
			break;
		}
		
	}

	private void requestData() {
		// Both calls go out at once and may complete in either order; the callback does not depend
		// on which arrives first.
		ShoppingMailService.getInstance().get1rdRecommendList(callback);
		ShoppingMailService.getInstance().getAdvert(callback);
	}
	
	

	/**
	 * An empty or missing list leaves the grid as it was. Each call builds a fresh adapter over
	 * the current list.
	 */
	protected void fillGridView() {
		if (datas != null && datas.size() >= 1) {
							adapter_character = new CommonAdapter<RecommdItemInfoEnty.DateEnty>(
									this, datas, R.layout.product_simple_item) {
									@Override
									public void convert(ViewHolder helper,
											RecommdItemInfoEnty.DateEnty item) {
										helper.setImg(R.id.product_img,
												item.image_default);
										helper.setText(R.id.product_descrp, item.name);
										String mprice = item.price;
										// A price with no decimal point gets ".00": "12" becomes
										// "12.00", while "12.5" stays as it is.
										if (mprice.indexOf(".") == -1) {
											mprice = mprice + ".00";
										}
										helper.setText(R.id.product_price, mprice);
									}
									};
								
									goodsGird.setAdapter(adapter_character);
						}
	}

	
	ServiceResponseCallback<RecommdItemInfoEnty> callback = new ServiceResponseCallback<RecommdItemInfoEnty>() {
		public void done(int what, RecommdItemInfoEnty response) {
			// Responses with a non-zero status are dropped without any message.
			if (response.status == 0) {
				switch (what) {
				// only the recommend list response fills the grid
				case 18:
					datas = response.data;
					fillGridView();
					break;
				default:
					break;
			}
			}
		}
		
		public void error(int what, String errorMsg) {
		}
	};
}
