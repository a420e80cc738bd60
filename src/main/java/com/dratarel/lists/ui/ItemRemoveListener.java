package com.dratarel.lists.ui;

import com.mobeta.android.dslv.DragSortListView;

/**
 * Removes the row at position i from the adapter and from the sortItems list behind it.
 */
final class ItemRemoveListener implements DragSortListView.RemoveListener {
	final EditListFragment fragment;

	ItemRemoveListener(EditListFragment editlistfragment) {
		fragment = editlistfragment;
	}

	@Override
	public final void remove(int i) {
		fragment.adapter.remove(fragment.adapter.getItem(i));
	}
}
