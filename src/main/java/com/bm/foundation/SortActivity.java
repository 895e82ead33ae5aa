/*
 * Shows a product sort screen with four filter headers built in code, a second row of options that
 * opens under a tapped header, and a grid of recommended products. onCreate must set the content
 * view and run initView before requestCharacter and requestData, because both use the views found
 * there. Both service requests report to one callback, which fills the grid only for request code
 * 18 with status 0. Each header's "more" icon gets an OnClickGoodsCharacter that shares the second
 * row and the last-tapped header id with the other headers.
 */
package com.bm.foundation;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.bm.BaseAdapter.CommonAdapter;
import com.bm.BaseAdapter.ViewHolder;
import com.bm.Entity.Close;
import com.bm.Entity.RecommdItemInfoEnty;
import com.bm.Entity.goodsCharacter;
import com.bm.functionModule.login.ShoppingMailService;
import com.bm.util.DensityUtils;
import com.bm.volley.ServiceResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.garsalix.easterstreet.R;

public class SortActivity extends Activity implements View.OnClickListener {
	private LinearLayout goods_character_layoout;
	private Map characterMap = new HashMap();
	/**
	 * Static, so the last tapped header id is kept across instances of this activity.
	 */
	private static int lastCharacterId = 0;
	private LinearLayout layout2;
	private GridView goodsGird;
	List<RecommdItemInfoEnty.DateEnty> datas;
	List<Close> dates;
	private CommonAdapter<RecommdItemInfoEnty.DateEnty> adapter;
	private ImageView back_last ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.goods_sort_layout);
		initView();
		requestCharacter();
		requestData();
	}

	private void initView() {
		goods_character_layoout = (LinearLayout) findViewById(R.id.goods_character_layoout);
		goodsGird = (GridView) findViewById(R.id.mitem);
		back_last = (ImageView) findViewById(R.id.back_last);
		back_last.setOnClickListener(this);

	}

	/**
	 * 请求商品特征
	 */
	private void requestCharacter() {
		// Builds the headers only when the container is empty, so a repeat call does not add a
		// second row.
		if (goods_character_layoout.getChildCount() <= 0) {
			List<goodsCharacter> charName = new ArrayList<goodsCharacter>();
			goodsCharacter g_1 = new goodsCharacter();
			g_1.setName("所有尺码");
			g_1.setId(1);
			goodsCharacter g_2 = new goodsCharacter();
			g_2.setName("所有成色");
			g_2.setId(2);
			goodsCharacter g_3 = new goodsCharacter();
			g_3.setName("价格");
			g_3.setId(3);
			goodsCharacter g_4 = new goodsCharacter();
			g_4.setName("分类");
			g_4.setId(4);
			charName.add(g_1);
			charName.add(g_2);
			charName.add(g_3);
			charName.add(g_4);
			LinearLayout layout = new LinearLayout(
					goods_character_layoout.getContext());
			LayoutParams param = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layout.setOrientation(LinearLayout.HORIZONTAL);

			int padding = DensityUtils.dp2px(5);
			param.setMargins(padding, padding, padding, padding);
			layout.setLayoutParams(param);
			goods_character_layoout.addView(layout);
			DensityUtils.dp2px(32);
			// MATCH_PARENT width with weight 1 makes the four headers share the row.
			LayoutParams ctllay = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			ctllay.weight = 1;
			ctllay.gravity = Gravity.CENTER;
			for (int i = 0; i < 4; i++) {
				LinearLayout llv = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.character_item, null);
				llv.setLayoutParams(ctllay);
				TextView characterName = (TextView) llv
						.findViewById(R.id.character_name);
				characterName.setText(charName.get(i).getName());
				ImageView more = (ImageView) llv.findViewById(R.id.more);
				// Only the "more" icon opens the second row. The listener gets the header's layout
				// and its fixed id, 1 to 4.
				more.setOnClickListener(new OnClickGoodsCharacter(llv, charName
						.get(i).getId()));
				layout.addView(llv);
			}
		}

	}

	/**
	 * 请求数据
	 */
	private void requestData() {
		// Both requests use the same callback; the "what" code tells them apart.
		ShoppingMailService.getInstance().get1rdRecommendList(
				callback);
		ShoppingMailService.getInstance().getAdvert(callback);
	}

	/**
	 * 回调
	 */
	ServiceResponseCallback<RecommdItemInfoEnty> callback = new ServiceResponseCallback<RecommdItemInfoEnty>() {

		@Override
		public void done(int what, RecommdItemInfoEnty response) {

			if (response.status == 0) {// 请求成功
				
				// Responses with any other code, including the advert request, are dropped, as are
				// those with a non-zero status.
				if (what == 18) {	// 1st recommend
					datas = response.data;
					fillGridView();
				}
			}
		}

		@Override
		public void error(int what, String errorMsg) {

		}
	};

	/**
	 * 填充数据
	 */
	protected void fillGridView() {
		// A null or empty list leaves any earlier adapter in place.
		if (datas == null || datas.size() < 1)
			return;

		adapter = new CommonAdapter<RecommdItemInfoEnty.DateEnty>(this, datas, R.layout.product_simple_item) { 
			
			@Override
			public void convert(ViewHolder helper, RecommdItemInfoEnty.DateEnty item) {
				helper.setImg(R.id.product_img, item.image_default);
				helper.setText(R.id.product_descrp, item.name);
				String mprice = item.price;
				// Prices without a decimal point get ".00", so "120" shows as "120.00". "99.5" has
				// a point and stays as it is.
				if (mprice.indexOf(".") == -1) {
					mprice = mprice + ".00";
				}
				helper.setText(R.id.product_price,mprice) ;
			}

		};
		goodsGird.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {
		case R.id.back_last: {
			finish();
		}
		break;

		default:
			break;
		}
	}

	/**
	 * The same header toggles the second row's visibility; a different header clears the row,
	 * rebuilds it and shows it. The options use this listener too, so tapping one hides the row.
	 */
	class OnClickGoodsCharacter implements View.OnClickListener {
		private int characterId;
		private LinearLayout layout;

		public OnClickGoodsCharacter(LinearLayout layout, int characterId) {
			this.layout = layout;
			this.characterId = characterId;
		}

		@Override
		public void onClick(View view) {

			int height = DensityUtils.dp2px(32);
			// 初始化二级菜单布局按钮
			LayoutParams ctllay = new LayoutParams(0, height);
			ctllay.weight = 1;
			ctllay.gravity = Gravity.CENTER;
			// The second row is created once, on the first tap, and added below the headers. Later
			// taps reuse it.
			if (layout2 == null) {
				layout2 = new LinearLayout(layout.getContext());
				LayoutParams param2 = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				layout2.setOrientation(LinearLayout.HORIZONTAL);
				int padding = DensityUtils.dp2px(5);
				param2.setMargins(padding, padding, padding, padding);
				goods_character_layoout.addView(layout2, param2);
			} else if (lastCharacterId == characterId) {
				if (layout2.getVisibility() == View.VISIBLE) {
					layout2.setVisibility(View.GONE);
					return;
				} else {
					layout2.setVisibility(View.VISIBLE);
					return;
				}
			} else {
				// A different header replaces the old options.
				layout2.removeAllViews();
				layout2.setVisibility(View.VISIBLE);
			}
			characterMap.clear();
			for (int i = 0; i < 4; i++) {
				// 动态添加二级菜单
				TextView txt = new TextView(layout.getContext());
				txt.setLayoutParams(ctllay);
				txt.setText("特点" + (i + 7));
				txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				txt.setGravity(Gravity.CENTER);
				txt.setTextColor(layout.getContext().getResources().getColor(R.color.black));
				// The options get ids 7 to 10, matching the numbers in their labels.
				txt.setId(i + 7);
				txt.setOnClickListener(this);
				 layout2.addView(txt, ctllay);
			
			}
			// Stored only after a rebuild, so the next tap on the same header takes the toggle
			// branch.
			lastCharacterId = characterId;
		}

	}

}
