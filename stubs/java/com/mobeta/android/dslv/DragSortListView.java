package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;

import com.commonsware.cwac.tlv.TouchListView;

/**
 * Stand-in for DragSortListView (mobeta): a ListView that, with a drop listener set, takes a
 * vertical drag from one row to another as a move and reports it as drop(from, to). The drag
 * itself is the TouchListView stand-in's, always in sort mode.
 */
public class DragSortListView extends TouchListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSortMode(true);
	}

	public void setDropListener(DropListener listener) {
		super.setDropListener(listener == null ? null : (TouchListView.DropListener) listener::drop);
	}
}
