package com.dratarel.recipies.model;

import java.io.Serializable;

/** A tip for the recipe: title, text and an optional image.
 */
public final class RecipeTip implements Serializable {
	private static final long serialVersionUID = 7410396181357362241L;
	private String title = "";
	private String text = "";
	private String imageId = "";

	public RecipeTip(String title, String text, String imageId) {
		this.title = title;
		this.text = text;
		this.imageId = imageId;
	}

	public final String getTitle() { return title; }

	public final String getText() { return text; }

	/** @return the image id, "" when the tip has no image */
	public final String getImageId() { return imageId; }
}
