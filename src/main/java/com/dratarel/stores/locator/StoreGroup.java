package com.dratarel.stores.locator;

/**
 * Offer group (article group) of a retailer, as sent in retailerOfferGroups.
 */
public final class StoreGroup {
	private int id;
	private int imageId;
	private int retailerId;
	private String name;
	private int position;
	/**
	 * Set once an offer of this group was downloaded; groups without offers are pruned.
	 */
	private boolean favourite = false;

	public StoreGroup(int id, int imageId, int retailerId, String name, int position) {
		this.id = id;
		this.imageId = imageId;
		this.retailerId = retailerId;
		this.name = name;
		this.position = position;
	}

	public final int getId() {
		return id;
	}

	public final int getGroupImageId() {
		return imageId;
	}

	public final int getRetailerId() {
		return retailerId;
	}

	public final String getName() {
		return name;
	}

	public final int getPosition() {
		return position;
	}

	public final void markHasOffers() {
		favourite = true;
	}

	public final boolean isFavourite() {
		return favourite;
	}

	@Override
	public final String toString() {
		return "StoreGroup [id=" + id + ", name=" + name + "]";
	}
}
