package com.dratarel.recipies.model;

import java.io.Serializable;
import java.util.ArrayList;

/** A titled group of ingredients.
 */
public final class IngredientGroup implements Serializable {
	/**
	 * Keep this value unchanged so serialized groups stay readable.
	 */
	private static final long serialVersionUID = -77855292169102506L;
	
	/** Constructor */
	public IngredientGroup() {
		// The list starts non-null, so addIngredient needs no null check, unlike the lazily
		// created lists elsewhere.
		ingredients = new ArrayList();
	}
	
	/** @return the ingredients */
	public final ArrayList<Ingredient> getIngredients() { return ingredients; }
	
	// list of ingredients
	private ArrayList ingredients = new ArrayList();
	private String title = "";
	private String subtitle = "";
	
	/** Adds the given ingredient.
	 * @param ingredient */
	public final void addIngredient(Ingredient ingredient) { ingredients.add(ingredient); }
	
	/** Sets the group title.
	 * @param title */
	public final void setTitle(String title) { this.title = title; }
	
	/** @return the title */
	public final String getTitle() { return title; }
}
