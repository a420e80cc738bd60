/*
 * Map overlay that holds the markers of the store search map, each anchored at the bottom center
 * of the default marker. Items are added one at a time, and the base class reads them back through
 * size and createItem.
 */
package com.dratarel.stores;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

final class SearchOverlay extends ItemizedOverlay {
	final StoreSearchWithMapActivity activity;
	private ArrayList items = new ArrayList();

	public SearchOverlay(StoreSearchWithMapActivity s, Drawable defaultMarker) {
		super(boundCenterBottom(defaultMarker));
		this.activity = s;
	}

	public final void addItem(OverlayItem item) {
		items.add(item);
		// populate must follow every add, so that the base class picks up the new item count and
		// creates the items again.
		populate();
	}

	protected final OverlayItem createItem(int i) {
		return (OverlayItem) items.get(i);
	}

	public final boolean draw(Canvas c, MapView mv, boolean b, long when) {
		// The shadow flag is always passed as false, so marker shadows are never drawn.
		super.draw(c, mv, false);
		return true;
	}

	protected final boolean onTap(int index) {
		return true;
	}

	public final int size() {
		return items.size();
	}
}
