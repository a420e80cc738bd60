package com.dratarel.recipies;

import android.os.AsyncTask;

/**
 * Puts the ingredients of the shown recipe on a shopping list off the UI thread.
 */
final class RecipiesPagerDetailTask extends AsyncTask<Void, Void, Void> {

	final RecipiesPagerDetail activity;

	RecipiesPagerDetailTask(RecipiesPagerDetail activity) {
		this.activity = activity;
	}

	@Override
	protected final Void doInBackground(Void... params) {
		RecipiesPagerDetail.addIngredientsToShoppingList();
		return null;
	}
}
