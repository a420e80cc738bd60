/*
 * List of retailers with no duplicate ids: add drops any retailer whose id is already present,
 * lookups scan in list order, and getName returns an empty string for an unknown id.
 */
package com.dratarel.stores.locator;

import java.util.ArrayList;

public final class RetailerGroupList {
	int count = 0;
	ArrayList items = new ArrayList();

	private int indexOf(int id) {
		for (int i = 0; i < items.size(); i++) {
			if (((Retailer) items.get(i)).getId() == id) {
				return i;
			}
		}
		return -1;
	}

	public final Retailer getFirst() {
		Retailer item = null;
		// Returns the retailer at list position 0, but only when some retailer in the list has id
		// 0; otherwise null.
		int index = indexOf(0);
		if (index != -1) {
			item = (Retailer) items.get(0);
		}
		return item;
	}

	public final String getName(int id) {
		String name = "";
		for (int i = 0; i < items.size(); i++) {
			if (((Retailer) items.get(i)).getId() == id) {
				name = ((Retailer) items.get(i)).name;
				break;
			}
		}
		return name;
	}

	public final void add(Retailer item) {
		int index = indexOf(item.id);
		if (index == -1) {
			items.add(item);
		}
	}

	public final int size() {
		return items.size();
	}
}
