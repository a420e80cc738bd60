/*
 * Callback for a found position; the poll calls onLocation with the coordinates first, then
 * onPostalCode.
 */
package com.dratarel.stores.locator;

public interface StoreListener {
	public void onPostalCode(String postalCode);

	public void onLocation(double lat, double lon);
}
