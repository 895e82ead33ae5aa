/*
 * Fragment variant whose pull-to-refresh list is an expandable list view, created with the hosting
 * activity as context when the base fragment asks for one.
 */
package com.bm.functionModule.Refresh;

import android.os.Bundle;
import android.view.LayoutInflater;

public class PullToRefreshExpandableListFragment extends PullToRefreshBaseListFragment<PullToRefreshExpandableListView> {
	
	@Override
	protected PullToRefreshExpandableListView onCreatePullToRefreshListView(final LayoutInflater inflater,
			final Bundle savedInstanceState) {
		return new PullToRefreshExpandableListView(getActivity());
	}
}
