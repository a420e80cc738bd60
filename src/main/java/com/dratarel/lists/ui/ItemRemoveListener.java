package com.dratarel.lists.ui;

import com.mobeta.android.dslv.DragSortListView;

/**
 * Removes the row at the given position from the adapter and from the sortItems list behind it.
 */
final class ItemRemoveListener implements DragSortListView.RemoveListener {
	final EditListFragment fragment;

	ItemRemoveListener(EditListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void remove(int which) {
		fragment.adapter.remove(fragment.adapter.getItem(which));
	}
}
