package com.dratarel.offers.model;

/**
 * A retailer teaser as sent in getRetailerTeasers. The image is a RETAILER_TEASER_IMAGE pool id;
 * the url is the optional link behind the teaser.
 */
public final class Teaser {
	private int id;
	private String title;
	private String description;
	private String imageId;
	private String url;
	private String validFrom;
	private String validTill;

	public Teaser(int id, String title, String description, String imageId, String url,
			String validFrom, String validTill) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.imageId = imageId;
		this.url = url;
		this.validFrom = validFrom;
		this.validTill = validTill;
	}

	/**
	 * The image id in the teaser pool, not a full URL.
	 */
	public final String getImageUrl() {
		return imageId;
	}

	/**
	 * Null or empty when the teaser has no link.
	 */
	public final String getLinkUrl() {
		return url;
	}
}
