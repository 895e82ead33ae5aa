/*
 * Pull-to-refresh wrapper around a ListView built in code, with shortcuts that pass the adapter
 * and the item-click listener straight to the inner list.
 */
package com.bm.functionModule.Refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/** A ListView that refreshes when pulled (see PullToRefreshBase). */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// attrs are ignored, so XML attributes apply to the wrapper, not to the inner list.
		return new ListView(context);
	}

	public void setAdapter(ListAdapter adapter) {
		// Callers set the adapter here because the wrapper itself is a LinearLayout and has no
		// adapter.
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
