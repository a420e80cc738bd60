/*
 * Handles the results that the store lookup and position code send back to the map search screen.
 * It hides the progress indicator first, then either opens the found-stores list, shows an
 * empty-result toast or an error dialog, centers the map on a reported position, or writes a
 * postal code into the search field. Found stores are read from the shared StoreModel, not from
 * the message.
 */
package com.dratarel.stores;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.R;

final class SearchResultHandler extends Handler {
	final StoreSearchWithMapActivity activity;

	SearchResultHandler(StoreSearchWithMapActivity parent) {
		this.activity = parent;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.hideProgress();

		switch (msg.what) {
		// Location-based results: sFromZip records that the list came from a position, and an
		// empty list only shows a toast and opens no screen.
		case 213:
		case 226:
		case 505: // got stores from location based search
			StoreModel.sFromZip = false;
			if (StoreModel.foundStores.getStoreCount() == 0) {
				Toast.makeText(activity,
						activity.getString(R.string.empty_search_result),
						Toast.LENGTH_SHORT).show();
				return;
			}
			
			Intent i = new Intent(activity, StoresFoundActvt.class);
			activity.startActivityForResult(i, 18);
			return;

		case 506: // got error searching stores from location based search
			activity.showSimpleDialog(activity.getString(R.string.store_found_dlg_title), activity.getString(R.string.error_no_shop_found));
			return;

		// Same flow as the location case, except that sFromZip is set to true.
		case 515: // got stores from zip code
			StoreModel.sFromZip = true;
			if (StoreModel.foundStores.getStoreCount() == 0) {
				Toast.makeText(activity,
						activity.getString(R.string.empty_search_result),
						Toast.LENGTH_SHORT).show();
				return;
			}
			i = new Intent(activity, StoresFoundActvt.class);
			activity.startActivityForResult(i, 18);
			return;

		case 241:
			// got position request answer
			activity.mapController.setZoom(13);
			// The position arrives as a "lat,lng" string; for example, "52.5,13.4" becomes a
			// GeoPoint of 52500000 and 13400000 microdegrees.
			String message = (String) msg.obj;

			String[] coordinates = message.split(",");
			double latitude = 0;
			double longitude = 0;

			latitude = Double.parseDouble(coordinates[0]);
			longitude = Double.parseDouble(coordinates[1]);
			activity.myLocation = new GeoPoint((int) (latitude * 1e6),
					(int) (longitude * 1e6));

			activity.mapController.animateTo(activity.myLocation);
			StoreSearchWithMapActivity.showMyPosition(activity);
			break;

		case 242:
			// got postalcode request answer
			activity.searchEdit.setText(msg.obj + " "
					+ activity.yourPositionText);
			break;

		case 922:
			// unknown user
			activity.hideProgress();
			activity.showSimpleDialog(null, activity
					.getString(R.string.error_unknown_user));
			break;
		default:
			break;
		}
	}
}
