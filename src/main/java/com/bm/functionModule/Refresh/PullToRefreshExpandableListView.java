/*
 * Pull-to-refresh wrapper whose refreshable view is an ExpandableListView built in code. It can
 * only be created from code, since it has no attribute-set constructor.
 */
package com.bm.functionModule.Refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/** An ExpandableListView that refreshes when pulled (see PullToRefreshBase). */
public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context) {
		super(context);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ExpandableListView(context);
	}
}
