package com.bm.components;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Holds a page view and the child views already looked up in it. The holder is kept in the
 * view's tag, so a view passed in again gets its own holder back.
 */
public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	protected ViewHolder(View convertView) {
		mConvertView = convertView;
		convertView.setTag(this);
	}

	/** The holder of convertView, inflating layoutId when there is no view yet. */
	public static ViewHolder get(LayoutInflater inflater, View convertView, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(inflater.inflate(layoutId, null));
		}
		if (convertView.getTag() instanceof ViewHolder) {
			return (ViewHolder) convertView.getTag();
		}
		return new ViewHolder(convertView);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public View getConvertView() {
		return mConvertView;
	}
}
