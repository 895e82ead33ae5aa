/*
 * Button that shows a drop-down PopupWindow listing MyAdress entries and reports the tapped
 * entry's region_name to an OnSelectListener. setDate stores the list and creates or rebuilds the
 * popup. The popup's loadViews inflates a fresh list and attaches a new MyAdapter only when the
 * list is non-empty. A click shows the popup below the button if it exists and is hidden.
 */
package com.bm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.Entity.MyAdress;

import java.util.List;

import me.garsalix.easterstreet.R;

public class SpinnerButton extends Button {

	private Context mContext;
	List<MyAdress> datas;
	private SpinnerPopwindpw mPopupWindow;
	private ListView mlistView;
	private BaseAdapter adapter;
	private LayoutInflater inflater;
	private OnSelectListener selcctListner;

	public void setItemSelectListner(OnSelectListener mlistner) {
		selcctListner = mlistner;
	}

	public interface OnSelectListener {
		public void onSelect(String province);
	}

	public void setDate(List<MyAdress> date) {
		// The list is held by reference, so the adapter reads whatever the caller later puts in
		// it.
		datas = date;
		if (mPopupWindow != null) {
			// Rebuilding inflates new content and a new adapter on each call. With an empty or
			// null list, the new list view gets no adapter and shows nothing.
			mPopupWindow.loadViews();
		} else {
			mPopupWindow = new SpinnerPopwindpw(mContext);
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

	public SpinnerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initButton(context);
	}

	public SpinnerButton(Context context, List<String> data) {
		super(context);
		initButton(context);
	}

	private void initButton(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		setOnClickListener(new UMSpinnerButtonOnClickListener());

	}

	class UMSpinnerButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// If setDate has not built the popup, the first click only creates it and the next
			// click shows it.
			if (mPopupWindow != null) {
				if (!mPopupWindow.isShowing()) {
					mPopupWindow.setAnimationStyle(R.style.Animation_dropdown);
					// Offsets by the stored view width; e.g. a 300 px button with the default
					// width 0 gives (300 - 0 - 7) / 2 = 146 px.
					int lx = (getWidth() - mPopupWindow.getmViewWidth() - 7) / 2;
					mPopupWindow.showAsDropDown(SpinnerButton.this, lx, 0);
				}
			} else {
				mPopupWindow = new SpinnerPopwindpw(mContext);
			}
		}
	}

	public void dismiss() {
		// Requires the popup to exist, from setDate or a click, or this throws
		// NullPointerException.
		mPopupWindow.dismiss();
	}

	public class SpinnerPopwindpw extends PopupWindow {
		private int mViewWidth;
		private int mViewHeight;
		private Context mContext;

		public SpinnerPopwindpw(Context context) {
			super(context);
			mContext = context;
			loadViews();
		}

		public void loadViews() {
			setFocusable(true);
			// Uses the outer button's inflater and writes its mlistView, so initButton must run
			// first, which both constructors do.
			View v = inflater.inflate(R.layout.spinner_dropdown_items, null);
			mlistView = (ListView) v.findViewById(R.id.content);
			initListView(mlistView);
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setContentView(v);
		}

		public int getmViewWidth() {
			return mViewWidth;
		}

		public void setmViewWidth(int mViewWidth) {
			this.mViewWidth = mViewWidth;
		}

		public int getmViewHeight() {
			return mViewHeight;
		}

		public void setmViewHeight(int mViewHeight) {
			this.mViewHeight = mViewHeight;
		}

	}

	public void initListView(ListView mlistView) {
		if (datas == null || datas.size() == 0)
			return;
		adapter = new MyAdapter();
		mlistView.setAdapter(adapter);

	}

	// listview adapter
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The TextView is cached as the row's tag so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.items, null);
				TextView tx = (TextView) convertView.findViewById(R.id.item_tx);
				convertView.setTag(tx);
			}
			TextView tv = (TextView) convertView.getTag();
			tv.setText(datas.get(position).region_name);
			// A fresh listener is set on each bind so a recycled row reports its new position.
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (selcctListner != null) {
						selcctListner.onSelect(datas.get(position).region_name);
					}

				}
			});
			return convertView;
		}
	}
}
