/*
 * Main recipe search screen with three carousel rows held by a CarouselFragment, an options menu,
 * and a mix view that swaps in for the carousel. searchRecipes turns the three selected row
 * positions into search tags, stores them in RecipeModel and schedules a SearchByTagsCaller behind
 * a progress dialog. onMessage maps result codes to either a RecipeList in the matching list mode
 * or a not-found toast. State passed to other screens lives in static RecipeModel fields such as
 * listFrom, the list mode, the search tags and selectedCategoryName. Back in mix mode restores the
 * carousel instead of leaving the screen.
 */
package com.dratarel.recipies;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.dratarel.common.VpActivity;
import com.dratarel.common.calls.WSCaller;
import com.dratarel.common.model.SessionState;
import com.dratarel.recipies.api.RecipeGroupCaller;
import com.dratarel.recipies.api.SearchByTagsCaller;
import com.dratarel.recipies.model.RecipeModel;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.vpmpreis.R;

public class CarouselActivity extends VpActivity {

	private static final String LOG_TAG = "CarouselActivity";

	private CarouselFragment carouselFragment = null;
	/**
	 * True while the mix container is shown; onBackPressed uses it to restore the carousel before
	 * normal back handling.
	 */
	private boolean mixMode = false;

	/**
	 * One tag array per carousel row, loaded in onCreate and indexed by that row's selected
	 * position.
	 */
	private String[] categoryTags0 = null;
	private String[] categoryTags1 = null;
	private String[] categoryTags2 = null;

	private void openTitleSearch() {
		// Records the origin of the list for later screens: 1 here and in mix mode, 2 in
		// searchRecipes.
		RecipeModel.listFrom = 1;
		Intent recipeListIntent = new Intent(this, RecipeTitleSearch.class);
		this.startActivity(recipeListIntent);
	}


	@Override
	protected final void applyTitle() {
		showTitle(getString(R.string.recipe_main));
	}


	@Override
	protected final void onMessage(final Message message) {

		String msg = "";

		Intent recipeListIntent = null;

		// Codes 402, 404, 410 and 412 dismiss progress and show not found; 401 and 409 open
		// RecipeList in recipe or category mode without dismissing here, and onPause hides the
		// dialog once this activity is covered.
		switch (message.what) {

		// ----------------------------
		// fail
		// ----------------------------
		case 402:
		case 404:
		case 410:
		case 412:
			dismissProgress();
			msg = getResources().getString(R.string.recipe_not_found);
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			break;

		// ----------------------------
		// ok
		// ----------------------------
		case 401:
			RecipeModel.setListForRecipies(RecipeModel.LIST_FOR_RECEPIES);
			recipeListIntent = new Intent(this, RecipeList.class);
			this.startActivity(recipeListIntent);
			break;

		case 409:
			RecipeModel.setListForRecipies(RecipeModel.LIST_FOR_CATEGORIES);
			recipeListIntent = new Intent(this, RecipeList.class);
			this.startActivity(recipeListIntent);
			break;
			
		case 403:
			dismissProgress();
			// Code 403 opens the list only when the search result is not empty, with a fixed
			// category name; an empty result shows a toast instead.
			if (RecipeModel.getSearchResult().size() > 0) {
				RecipeModel.setListForRecipies(RecipeModel.LIST_FOR_RECEPIES);
				RecipeModel.selectedCategoryName = "Rezepte";
				recipeListIntent = new Intent(this, RecipeList.class);
				this.startActivity(recipeListIntent);
			} else {
				// empty result -> message
				msg = getResources().getString(R.string.recipe_not_found);
				Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			}

			break;

		default:
			break;
		}
	}


	public final void searchRecipes() {
		RecipeModel.listFrom = 2;

		// Holds one index per row in left, middle, right order, already reduced by the fragment
		// modulo the row's item count; each tag array needs at least as many entries as its row's
		// items. Example: a middle row of 5 items with page 48 clicked gives 48 % 5 = 3, so the
		// tag is categoryTags1[3].
		int[] positions = carouselFragment.getSelectedPositions();

		String[] searchTags = { categoryTags0[positions[0]], categoryTags1[positions[1]], categoryTags2[positions[2]] };
		RecipeModel.setSearchTags(searchTags);

		WSCaller recipeBySearchCaller = new SearchByTagsCaller(this, this.syncCallback, RegistrationManager.userName,
				RegistrationManager.password);
		recipeBySearchCaller.scheduleTask();
		// Progress is shown after the task is scheduled; onMessage dismisses it on 403 and on the
		// failure codes.
		showProgress(getString(R.string.progress_title_connecting), getString(R.string.recipies_loading));
	}


