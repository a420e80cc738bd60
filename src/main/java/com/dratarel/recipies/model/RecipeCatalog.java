package com.dratarel.recipies.model;

import java.util.ArrayList;

/** Holds recipe categories and recipe summaries.
 */
public final class RecipeCatalog {
	
	// list of categories
	private ArrayList categories = null;
	/**
	 * Both lists start null. getCategories can return null; getRecipes never does.
	 */
	private ArrayList recipes = null;

	/** @return the categories */
	public final ArrayList getCategories() { return categories; }

	/** Adds the given category.
	 * @param category */
	public final void addCategory(Category category) {
		// Created on first add.
		if (categories == null) { categories = new ArrayList(); }
		categories.add(category);
	}


	public final void addRecipe(RecipeSummary recipe) {
		if (recipes == null) { recipes = new ArrayList(); }
		recipes.add(recipe);
	}

	/** @return the recipes */
	public final ArrayList getRecipes() {
		if (recipes == null) { recipes = new ArrayList(); }
		return recipes;
	}
}
