/*
 * Fills an empty first page of system messages from the local database, then always ends the
 * pull-to-refresh indicator.
 */
package com.dorrevik.fragment;

import com.dorrevik.data.to.MessageTO;
import com.dorrevik.data.to.SystemMessageTO;
import com.dorrevik.db.DatabaseUtil;

import java.util.List;

final class LocalCacheLoader implements Runnable {
	final SystemMessageErrorListener holder;

	LocalCacheLoader(SystemMessageErrorListener holder) {
		super();
		this.holder = holder;
	}

	@Override
	public final void run() {
		// Runs only on page 1 with an empty list, so cached rows never mix with rows already
		// loaded.
		if (holder.fragment.currentPage == 1 && holder.fragment.systemMessages.size() == 0) {
			holder.fragment.lastLoadedPage = holder.fragment.currentPage;
			List<MessageTO> msgs = DatabaseUtil.getInstance(holder.fragment.context).queryMessages(
					String.valueOf(holder.fragment.messageType));
			for (int i = 0; i < msgs.size(); i++) {
				SystemMessageTO sys = new SystemMessageTO();
				holder.fragment.systemMessages.add(sys);
				sys.setMessage(msgs.get(i));
			}
			holder.fragment.systemAdapter.notifyDataSetChanged();
		}
		// Runs on every path, so the refresh spinner stops even when nothing is read from the
		// cache.
		holder.fragment.pullToRefreshList.onRefreshComplete();
	}
}
