package com.bm.foundation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over a fixed, caller-supplied list of fragments.
 */
public class MyFragmentAdapter extends FragmentPagerAdapter {
	List<Fragment> fragments ;
	public MyFragmentAdapter(FragmentManager fm) {
		super(fm);
	}
	
	
	
	public MyFragmentAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		// fragments has no initializer, so this is always null here and the list is always taken.
		if(fragments==null){
			fragments=list;
		}
	}



	/**
	 * The superclass is not called, so pages leaving the offscreen range are never detached.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
