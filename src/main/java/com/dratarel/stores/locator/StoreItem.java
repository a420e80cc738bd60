/*
 * Map marker for one store that carries a store id and a selected flag, and switches between its
 * normal and selected drawables when the overlay asks for its marker.
 */
package com.dratarel.stores.locator;

import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public final class StoreItem extends OverlayItem {
	String id;
	boolean selected;
	Drawable selectedMarker;
	Drawable normalMarker;
	
	public StoreItem(GeoPoint point, String title, String snippet, String id,
			Drawable normalMarker, Drawable selectedMarker) {
		super(point, title, snippet);
		this.id = id;
		this.selectedMarker = selectedMarker;
		this.normalMarker = normalMarker;
	}

	public final String getId() {
		return id;
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	public final boolean isSelected() {
		return selected;
	}
	
	public final Drawable getMarker(int stateBitset) {
		Drawable marker;
		if (selected) {
			marker = selectedMarker;
		} else {
			marker = normalMarker;
		}
		// The requested drawable state bits are applied to the chosen marker before it is
		// returned.
		setState(marker, stateBitset);
		return marker;
	}
}
