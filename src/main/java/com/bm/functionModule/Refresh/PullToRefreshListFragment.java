/*
 * Fragment variant whose pull-to-refresh list is a plain list view, created with the hosting
 * activity as context when the base fragment asks for it.
 */
package com.bm.functionModule.Refresh;

import android.os.Bundle;
import android.view.LayoutInflater;

public class PullToRefreshListFragment extends PullToRefreshBaseListFragment<PullToRefreshListView> {
	
	@Override
	protected PullToRefreshListView onCreatePullToRefreshListView(final LayoutInflater inflater, final Bundle savedInstanceState) {
		return new PullToRefreshListView(getActivity());
	}
}
