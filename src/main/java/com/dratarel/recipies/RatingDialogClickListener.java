package com.dratarel.recipies;

import android.app.Dialog;
import android.view.View;
import android.widget.RatingBar;

import com.dratarel.recipies.api.RateRecipeCaller;
import com.dratarel.recipies.model.RecipeModel;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.vpmpreis.R;

/**
 * Sends the stars chosen in the rating dialog for the shown recipe; the reply arrives as 407 or
 * 408.
 */
final class RatingDialogClickListener implements View.OnClickListener {

	final RecipiesPagerDetail activity;
	final Dialog dialog;
	final RatingBar ratingBar;

	RatingDialogClickListener(RecipiesPagerDetail activity, Dialog dialog, RatingBar ratingBar) {
		this.activity = activity;
		this.dialog = dialog;
		this.ratingBar = ratingBar;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		// RateRecipeCaller reads the recipe id and the rating from the model.
		RecipeModel.setRatedRecipeId(RecipeModel.recipe.getRecipeId());
		RecipeModel.setRatedRecipeRating(String.valueOf(Math.round(ratingBar.getRating())));
		new RateRecipeCaller(activity, activity.syncCallback, RegistrationManager.userName, RegistrationManager.password).scheduleTask();
		activity.showProgress(activity.getString(R.string.progress_title_connecting), activity.getString(R.string.recipies_loading));
	}
}
