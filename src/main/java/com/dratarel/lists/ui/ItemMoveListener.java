/*
 * Applies a finished drag by moving the row object within the adapter: it is removed at from and
 * inserted at to. Because the adapter was built over sortItems, this reorders that list, which
 * commitChanges later saves.
 */
package com.dratarel.lists.ui;

import com.mobeta.android.dslv.DragSortListView;
import com.dratarel.lists.model.SortListInfo;

final class ItemMoveListener implements DragSortListView.DropListener {
	final EditListFragment fragment;

	ItemMoveListener(EditListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void drop(int from, int to) {
		// A drop on the same position leaves the order unchanged.
		if (from != to) {
			SortListInfo sortlistinfo = (SortListInfo) fragment.adapter.getItem(from);
			fragment.adapter.remove(sortlistinfo);
			fragment.adapter.insert(sortlistinfo, to);
		}
	}
}
