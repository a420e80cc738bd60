package com.commonsware.cwac.tlv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Stand-in for the app's copy of CommonsWare's TouchListView: a ListView that, in sort mode and
 * with a drop listener set, takes a vertical drag from one row to another as a move and reports
 * it as drop(from, to). No floating row image is shown while dragging.
 */
public class TouchListView extends ListView {
	private boolean sortMode;
	private DropListener dropListener;
	private int dragFrom = INVALID_POSITION;
	private float downY;
	private boolean dragging;

	/** Moves the entry at adapter position from to position to. */
	public interface DropListener {

		void drop(int from, int to);
	}

	public TouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSortMode(boolean sortMode) {
		this.sortMode = sortMode;
	}

	public void setDropListener(DropListener listener) {
		this.dropListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!sortMode || dropListener == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragFrom = pointToPosition((int) ev.getX(), (int) ev.getY());
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && dragFrom != INVALID_POSITION
					&& Math.abs(ev.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				// The list stops scrolling and clicking; the gesture is now a drag.
				dragging = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (dragging) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				int to = pointToPosition((int) ev.getX(), (int) ev.getY());
				if (to != INVALID_POSITION && to != dragFrom) {
					dropListener.drop(dragFrom - getHeaderViewsCount(), to - getHeaderViewsCount());
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
