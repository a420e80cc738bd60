/*
 * Holds one row of a recipe list as plain strings: image id and title for every row, plus rating,
 * preparation time and recipe id for recipe rows. Category rows use the short constructor and are
 * flagged through markAsCategory.
 */
package com.dratarel.recipies.model;

/** One row of a recipe list: a recipe, or a category when marked as one.
 */
public final class RecipeItem {

	private String imageId = "";
	private String title = "";
	/**
	 * These fields keep "" when the two-argument constructor is used, so their getters return ""
	 * rather than null.
	 */
	private String rating = "";
	private String prepareTimeMinutes = "";
	private String prepareTimeHours = "";
	private String recipeId = "";
	private boolean category = false;

	public RecipeItem(String imageId, String title) {
		this.imageId = imageId;
		this.title = title;
	}

	public RecipeItem(String imageId, String title, String rating, String prepareTimeMinutes,
			String prepareTimeHours, String recipeId) {
		// Delegates image id and title to the short constructor, then sets the recipe fields; note
		// that the parameters take minutes before hours.
		this(imageId, title);
		this.rating = rating;
		this.prepareTimeMinutes = prepareTimeMinutes;
		this.prepareTimeHours = prepareTimeHours;
		this.recipeId = recipeId;
	}

	public final String getImageId() { return imageId; }

	public final String getTitle() { return title; }

	public final String getRating() { return rating; }

	public final void setRating(String rating) { this.rating = rating; }

	public final String getPrepareTimeMinutes() { return prepareTimeMinutes; }

	public final void setPrepareTimeMinutes(String minutes) { this.prepareTimeMinutes = minutes; }

	public final String getPrepareTimeHours() { return prepareTimeHours; }

	public final void setPrepareTimeHours(String hours) { this.prepareTimeHours = hours; }

	public final String getRecipeId() { return recipeId; }

	public final void setRecipeId(String recipeId) { this.recipeId = recipeId; }

	/** Category rows show only image and title and open the category when tapped. */
	public final void markAsCategory() { category = true; }

	public final boolean isCategory() { return category; }
}
