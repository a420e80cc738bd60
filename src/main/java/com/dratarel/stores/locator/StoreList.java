package com.dratarel.stores.locator;

import com.dratarel.common.AppConfig;
import com.dratarel.common.VPApp;

/**
 * Stellt eine Liste aller Shops da.
 */
public final class StoreList {

	/**
	 * Logger TAG
	 */
	private static final String LOG_TAG = "Stores";

	Store[] stores;

	/**
	 * Leaves stores null. getStoreCount copes with that, but the other methods need an array.
	 */
	public StoreList() {

	}

	public StoreList(final int rows) {
		stores = new Store[rows];
	}
	

	/**
	 * Gibt den Shop an der uebergebenen Pos. in der Liste zurueck.
	 * 
	 * @param i
	 * @return Store an der uebergebenen Pos.
	 */
	public Store getStore(final int i) {
		return stores[i];
	}

	/**
	 * Setzt ein Shop in <code>stores</code> an Pos <code>i</code>.
	 * 
	 * @param s
	 * @param i
	 */
	public void setStore(final Store s, final int i) {
		stores[i] = s;
	}

	/**
	 * Liefert die kompletter Store-Liste zurueck.
	 * 
	 * @return Array von Stores
	 */
	public Store[] getStores() {
		return stores;
	}
	

	/**
	 * Liefert die Anzahl der gefundenen Shops zurueck.
	 * 
	 * @return Anzahl der Stores
	 */
	public int getStoreCount() {
		return stores != null ? stores.length : 0;
	}

	/**
	 * The callers' other names for getStoreCount and getStore.
	 */
	public int size() {
		return getStoreCount();
	}

	public Store get(final int i) {
		return getStore(i);
	}

	public boolean hasStores() {
		return getStoreCount() > 0;
	}

	/**
	 * @param id
	 *          ID of the store
	 * @return Store or null
	 */
	public Store findStoreById(String id) {
		// Every entry and every id must be non-null. The first match is returned.
		for (int i = 0; i < stores.length; i++) {
			if (stores[i].getId().equals(id)) {
				return stores[i];
			}
		}
		return null;
	}

	/**
	 * Check, whether any store can receive a vp payment.
	 * 
	 * @return True if at least one store has vp payment method enabled.
	 */
	public boolean hasPaymentEnabled() {
		// For the brand excluded here the result is always false, whatever the stores report. The
		// same applies in hasCouponingOrPayment.
		if (!AppConfig.getBrandName(VPApp.getAppContext()).equals(
				"ROSSMANN")) {
			for (int i = 0; i < stores.length; i++) {
				if (stores[i].isPaymentEnabled()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Payment is active for this list when any store can receive a vp payment.
	 */
	public boolean isPaymentActive() {
		return hasPaymentEnabled();
	}

	/**
	 * Check, whether any store supports couponing for either payment or shopping.
	 * 
	 * @return True if at least one store has couponing for payment or shopping
	 *         enabled.
	 */
	public boolean hasCouponingOrPayment() {
		if (!AppConfig.getBrandName(VPApp.getAppContext()).equals(
				"ROSSMANN")) {
			for (int i = 0; i < stores.length; i++) {
				// A store with either flag is enough, so the loop stops at the first one found.
				if (stores[i].isPaymentEnabled() || stores[i].isLoyaltyEnabled()) {
					return true;
				}
			}

		}

		return false;
	}
}
