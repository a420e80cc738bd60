package com.dratarel.recipies.model;

/** One recipe of a search or group reply, as shown in the recipe lists.
 */
public final class RecipeSummary {

	private String id = "";
	private String title = "";
	private String imageId = "";
	private String rating = "";
	private String prepareTimeHours = "";
	private String prepareTimeMinutes = "";

	/**
	 * The total time of the reply is not kept; the lists show the preparation time, as they do for
	 * favorites.
	 */
	public RecipeSummary(String id, String title, String imageId, String rating, String totalTime,
			String prepareTimeHours, String prepareTimeMinutes) {
		this.id = id;
		this.title = title;
		this.imageId = imageId;
		this.rating = rating;
		this.prepareTimeHours = prepareTimeHours;
		this.prepareTimeMinutes = prepareTimeMinutes;
	}

	/** @return the recipe id, used to request the recipe details */
	public final String getId() { return id; }

	public final String getTitle() { return title; }

	public final String getImageId() { return imageId; }

	public final String getRating() { return rating; }

	public final String getPrepareTimeHours() { return prepareTimeHours; }

	public final String getPrepareTimeMinutes() { return prepareTimeMinutes; }
}
