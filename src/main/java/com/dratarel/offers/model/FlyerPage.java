package com.dratarel.offers.model;

/**
 * A single page of a flyer, holding its index and image id.
 */
public final class FlyerPage {
	final Flyer flyer;
	String index;
	String imageId;

	public FlyerPage(Flyer flyer) {
		this.flyer = flyer;
	}
	
	public final String getImageId() {
		return imageId;
	}
	
	/**
	 * Read from the owning flyer, so it always matches the flyer that parsed this page.
	 */
	public final int getFlyerId() {
		return flyer.flyerId;
	}
}
