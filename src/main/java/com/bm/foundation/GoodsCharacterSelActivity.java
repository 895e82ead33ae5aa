/*
 * Lets the user pick a size, colour and quantity for the goods passed as JSON in the "goods"
 * extra, then adds that variant to the cart. initView shows the prices and first image, builds one
 * size button per key of arrClass.classCategories, and selects the first size. sizeChanged
 * highlights that size, rebuilds the colour buttons from its entries and selects the first colour.
 * addToCart uses the selected size and colour keys to find product_class_id and posts it with the
 * goods id and quantity, finishing with RESULT_OK on success. Each button carries its JSON key as
 * its tag, which its click handler passes back.
 */
package com.bm.foundation;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.base.easterstreet.EasterStreetObject;
import com.bm.util.AppUtils;
import com.bm.util.ToastUtil;
import com.bm.util.Util;
import com.bm.volley.BMResponseCallback;
import com.bm.volley.VolleyHttpClient;

import java.util.Map;

import me.garsalix.easterstreet.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsCharacterSelActivity extends Activity implements OnClickListener {
	private ImageView cancel_share_img;

	LinearLayout colorLayout;
	LinearLayout sizeValuesLayout;
	LinearLayout colorValuesLayout;
	JSONObject goodsInfo;
	/**
	 * Keys of the current colour and size buttons, set only by colorChanged and sizeChanged and
	 * read by addToCart to index classCategories[size][color].
	 */
	String selectedColor;
	String selectedSize;
	private ImageView goodsImage;
	/**
	 * Holds the quantity as text; editQuantity parses it with Integer.parseInt, so it must hold a
	 * whole number.
	 */
	TextView quantityText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.goods_character_select);
		colorLayout = (LinearLayout)findViewById(R.id.layout_color);
		sizeValuesLayout = (LinearLayout)findViewById(R.id.size_values_layout);
		colorValuesLayout = (LinearLayout)findViewById(R.id.color_values_layout);
		try {
			goodsInfo = new JSONObject(getIntent().getStringExtra("goods"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		initView();
	}

	/**
	 * Stores the key, then restyles every colour button: the one whose tag equals it gets the
	 * selected drawable and white text, and the rest get the unselected drawable and gray text.
	 */
	void colorChanged(String colorKey) {
		selectedColor = colorKey;
		for (int i = 0; i < colorValuesLayout.getChildCount(); i++) {
			TextView button = (TextView)colorValuesLayout.getChildAt(i);
			if (button.getTag().equals(selectedColor)) {
				button.setBackground(getResources().getDrawable(R.drawable.goods_property_selected));
				button.setTextColor(getResources().getColor(R.color.white));
			} else {
				button.setBackground(getResources().getDrawable(R.drawable.goods_property_unselected));
				button.setTextColor(getResources().getColor(R.color.gray));
			}
		}
	}

	/**
	 * Restyles the size buttons the same way, then rebuilds the colours from
	 * classCategories[sizeKey]. For example, {"S": {"1": …, "2": …}} with key "S" yields buttons
	 * tagged "1" and "2", and "1" is then selected.
	 */
	void sizeChanged(String sizeKey) {
		selectedSize = sizeKey;
		for(int i=0;i<sizeValuesLayout.getChildCount();i++) {
			TextView button = (TextView)sizeValuesLayout.getChildAt(i);
			if (button.getTag().equals(selectedSize)) {
				button.setBackground(getResources().getDrawable(R.drawable.goods_property_selected));
				button.setTextColor(getResources().getColor(R.color.white));
			} else {
				button.setBackground(getResources().getDrawable(R.drawable.goods_property_unselected));
				button.setTextColor(getResources().getColor(R.color.gray));
			}
		}
		try{
			// 按所选尺码重建颜色按钮
			JSONObject sizeObject = goodsInfo.getJSONObject("arrClass").getJSONObject("classCategories");
			JSONArray colorValues = sizeObject.getJSONObject(sizeKey).names();
			// Cleared first so that switching size replaces the colour buttons instead of
			// appending to them.
			colorValuesLayout.removeAllViews();
			for (int i = 0; i < colorValues.length(); i++) {
				String key = colorValues.getString(i);
				TextView button = new TextView(this);
				button.setText(sizeObject.getJSONObject(sizeKey).getJSONObject(key).getString("color_name"));
				button.setBackground(getResources().getDrawable(R.drawable.goods_property_unselected));
				// Each button is 150 pixels wide and as tall as its row.
				colorValuesLayout.addView(button, new DrawerLayout.LayoutParams(150, DrawerLayout.LayoutParams.MATCH_PARENT));
				button.setTag(key);
				button.setGravity(Gravity.CENTER);
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						colorChanged((String)v.getTag());
					}
				});
			}
			// Selecting the first colour keeps selectedColor valid under the newly chosen size
			// before addToCart reads it.
			colorChanged(colorValues.getString(0));
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void initView()
	{
		cancel_share_img = (ImageView) findViewById(R.id.cancel_share);		
		cancel_share_img.setOnClickListener(this);
		
		goodsImage = (ImageView) findViewById(R.id.goods_image);
		TextView priceText = (TextView) findViewById(R.id.price_text);
		TextView easterPriceText = (TextView) findViewById(R.id.easter_price_text);
		try {
			priceText.setText(goodsInfo.getString("price"));
			easterPriceText.setText(goodsInfo.getString("point_price"));
			Util.displayImage(goodsInfo.getJSONArray("goods_images").getString(0), goodsImage);
			final JSONObject sizeObject = goodsInfo.getJSONObject("arrClass").getJSONObject("classCategories");
			final JSONArray values = sizeObject.names();
			sizeValuesLayout.removeAllViews();
			for (int i = 0; i < values.length(); i++) {
				String key = values.getString(i);
				TextView button = new TextView(this);
				// The label comes from classSize under the same key, so both objects must share
				// keys. A missing key throws JSONException, which stops building the remaining
				// size buttons.
				String value = goodsInfo.getJSONObject("arrClass").getJSONObject("classSize").getString(key);
				button.setText(value);
				button.setGravity(Gravity.CENTER);
				sizeValuesLayout.addView(button, new DrawerLayout.LayoutParams(150, DrawerLayout.LayoutParams.MATCH_PARENT));
				button.setTag(key);
				button.setBackground(getResources().getDrawable(R.drawable.goods_property_unselected));
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						sizeChanged((String)v.getTag());
					}
				});
			}
			// Selecting the first size also triggers the colour rebuild, so a size and colour are
			// selected from the start.
			sizeChanged(values.getString(0));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// These run after the try, so the quantity and OK buttons are wired even if the JSON setup
		// failed.
		quantityText = (TextView)findViewById(R.id.quantity_text);
		findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.increase_button).setOnClickListener(this);
		findViewById(R.id.decrease_button).setOnClickListener(this);
	}
	
	void addToCart() {
		try {
			// With size "S" and colour "1", this reads classCategories.S.1.product_class_id and
			// sends it as goods_class_id.
			String pid = goodsInfo.getJSONObject("arrClass").getJSONObject("classCategories").getJSONObject(selectedSize).getJSONObject(selectedColor).getString("product_class_id");
			String goodsID = goodsInfo.getString("goods_id");
			Map<String, String> params = EasterStreetObject.createParams();
			params.put("goods_id", goodsID);
			params.put("quantity", quantityText.getText().toString());
			params.put("goods_class_id", pid);
			String url = AppUtils.getApiURL("goods", "addcart");
			VolleyHttpClient.post(url, params, new BMResponseCallback() {
				@Override
				public void done(int what, JSONObject response) {
					// On error the screen stays open and shows the server's message.
					setResult(Activity.RESULT_OK, null);
					GoodsCharacterSelActivity.this.finish();
				}

				@Override
				public void error(int what, String errorMsg) {
					ToastUtil.show(GoodsCharacterSelActivity.this, errorMsg, Toast.LENGTH_LONG);
				}
			}, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decreasing "1" gives 0, which is clamped back to 1; increasing has no upper bound.
	 */
	void editQuantity(boolean increase) {
		int quantity = Integer.parseInt(quantityText.getText().toString());
		if (increase) {
			quantity++;
		} else {
			quantity--;
			if (quantity < 1) {
				quantity = 1;
			}
		}
		quantityText.setText("" + quantity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_share:
			finish();
			break;
		case R.id.ok:
			{
				addToCart();
			}
			break;
		case R.id.increase_button:
			{
				editQuantity(true);
			}
			break;
		case R.id.decrease_button:
			{
				editQuantity(false);
			}
			break;
		}
	}
}
