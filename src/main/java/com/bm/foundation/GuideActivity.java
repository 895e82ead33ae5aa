/*
 * Shows a swipeable onboarding sequence: initData inflates one guide page per image into viewList,
 * and ViewPagerAdapter serves those prebuilt views to the ViewPager. The last page gets a button
 * that opens MainTabActivity. fillPager rebuilds the pages from another image list in the same
 * shared viewList. setPager only replaces pics, which is read in initData.
 */
package com.bm.foundation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import me.garsalix.easterstreet.R;

public class GuideActivity extends Activity
{
	private ViewPager mpager;
	private ViewPagerAdapter adapter;
	private List<View> viewList=new ArrayList<View>();
	private LayoutInflater inflater;
	//存在放引导页里图片的容器
	private List<Integer> pics=new ArrayList<Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_main);
		inflater=LayoutInflater.from(this);
		initView();
		
	}

	/**
	 * initData must fill viewList before the adapter is built; the adapter keeps this same list
	 * object, which is what lets fillPager change the pages later.
	 */
	private void initView() {
		mpager = (ViewPager) findViewById(R.id.guide_pager);	
		initData();
		adapter=new ViewPagerAdapter(viewList);
		
		mpager.setAdapter(adapter);
	}
	/***********************
	 *1.显示每项布局
	 *2.将布局放在List中
	 ***********************/
	private void initData(){
		RelativeLayout mrelativeLayout;

		int pic1=R.drawable.guide1;
		int pic2=R.drawable.guide2;
		int pic3=R.drawable.guide3;

		pics.add(pic1);
		pics.add(pic2);
		pics.add(pic3);
		//显示每项布局：
		for (int i=0;i<3;i++){
			//创建每项布局
			mrelativeLayout=(RelativeLayout)inflater.inflate(R.layout.guide,null);

			//初始化ImageView
			ImageView img=(ImageView)mrelativeLayout.findViewById(R.id.image);

			// The loop runs three times to match the three images added above, and index 2, the
			// last page, gets the button.
			img.setImageResource(pics.get(i));

			if (i==2){
				addButton(mrelativeLayout);
			}

			viewList.add(mrelativeLayout);
		}
	}

	/**
	 * Ignores null or empty input, otherwise replaces every page in the shared list, puts the
	 * button on the last one, and notifies the adapter.
	 */
	public void fillPager(List<Integer> picts){
		if(picts==null||picts.size()==0)return;
		viewList.clear();
		int len=picts.size();
		for (int i=0;i<len;i++){

			 RelativeLayout view= (RelativeLayout) inflater.inflate(R.layout.guide,null);
			 if (i==len-1){
				 addButton(view);
			 }
			ImageView img= (ImageView) view.findViewById(R.id.image);
			img.setImageResource(picts.get(i));
			viewList.add(view);
		}
		adapter.notifyDataSetChanged();
	}
	public void setPager(List<Integer> picts){
		pics=picts;
	}
	//添加按钮 
	private void addButton(ViewGroup parent){
		//获取屏幕高度
		WindowManager wm =(WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		int height=wm.getDefaultDisplay().getHeight();
		//定义RelativeLayout参数
		View btn=inflater.inflate(R.layout.button_ly, null);
		RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_HORIZONTAL);
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The button sits a quarter of the screen height above the bottom. For example, a
		// 1920-pixel-high display gives a 480-pixel margin.
		param.bottomMargin=height/4;
		btn.setLayoutParams(param);
		
		parent.addView(btn);
		Button mbtn=(Button)btn.findViewById(R.id.btn);
		mbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(GuideActivity.this,MainTabActivity.class);
							
				startActivity(intent);
			}
		});

		
	}
	
	
	
	
	//ViewPager适配器
		 class ViewPagerAdapter extends PagerAdapter{

			//系列view
			private List<View> list;

			public ViewPagerAdapter(List<View> list){
				this.list= list;
			}

			@Override
			public int getCount() {
				if (list!=null && list.size()>0)
				{return list.size();}
				return 0;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is its own view, so identity comparison is enough.
				return view==object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View)object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The prebuilt view is added as-is; destroyItem removes it again, so it can be
				// re-added when the page returns.
				container.addView(list.get(position));

				return list.get(position);

			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes the pager drop and re-create every page on
				// notifyDataSetChanged, which fillPager needs after swapping the views.
				return POSITION_NONE;
			}

		}

}
