package com.bm.functionModule.Refresh;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * A ListFragment whose list is pullable: the plain list that ListFragment builds is swapped for
 * the view the subclass creates, whose inner list takes over the id android.R.id.list, so
 * getListView() and setListAdapter() reach it.
 */
public abstract class PullToRefreshBaseListFragment<T extends PullToRefreshBase<? extends AbsListView>> extends ListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);
		View list = root.findViewById(android.R.id.list);
		ViewGroup parent = (ViewGroup) list.getParent();
		int index = parent.indexOfChild(list);
		parent.removeViewAt(index);
		T refreshView = onCreatePullToRefreshListView(inflater, savedInstanceState);
		refreshView.getRefreshableView().setId(android.R.id.list);
		parent.addView(refreshView, index, list.getLayoutParams());
		return root;
	}

	protected abstract T onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState);
}
