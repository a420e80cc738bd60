/*
 * Coupon kind of Promotion that adds a counter string, which CouponRequest fills from the counter
 * element. All sharing texts come from Promotion.
 */
package com.dratarel.promotions.model;

public final class Coupon extends Promotion {

	private String counter = null;

	public Coupon(String id, String name, String title, String description, String headline,
			String validTill, String validFrom, String value, String unit, boolean unitSymbolAtLeft,
			String smallImageId, String bigImageId, String serialNumber, String[] shopIds,
			String counter) {
		super(id, name, title, description, headline, validTill, validFrom, value, unit,
				unitSymbolAtLeft, smallImageId, bigImageId, serialNumber, shopIds);
		this.counter = counter;
	}

}
