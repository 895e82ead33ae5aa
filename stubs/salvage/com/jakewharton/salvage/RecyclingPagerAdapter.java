// Stand-in for the salvage library (com.jakewharton.salvage), which no registry serves: a
// PagerAdapter whose subclass builds each page in getView, handed back a page view that the pager
// removed earlier (or null) to reuse.
package com.jakewharton.salvage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.Deque;

public abstract class RecyclingPagerAdapter extends PagerAdapter {
	private final Deque<View> recycled = new ArrayDeque<View>();

	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getView(position, recycled.poll(), container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		recycled.push(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
