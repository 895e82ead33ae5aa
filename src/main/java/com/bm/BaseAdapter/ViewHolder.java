package com.bm.BaseAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.util.DensityUtils;
import com.bm.util.Util;

import java.util.List;

/**
 * Holds the views of one CommonAdapter row, looked up once by id (as the pager's holder does),
 * and binds values to them.
 */
public class ViewHolder extends com.bm.components.ViewHolder {

	private ViewHolder(LayoutInflater inflater, ViewGroup parent, int layoutId) {
		super(inflater.inflate(layoutId, parent, false));
	}

	/**
	 * Reuses the holder of a recycled row, or inflates a new row.
	 */
	static ViewHolder get(LayoutInflater inflater, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			return new ViewHolder(inflater, parent, layoutId);
		}
		return (ViewHolder) convertView.getTag();
	}

	public ViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public ViewHolder setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	/**
	 * Sets the image and shows the view when visible is true, hides it otherwise.
	 */
	public ViewHolder setImageResource(int viewId, int drawableId, boolean visible) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	/**
	 * Loads the image at url into the ImageView.
	 */
	public ViewHolder setImg(int viewId, String url) {
		ImageView view = getView(viewId);
		Util.displayImage(url, view);
		return this;
	}

	/**
	 * Fills the container with count star images.
	 */
	public ViewHolder setStars(int viewId, int count) {
		ViewGroup stars = getView(viewId);
		stars.removeAllViews();
		int size = DensityUtils.dp2px(16);
		for (int i = 0; i < count; i++) {
			ImageView star = new ImageView(getConvertView().getContext());
			star.setImageResource(android.R.drawable.star_on);
			stars.addView(star, new LinearLayout.LayoutParams(size, size));
		}
		return this;
	}

	/**
	 * Fills the container with one ImageView per url, in order.
	 */
	public ViewHolder setGoodImgs(int viewId, List<String> urls) {
		ViewGroup strip = getView(viewId);
		strip.removeAllViews();
		if (urls == null) {
			return this;
		}
		int size = DensityUtils.dp2px(60);
		int margin = DensityUtils.dp2px(5);
		for (String url : urls) {
			ImageView img = new ImageView(getConvertView().getContext());
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.rightMargin = margin;
			strip.addView(img, params);
			Util.displayImage(url, img);
		}
		return this;
	}
}
