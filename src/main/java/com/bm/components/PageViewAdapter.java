/*
 * Pages a fixed list of ImageViews, one page per list entry, with no looping. Each instantiated
 * view is registered with the JazzyViewPager under its position, and destroyItem removes the view
 * the pager finds for that position, so both calls rely on that registration. Clicks report the
 * list index to an optional listener.
 */
package com.bm.components;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class PageViewAdapter extends PagerAdapter {

	private JazzyViewPager mJazzy;
	private List<ImageView> listImageViews = null;
	private Banner.OnClickViewPageListener onClickViewPageListener = null;

	public PageViewAdapter(List<ImageView> listImageViews, JazzyViewPager mJazzy) {
		this.listImageViews = listImageViews;
		this.mJazzy = mJazzy;
	}

	public void setOnClickViewPageListener(Banner.OnClickViewPageListener onClickViewPageListener) {
		this.onClickViewPageListener = onClickViewPageListener;
	}

	@Override
	public int getCount() {
		return listImageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// A page wrapped in an OutlineContainer matches when its first child is the returned
		// object.
		if (view instanceof OutlineContainer) {
			return ((OutlineContainer) view).getChildAt(0) == obj;
		} else {
			return view == obj;
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mJazzy.findViewFromObject(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		mJazzy.setObjectForPosition(listImageViews.get(position), position);
		View view = listImageViews.get(position);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onClickViewPageListener != null) {
					// Here position equals the list index, because getCount is the list size.
					onClickViewPageListener.onClick(position);
				}

			}
		});
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return listImageViews.get(position);

	}

}