	@Override
	public void onBackPressed() {
		// In mix mode back only swaps the containers back and keeps the activity open.
		if (mixMode) {
			mixMode = false;
			RelativeLayout carousel = (RelativeLayout) findViewById(R.id.carousel_container);
			RelativeLayout mixView = (RelativeLayout) findViewById(R.id.mix_container);
			carousel.setVisibility(View.VISIBLE);
			mixView.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}


	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// A long press only shows the pressed position as a toast.
		Toast.makeText(this, "Longpress: " + info.position, Toast.LENGTH_SHORT).show();
		return true;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With an invalid session no layout is set and carouselFragment stays null, so
		// searchRecipes cannot run from this state.
		if (!SessionState.isSessionValid()) {
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		} else {
			setContentView(R.layout.act_recipe_carousel);

			FragmentManager fm = getSupportFragmentManager();
			// The fragment is declared in the layout, so it can only be found after
			// setContentView.
			carouselFragment = (CarouselFragment) fm.findFragmentById(R.id.carousel);

			disableBack();

			categoryTags0 = getResources().getStringArray(R.array.carousel_cats_0);
			categoryTags1 = getResources().getStringArray(R.array.carousel_cats_1);
			categoryTags2 = getResources().getStringArray(R.array.carousel_cats_2);

			Button searchByName = (Button) findViewById(R.id.carousel_button);
			searchByName.setOnClickListener(new CarouselClickListener(this));

			setInnerPadding(0);

		}
	}


	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_carousel, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(final com.actionbarsherlock.view.MenuItem item) {
		Intent recipeListIntent = null;
		WSCaller recipeGroupCaller = null;
		
		switch (item.getItemId()) {
		case R.id.recipe_category:
			// A group search starts from group id "0" with the previous group result cleared,
			// under a progress dialog.
			RecipeModel.resetGroupResult();
			RecipeModel.setGroupIdForSearch("0");
			recipeGroupCaller = new RecipeGroupCaller(this, this.syncCallback, RegistrationManager.userName,
					RegistrationManager.password);
			RecipeModel.selectedCategoryName = getString(R.string.recipe_carousel);
			recipeGroupCaller.scheduleTask();
			showProgress(getString(R.string.progress_title_connecting), getString(R.string.recipies_loading));
			return true;
		case R.id.recipe_mix:
			// Mix mode hides the carousel container, shows the mix container and sets its button's
			// listener with both containers.
			mixMode = true;

			RecipeModel.listFrom = 1;

			RelativeLayout carousel = (RelativeLayout) findViewById(R.id.carousel_container);
			RelativeLayout mixView = (RelativeLayout) findViewById(R.id.mix_container);
			carousel.setVisibility(View.GONE);
			mixView.setVisibility(View.VISIBLE);
			Button mixButton = (Button) findViewById(R.id.mixButton);
			mixButton.setOnClickListener(new LoadingClickListener(this, carousel, mixView));
			break;
		case R.id.recipe_title:
			openTitleSearch();
			break;
		case R.id.recipe_favorites:
			RecipeModel.setListForRecipies(RecipeModel.LIST_FOR_FAVORITES);
			recipeListIntent = new Intent(this, RecipeList.class);
			this.startActivity(recipeListIntent);
			break;
		case R.id.recipe_shaker:
			Intent shakerIntent = new Intent(this, RecipeShaker.class);
			this.startActivity(shakerIntent);
			return true;
		default:
			// Items not handled here go to the superclass; every handled branch returns true.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Hides any open progress dialog when the screen leaves the foreground, including after a
		// result opens RecipeList.
		hideProgress();
	}


	@Override
	public void onResume() {
		super.onResume();
		if (SessionState.isSessionValid()) {
			// Title tags are cleared each time this screen resumes with a valid session.
			RecipeModel.titleTags = null;
		}
	}


	@Override
	public boolean onSearchRequested() {
		// The search key opens the title search screen; returning true marks the request as
		// handled.
		openTitleSearch();
		return true;
	}

}
