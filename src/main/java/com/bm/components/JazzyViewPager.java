package com.bm.components;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * A ViewPager with a choice of page transition. It also remembers which object each position's
 * page was made from, so an adapter can find the page's view again when it removes it.
 */
public class JazzyViewPager extends ViewPager {

	public static enum TransitionEffect {
		/** Plain sliding pages. */
		Standard,
		/** Pages turn about their vertical axis as they slide, like a tablet's cover. */
		Tablet
	}

	private final Map<Integer, Object> mObjects = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		setPageTransformer(false, effect == TransitionEffect.Tablet ? TABLET : null);
		if (effect != TransitionEffect.Tablet) {
			// Without a transformer the pages keep the turn they had; straighten them.
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setRotationY(0);
			}
		}
	}

	public void setObjectForPosition(Object obj, int position) {
		mObjects.put(position, obj);
	}

	/** The child page made from the object set for this position, or null. */
	public View findViewFromObject(int position) {
		Object obj = mObjects.get(position);
		PagerAdapter adapter = getAdapter();
		if (obj == null || adapter == null) {
			return null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (adapter.isViewFromObject(child, obj)) {
				return child;
			}
		}
		return null;
	}

	/** Position runs from -1 (page off to the left) through 0 (centred) to 1 (off to the right). */
	private static final PageTransformer TABLET = new PageTransformer() {
		@Override
		public void transformPage(View page, float position) {
			float clamped = Math.max(-1f, Math.min(1f, position));
			page.setRotationY(-30f * clamped);
		}
	};
}
