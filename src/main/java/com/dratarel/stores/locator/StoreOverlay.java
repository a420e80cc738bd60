/*
 * Holds StoreItem markers for a map in a list; after each change populate() makes ItemizedOverlay
 * read them again through size() and createItem(). Markers are anchored at their bottom centre and
 * drawn without shadows, and a tap hands the item to the hosting StoreSearchMap.
 */
package com.dratarel.stores.locator;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.dratarel.stores.StoreSearchMap;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public final class StoreOverlay extends ItemizedOverlay {

	private ArrayList items = new ArrayList();
	Activity activity;

	public StoreOverlay(Drawable defaultMarker, Activity mapActivity) {
	  super(ItemizedOverlay.boundCenterBottom(defaultMarker));
	  activity = mapActivity;
	  // Populating the empty list right away lets the overlay be drawn before any item is added.
	  populate();
	}
	
	/**
	 * Centers the marker drawable on its point.
	 */
  public static void centerDrawable (Drawable drawable) {
    boundCenter(drawable);
  }

	public void clearItems() {
	  items.clear();
	  populate();
	}

	public void addItem(StoreItem item) {
	  items.add(item);
	  populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
	  return ((StoreItem)items.get(i));
	}
	
	@Override
	public void draw(Canvas canvas, MapView mapView, 
           boolean shadow) {
        //pin without the Shadows
         super.draw(canvas, mapView, false);
	}
	
	@Override
	protected boolean onTap(int i) {
	  boolean isDisplayed = true;
	  // If the activity is not a StoreSearchMap, mapsActivity is null and the call below throws
	  // inside the try, so the tap returns false; any exception from showStoreMenu also gives
	  // false.
	  StoreSearchMap mapsActivity = (activity instanceof StoreSearchMap) ? (StoreSearchMap) activity : null;
	  
	  try {
        
		mapsActivity.showStoreMenu((StoreItem)items.get(i));
		
	  } catch (Exception e) {
	    isDisplayed = false;
	    e.printStackTrace();
	  }
	  return(isDisplayed);
	}

	public int size() {
	  return(items.size());
	}
}
