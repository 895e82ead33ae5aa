package com.bm.functionModule.Refresh;

import android.view.View;

/**
 * Two ways to attach an empty view: the list's own internal setEmptyView, or PullToRefreshBase's
 * version, which also accepts views outside it.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls the <code>AbsListView</code>'s internal <code>setEmptyView()</code> method with the given <code>emptyView</code>.
	 * 
	 * @param emptyView
	 *            - View to used as the AbsListView's empty view
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * Setup the given <code>emptyView</code> to be used by the <code>PullToRefreshBase</code>. This is <b>not</b> the same as calling <code>setEmptyView(View)</code>. You can use this to
	 * set an empty view which is not a descendant of <code>PullToRefreshBase</code>.
	 * 
	 * @param emptyView
	 *            - View to used as the AbsListView's empty view
	 */
	public void setEmptyView(View emptyView);

}
