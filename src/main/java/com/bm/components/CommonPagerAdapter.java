package com.bm.components;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one prebuilt view per data item and cycles them across an effectively endless page count.
 */
public abstract class CommonPagerAdapter<T> extends PagerAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	private List<View> listViews;

	protected List<T> mDatas;
	protected final int mItemLayoutId;

	private Banner.OnClickViewPageListener onClickViewPageListener = null;

	public CommonPagerAdapter(List<T> mDatas, int itemLayoutId, Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;

		// pageView的数据容器
		initData();
	}

	/**
	 * Every item is inflated and bound at construction, once, or more often when there are fewer
	 * than three, so that the three pages a pager holds at once never share a view. Because
	 * convert runs inside this superclass constructor, subclass fields are not yet assigned when
	 * it runs.
	 */
	private void initData() {
		// 初始化个数
		listViews = new ArrayList<View>();
		int copies = mDatas.isEmpty() ? 1 : (mDatas.size() + 2) / mDatas.size();
		for (int i = 0; i < mDatas.size() * copies; i++) {
			int item = i % mDatas.size();
			View view = mInflater.inflate(mItemLayoutId, null);
			ViewHolder viewHolder = getViewHolder(item, view);
			view = convert(viewHolder, getItem(item), item);
			listViews.add(view);
		}
	}

	public void setOnClickViewPageListener(Banner.OnClickViewPageListener onClickViewPageListener) {
		this.onClickViewPageListener = onClickViewPageListener;
	}

	@Override
	public int getCount() {
		// 设置成最大，使用户看不到边界
		return Integer.MAX_VALUE;
	}

	public int getNum() {
		return mDatas.size();
	}

	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		if (view instanceof OutlineContainer) {
			return ((OutlineContainer) view).getChildAt(0) == obj;
		} else {
			return view == obj;
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 页面视图循环复用，这里不移除
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// For example, position 1073741823 with 7 items gives 0. An empty list makes this modulo
		// throw ArithmeticException.
		int newPosition=position % mDatas.size();
		View view = listViews.get(position % listViews.size());
		ViewParent vp = view.getParent();
		// destroyItem never detaches views, so a reused view may still sit on an earlier page. It
		// must be removed here, or addView throws because the view already has a parent.
		if (vp != null) {
			ViewGroup parent = (ViewGroup) vp;
			parent.removeView(view);
		}

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onClickViewPageListener != null) {
					// Reports the data index, not the pager position.
					onClickViewPageListener.onClick(newPosition);
				}

			}
		});
		container.addView(view);
		return view;

	}

	/**
	 * The default hands back the inflated view unbound; subclasses fill it in.
	 */
	public View convert(ViewHolder viewHolder, T item, int position) {
		return viewHolder.getConvertView();
	}

	private ViewHolder getViewHolder(int position, View convertView) {
		return ViewHolder.get(mInflater, convertView, mItemLayoutId, position);
	}

}
