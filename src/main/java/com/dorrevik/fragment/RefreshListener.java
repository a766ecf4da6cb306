/*
 * Pull-to-refresh always requests page 1, which uiHandler then applies by replacing the current
 * rows instead of appending.
 */
package com.dorrevik.fragment;

import android.widget.ListView;

import com.dorrevik.widget.pulltorefresh.PullToRefreshBase;

final class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final MessageFragment fragment;

	RefreshListener(MessageFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onRefresh(PullToRefreshBase<ListView> refreshView) {
		MessageFragment.requestPage(fragment, 1);
	}
}
