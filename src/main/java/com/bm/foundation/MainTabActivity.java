/*
 * Hosts the app's bottom tabs in a FragmentTabHost, built from parallel lists of fragment class,
 * icon and tag text that share indexes; for example, index 1 is ShopCartFragment with the cart
 * icon. onCreate publishes the activity in the static instance field so other screens can call
 * setActiveTab after starting it. The launch image shows for three seconds only on the first
 * creation in the process. onTabChanged records the previous and current tabs for gotoLastTab.
 */
package com.bm.foundation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;

import com.bm.easterstreet.homepage.HomeFragment;
import com.bm.easterstreet.sale.SaleFragment;

import java.util.ArrayList;
import java.util.List;

import me.garsalix.easterstreet.R;

public class MainTabActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {

	/**
	 * Set in onCreate, so the most recent instance wins. Callers use it without a null check.
	 */
	public static MainTabActivity instance;
	/**
	 * Static, so the launch image appears once per process and is skipped when the activity is
	 * recreated.
	 */
	public static boolean ShowLaunchImage=true;
	ImageView launchImage;
	private FragmentTabHost mTabHost;
	private LayoutInflater layoutInflater;
	private List<Class> fragmentArray = new ArrayList<Class>();
	private List<Integer> imageViewArray = new ArrayList<Integer>();
	private List<String> textViewArray = new ArrayList<String>();
	/**
	 * Fragment instances handed to MyFragmentAdapter. The tab host builds its own fragments from
	 * the classes.
	 */
	private List<Fragment> list = new ArrayList<Fragment>();
	private MyFragmentAdapter adaper;
	private FrameLayout container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.main_tab_layout);
		launchImage=(ImageView)findViewById(R.id.launch_image);
		if(ShowLaunchImage){
			launchImage.postDelayed(new Runnable() {
				public void run() {
					launchImage.setVisibility(View.GONE);
				}
			}, 3000);
			ShowLaunchImage=false;
		}else{
			launchImage.setVisibility(View.GONE);
		}

		// Order matters: initView reads the lists that initData fills, and initPage uses list.
		initData();
		initView();
		initPage();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initData() {
		fragmentArray.add(HomeFragment.class);
		fragmentArray.add(ShopCartFragment.class);
		fragmentArray.add(SaleFragment.class);
		fragmentArray.add(MyFragment.class);

		imageViewArray.add(R.drawable.clazz);
		imageViewArray.add(R.drawable.cart);
		imageViewArray.add(R.drawable.home);
		imageViewArray.add(R.drawable.me);

		textViewArray.add("商城");
		textViewArray.add("购物车");
		textViewArray.add("出售");
		textViewArray.add("我的");

		HomeFragment homeFragment = new HomeFragment();
		ShopCartFragment shopCartFragment = new ShopCartFragment();
		SaleFragment saleFragment = new SaleFragment();
		MyFragment myFragment = new MyFragment();
		list.add(homeFragment);
		list.add(shopCartFragment);
		list.add(saleFragment);
		list.add(myFragment);
	}

	private void initView() {
		container = (FrameLayout) findViewById(R.id.fragementContainer);
		layoutInflater = LayoutInflater.from(this);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.fragementContainer);
		mTabHost.setOnTabChangedListener(this);
		int size = fragmentArray.size();
		for (int i = 0; i < size; i++) {
			// The text serves only as the tab's tag; the indicator shows just the icon.
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(textViewArray.get(i)).setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray.get(i), null);
			mTabHost.setTag(i);
			mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.selector_tab_background);
		}
	}

	/**
	 * Appends a tab at the end and keeps all four lists aligned; with four tabs, the new one gets
	 * index 4. A null fragment, zero icon or empty text is ignored.
	 */
	public void addTab(Fragment fragment, int imgResouce, String tip) {
		if (fragment == null || imgResouce == 0 || TextUtils.isEmpty(tip)) {
			return;
		}
		Class clazz = fragment.getClass();
		fragmentArray.add(clazz);
		imageViewArray.add(imgResouce);
		textViewArray.add(tip);
		list.add(fragment);

		int i = fragmentArray.size();
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tip).setIndicator(getTabItemView(i - 1));
		mTabHost.addTab(tabSpec, fragmentArray.get(i - 1), null);
		mTabHost.setTag(i - 1);
		if (adaper != null) {
			adaper.notifyDataSetChanged();
		}
	}

	public void setActiveTab(int i) {
		mTabHost.setCurrentTab(i);
	}

	private void initPage() {
		// Creates the adapter once; later calls only notify it of changes.
		if (adaper == null) {
			adaper = new MyFragmentAdapter(getSupportFragmentManager(), list);
		} else
			adaper.notifyDataSetChanged();

	}

	private View getTabItemView(int i) {
		View view = layoutInflater.inflate(R.layout.tab_content, null);

		ImageView mImageView = (ImageView) view.findViewById(R.id.tab_imageview);
		mImageView.setBackgroundResource(imageViewArray.get(i));

		return view;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	/**
	 * -1 means no tab change has happened yet.
	 */
	int lastIndex = -1;
	int currentIndex = 0;

	public void gotoLastTab() {
		mTabHost.setCurrentTab(lastIndex);
	}

	/**
	 * The first change records tab 0 as the previous tab. For example, switching 0→1→3 leaves
	 * lastIndex 0 then 1, and currentIndex 1 then 3.
	 */
	@Override
	public void onTabChanged(String tabId) {
		if (lastIndex == -1) {
			lastIndex = 0;
		} else {
			lastIndex = currentIndex;
		}
		currentIndex = mTabHost.getCurrentTab();
	}

	public void Test() {

	}

	public void hidenTab() {
		mTabHost.setVisibility(View.GONE);
	}
}
