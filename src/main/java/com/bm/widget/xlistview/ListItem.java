package com.bm.widget.xlistview;

import android.view.View;
import android.view.ViewGroup;

/**
 * Interface definition for a list item, which should provider View to display itself
 *
 */
public interface ListItem {
	/**
	 * getView should return the view to display the list item
	 * @param position: tells the position of this item
	 * @param convertView: we can reuse this view is convertView is not null
	 * @param parent: parent view should be the ViewGroup the returned view attached to
	 * @return The view to display the item
	 */
	public View getView(int position, View convertView, ViewGroup parent);
}
