/*
 * Loads the next page when the list is scrolled to its last row and enough rows are already
 * loaded.
 */
package com.dorrevik.fragment;

import android.widget.AbsListView;

final class LoadMoreScrollListener implements AbsListView.OnScrollListener {
	final MessageFragment fragment;

	LoadMoreScrollListener(MessageFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The next page is lastLoadedPage + 1, so with PAGE_SIZE 20 and 20 loaded rows it asks for
		// page 2. With fewer than 20 rows nothing more is requested.
		if (firstVisibleItem != 0 && firstVisibleItem + visibleItemCount == totalItemCount
				&& (fragment.isSystemType() ? fragment.systemMessages.size() : fragment.announcements.size()) >= fragment.PAGE_SIZE) {
			fragment.currentPage = fragment.lastLoadedPage + 1;
			MessageFragment.requestPage(fragment, fragment.currentPage);
		}
	}
}
