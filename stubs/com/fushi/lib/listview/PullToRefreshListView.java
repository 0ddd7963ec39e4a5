// Stand-in for com.fushi.lib.listview.PullToRefreshListView (fushi pull-to-refresh library, served
// by no registry): a small working replacement written from the app's calls.
package com.fushi.lib.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. The XML attributes reach the ListView as well (divider,
 * selector and the like), and the ListView carries exactly one header view, the refresh header,
 * so adapter row p is at list position p + 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().addHeaderView(getHeaderLayout(), null, false);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		if (listView.getAdapter() == null || listView.getAdapter().isEmpty()) {
			return true;
		}
		// the header has no height while idle, so the first row at the top is the start too
		if (listView.getFirstVisiblePosition() > 1) {
			return false;
		}
		View first = listView.getChildAt(0);
		return first == null || first.getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		if (listView.getAdapter() == null || listView.getAdapter().isEmpty()) {
			return true;
		}
		int last = listView.getLastVisiblePosition();
		if (last < listView.getCount() - 1) {
			return false;
		}
		View lastChild = listView.getChildAt(last - listView.getFirstVisiblePosition());
		return lastChild == null || lastChild.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}
}
