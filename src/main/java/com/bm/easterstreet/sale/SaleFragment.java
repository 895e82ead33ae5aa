/*
 * Builds the sale form: three tier buttons filled from the "sale/index" reply, a quantity picker
 * made of numbered labels plus a seek bar, and two price ranges scaled by quantity. onCreateView
 * wires the views, then requests sale info. The reply's data object is stored in saleInfo, and
 * refreshUI then shows the banner, labels the tier buttons and selects the first one. That
 * selection sets buttonInfo and computes prices. count and buttonInfo are the shared state read by
 * calculatePrice and by the confirm button, which passes count on to WantSaleActivity.
 */
package com.bm.easterstreet.sale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bm.base.easterstreet.EasterStreetObject;
import com.bm.foundation.WantSaleActivity;
import com.bm.util.AppUtils;
import com.bm.util.DeviceUtil;
import com.bm.util.ToastUtil;
import com.bm.util.Util;
import com.bm.volley.BMResponseCallback;
import com.bm.volley.VolleyHttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Map;

import me.garsalix.easterstreet.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleFragment extends Fragment implements View.OnClickListener{
	private View view;
	TextView pettyBrandButton;
	TextView inclusiveSaleBrandButton;
	TextView internationBrandButton;
	private TextView ok_tv;
	private Context context;
	ImageView saleNoticeImage;
	LinearLayout saleInfoButton;
	
	/**
	 * JSON of the selected tier, taken from its button's tag. It is null until refreshUI selects a
	 * tier, and while null calculatePrice does nothing.
	 */
	JSONObject buttonInfo;
	
	TextView priceText;
	TextView easterPriceText;
	/**
	 * The chosen quantity, starting at 1; it matches seek bar progress plus one.
	 */
	int count = 1;
	SeekBar quantitySeeker;
	/**
	 * The data object from the last sale/index reply. refreshUI reads images and evaluate_option
	 * from it.
	 */
	JSONObject saleInfo;

	TextView clothCountText;
	
	@Override
	public void onAttach(Activity activity) {
		// Kept for the error toast and the confirm intent.
		context = activity;
		super.onAttach(activity);
	}
	
	/**
	 * Posts with request code 1. On success it stores the data object and redraws; a reply without
	 * data only prints the exception. On failure it shows the server's message as a long toast.
	 */
	void getSaleInfo(){
		Map<String, String> params = EasterStreetObject.createParams();
		String url = AppUtils.getApiURL("sale", "index");
		VolleyHttpClient.post(url, params, new BMResponseCallback() {

			@Override
			public void done(int what, JSONObject response) {
				try {
					saleInfo = response.getJSONObject("data");
					refreshUI();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void error(int what, String errorMsg) {
				ToastUtil.showLong(context, errorMsg);
			}
		}, 1);
	}
	
	/**
	 * Puts the image URL from the notice reply's data into saleNoticeImage; errors are ignored.
	 */
	void getSaleNotice(){
		Map<String, String> params = EasterStreetObject.createParams();
		String url = AppUtils.getApiURL("sale", "notice");
		VolleyHttpClient.post(url, params, new BMResponseCallback() {

			@Override
			public void done(int what, JSONObject response) {
				try {
					String image = response.getString("data");
					Util.displayImage(image, saleNoticeImage);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void error(int what, String errorMsg) {

			}
		}, 1);
	}
	
	void refreshUI(){
		try {
			DisplayImageOptions options = Util.getListViewDisplayImageOptions();
			
			// Loads the first URL in the images array, using the list display options.
			ImageLoader.getInstance().displayImage(
					saleInfo.optJSONArray("images").optString(0),saleNoticeImage, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri,
								View view) {
						}

						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(
								String imageUri, View view,
								Bitmap loadedImage) {

							int width = loadedImage.getWidth();
							int height = loadedImage.getHeight();
							int windowWidth = DeviceUtil
									.getWidth(getActivity());	
							// Keeps the aspect ratio at full screen width. For example, a 750×300
							// image on a 1080-pixel screen gives 300/750*1080 = 432. The float
							// cast stops integer division from turning 300/750 into 0.
							int realHeight = (int) ((float) height / width * windowWidth);
							
							ViewGroup.LayoutParams para = saleNoticeImage
									.getLayoutParams();
							para.width = windowWidth;
							para.height = realHeight;

							
							saleNoticeImage.setLayoutParams(para);
						}

						@Override
						public void onLoadingCancelled(
								String imageUri, View view) {
						}
					});
			
			JSONArray evaluateOptions = saleInfo.getJSONArray("evaluate_option");
			// Options fill the buttons in this order, one option per button. With fewer than three
			// options, the spare buttons keep their layout text and get no tag.
			TextView[] buttons = new TextView[]{pettyBrandButton,inclusiveSaleBrandButton,internationBrandButton};
			for(int i = 0; i < evaluateOptions.length();i++){
				JSONObject buttonObj = evaluateOptions.getJSONObject(i);
				buttons[i].setText(buttonObj.getString("name"));
				buttons[i].setTag(buttonObj);
			}
			// Selects the first tier by default so prices show as soon as data arrives.
			selectBrandButton(buttons[0]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.sale_main_fragment, null);
		initView();
		getSaleInfo();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		
	}
	
	/**
	 * Resets all three buttons to the unselected look, then highlights the given one, so only one
	 * looks selected. Its tag becomes buttonInfo, and prices are recomputed with the current
	 * count.
	 */
	void selectBrandButton(TextView buttonSelected){
		pettyBrandButton.setBackgroundResource(R.drawable.sale_type_button_unselected);
		pettyBrandButton.setTextColor(Color.parseColor("#da003e"));
		
		inclusiveSaleBrandButton.setBackgroundResource(R.drawable.sale_type_button_unselected);
		inclusiveSaleBrandButton.setTextColor(Color.parseColor("#da003e"));
		
		internationBrandButton.setBackgroundResource(R.drawable.sale_type_button_unselected);
		internationBrandButton.setTextColor(Color.parseColor("#da003e"));
		
		buttonSelected.setBackgroundResource(R.drawable.sale_type_button_selected);
		buttonSelected.setTextColor(Color.parseColor("#ffffff"));
		buttonInfo = (JSONObject) buttonSelected.getTag();
		
		calculatePrice();
	}
	
	/**
	 * Reads the quantity from the view's integer tag. Number labels carry 1 upward, and the seek
	 * bar passes progress plus one. The method then highlights the matching label, moves the
	 * indicator, recomputes prices and syncs the seek bar.
	 */
	void changeClothCount(View v){
		count = (Integer) v.getTag();
		clothCountText.setText(count + "件");
		
		LinearLayout numberLayout = (LinearLayout) view.findViewById(R.id.sale_number_bar);
		for(int i= 0; i < numberLayout.getChildCount();i++){
			TextView text = (TextView) numberLayout.getChildAt(i);
			// Child i stands for quantity i+1, so count 4 highlights the fourth child.
			if(i+1 == count){
				text.setTextColor(Color.parseColor("#DA003B"));	
			}
			else{
				text.setTextColor(Color.parseColor("#1e1e1e"));
			}
		}
		
		repositionIndicator( count - 1);
		calculatePrice();
		// A tap on label 4 sets progress to 3, which fires the listener once more with the same
		// count. That second pass sets the progress it already has, which fires no further
		// callback, so the two paths don't loop.
		quantitySeeker.setProgress(count-1);
	}
	
	/**
	 * Each range is multiplied by count, e.g. count 3 with rmb 50 to 80 shows "150~240". Until
	 * refreshUI has tagged the tiers, no tier is known and the ranges stay empty.
	 */
	void calculatePrice(){
		if(buttonInfo == null){
			return;
		}
		try {
			// If the tier lacks any of these four keys, both texts are left unchanged.
			int priceFrom = buttonInfo.getInt("rmb_price_from");
			int priceTo = buttonInfo.getInt("rmb_price_to");
			int easterPriceFrom = buttonInfo.getInt("revivalst_price_from");
			int easterPriceTo = buttonInfo.getInt("revivalst_price_to");
			priceText.setText(String.format("%d~%d",count * priceFrom,count * priceTo));
			easterPriceText.setText(String.format("%d~%d",count * easterPriceFrom,count * easterPriceTo));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	private void initView() {
		pettyBrandButton = (TextView) view.findViewById(R.id.petty_brand_button);
		pettyBrandButton.setOnClickListener(this);
		inclusiveSaleBrandButton = (TextView) view.findViewById(R.id.inclusive_sale_brand_button);
		inclusiveSaleBrandButton.setOnClickListener(this);
		internationBrandButton = (TextView) view.findViewById(R.id.internation_brand_button);
		internationBrandButton.setOnClickListener(this);
		ok_tv = (TextView) view.findViewById(R.id.ok_tv);
		ok_tv.setOnClickListener(this);
		
		priceText = (TextView) view.findViewById(R.id.price_text);
		easterPriceText = (TextView) view.findViewById(R.id.easter_price_text);
		clothCountText =  (TextView) view.findViewById(R.id.cloth_count);
		
		LinearLayout numberLayout = (LinearLayout) view.findViewById(R.id.sale_number_bar);
		for(int i= 0; i < numberLayout.getChildCount();i++){
			View v = numberLayout.getChildAt(i);
			// Tags are 1-based quantities read back by changeClothCount.
			v.setTag(i+1);
			v.setOnClickListener(this);
		}
		saleNoticeImage = (ImageView) view.findViewById(R.id.sale_notice_image);
		saleInfoButton = (LinearLayout) view.findViewById(R.id.sale_inform_lay);
		saleInfoButton.setOnClickListener(this);
		
		quantitySeeker = (SeekBar) view.findViewById(R.id.quantity_seeker);
		quantitySeeker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
				progress = seekBar.getProgress();
				seekBar.setProgress(progress);
				// A throwaway view carries progress plus one as its tag, so a seek move takes the
				// same path as a label tap. For example, progress 2 means quantity 3.
				View v = new View(getActivity());
				v.setTag(progress +1);
				changeClothCount(v);	
			}
		});

		view.findViewById(R.id.easter_money_button).setOnClickListener(this);
		
	}
	
	/**
	 * Splits the screen width, less a 15dp padding, into ten steps. The indicator moves right and
	 * the filled bar stretches by index steps. For example, if dip2px turns 15, 10 and 12 dp into
	 * 45, 30 and 36 px on a 1080-pixel screen, the step is 104, so index 2 puts the indicator at
	 * 238 and makes the bar 244 wide.
	 */
	void repositionIndicator(int index){
		
		int screenWidth= DeviceUtil.getWidth(getActivity());
		int padding = DeviceUtil.dip2px(getActivity(), 15);
		// Integer division drops the remainder, and the +1 makes up for it; (1080-45)/10 gives
		// 103, then 104.
		int barPartLength = (screenWidth - padding)/10 + 1;
		
		ImageView indicator = (ImageView)view.findViewById(R.id.sale_quantity_indicator);
		ImageView bar = (ImageView)view.findViewById(R.id.sale_quantity_bar);
		FrameLayout.LayoutParams indicatorParams = (FrameLayout.LayoutParams) indicator.getLayoutParams();
		FrameLayout.LayoutParams barParams = (FrameLayout.LayoutParams) bar.getLayoutParams();
		indicatorParams.leftMargin = index*barPartLength + DeviceUtil.dip2px(getActivity(), 10);
		indicator.setLayoutParams(indicatorParams);
		barParams.width = index*barPartLength + DeviceUtil.dip2px(getActivity(), 12);
		bar.setLayoutParams(barParams);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ok_tv:
			Intent intent2 = new Intent(context, WantSaleActivity.class);
			// The quantity is passed as a string extra.
			intent2.putExtra("quantity", "" + count);
			startActivity(intent2);
			break;
		case R.id.easter_money_button: {
			// Added over the current content with a back-stack entry, so Back removes it and shows
			// the sale form again.
			EasterCoinFragment fragment = new EasterCoinFragment();
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.add(R.id.fragementContainer, fragment);
			transaction.addToBackStack(null);
			transaction.commit();
			break;
		}
		case R.id.number_1_text:
		case R.id.number_2_text:
		case R.id.number_3_text:
		case R.id.number_4_text:
		case R.id.number_5_text:
		case R.id.number_6_text:
		case R.id.number_7_text:
		case R.id.number_8_text:
		case R.id.number_9_text:
		case R.id.number_10_text:
			changeClothCount(v);
			break;
		case R.id.petty_brand_button:
		case R.id.inclusive_sale_brand_button:
		case R.id.internation_brand_button:
			// Tier buttons are handled alike; the clicked view itself becomes the selection.
			selectBrandButton((TextView)v);
			break;
		case R.id.sale_inform_lay:
			Intent intent = new Intent(getActivity(),
					SaleNoticeActivity.class);
			startActivity(intent);
			break;
		}
	}
	
}
