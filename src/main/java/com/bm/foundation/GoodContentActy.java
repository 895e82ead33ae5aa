/*
 * FragmentActivity that only declares a ViewPager field and a public list of fragments, which
 * starts empty.
 */
package com.bm.foundation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class GoodContentActy extends FragmentActivity {
	private ViewPager viewPager;

	public List<Fragment> fragments = new ArrayList<Fragment>();
}
