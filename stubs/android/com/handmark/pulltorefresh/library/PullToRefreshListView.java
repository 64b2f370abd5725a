/*
 * Stand-in for the pull-to-refresh library's PullToRefreshListView: pull to refresh around a
 * ListView with the id android.R.id.list, usable from layout XML.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		return listView;
	}

	/** At the top when empty, or when the first row is shown in full below the top padding. */
	@Override
	protected boolean isReadyForPull() {
		ListView listView = refreshableView;
		if (listView.getChildCount() == 0)
			return true;
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}
}
