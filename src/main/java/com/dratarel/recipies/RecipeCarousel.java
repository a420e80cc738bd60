/*
 * Activity that lets the user find recipes either through a carousel with three selections or
 * through a mix panel, depending on whether it was started with the OPEN_MIX extra. In carousel
 * mode the three category string arrays are loaded, and searchByCategories turns the carousel's
 * three selected positions into search tags, starts a tag search and shows progress. Search
 * outcomes come back to onMessage, which either opens RecipeList in the matching mode or shows a
 * not-found toast. State is shared with other screens through static fields of RecipeModel and the
 * registration credentials.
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

import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.recipies.api.SearchByTagsCaller;
import com.dratarel.recipies.model.RecipeModel;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.vpmpreis.R;

public class RecipeCarousel extends VpActivity {

	public static final String OPEN_MIX = "open_mix";

	private final String logTag = "RecipeCarousel";

	/**
	 * Filled only in carousel mode. searchByCategories indexes these arrays with the carousel's
	 * positions, so each selected position must be below the length of its array.
	 */
	private String[] firstCategories = null;
	private String[] secondCategories = null;
	private String[] thirdCategories = null;

	/**
	 * True when the intent carried OPEN_MIX; in that case back always leaves the activity.
	 */
	private boolean openMix = false;

	/**
	 * Tracks whether the mix panel is showing; onBackPressed uses it to choose between leaving and
	 * switching back to the carousel.
	 */
	private boolean mixVisible = false;

	@Override
	protected final void applyTitle() {
		super.setTitleRes( R.string.recipe_carousel );
	}

	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		// Without a valid session the back stack is cleared and setup stops before any layout is
		// set, so none of the other fields are initialised.
		if ( !SessionState.isValid() ) {
			getSupportFragmentManager().popBackStack( null, FragmentManager.POP_BACK_STACK_INCLUSIVE );
			return;
		}

		setContentView( R.layout.act_recipe_carousel_view );
		disableBack();
		openMix = getIntent().hasExtra( OPEN_MIX );
		if ( openMix ) {
			mixVisible = true;
			RecipeModel.listFrom = 1;
			RelativeLayout carousel_container = (RelativeLayout) findViewById( R.id.carousel_container );
			RelativeLayout mix_container = (RelativeLayout) findViewById( R.id.mix_container );
			carousel_container.setVisibility( View.GONE );
			mix_container.setVisibility( View.VISIBLE );
			Button mixButton = (Button) findViewById( R.id.mixButton );
			mixButton.setOnClickListener( new CarouselLoadListener( this ) );
		} else {
			firstCategories = getResources().getStringArray( R.array.carousel_cats_0 );
			secondCategories = getResources().getStringArray( R.array.carousel_cats_1 );
			thirdCategories = getResources().getStringArray( R.array.carousel_cats_2 );
			Button btn = (Button) findViewById( R.id.carousel_button );
			btn.setOnClickListener( new CarouselNavigateListener( this ) );
		}


		setInnerPadding( 10 );
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideProgress();
	}

	@Override
	public void onResume() {
		super.onResume();
		if ( SessionState.isValid() ) {
			RecipeModel.titleTags = null;
		}
	}

	@Override
	protected final void onMessage( Message msg ) {

		// Codes 402, 404, 410 and 412 are handled alike: progress closes and a not-found toast
		// appears. Codes 401 and 409 open the list without dismissing progress, which onPause
		// hides once the new activity takes over.
		switch ( msg.what ) {
		case 401:
			RecipeModel.setListForRecipies( RecipeModel.LIST_FOR_RECEPIES );
			startActivity( new Intent( this, RecipeList.class ) );
			break;
		case 402:
		case 404:
		case 410:
		case 412:
			dismissProgress();
			Toast.makeText( this, getResources().getString( R.string.recipe_not_found ), Toast.LENGTH_LONG ).show();
			break;
		case 403:
			dismissProgress();
			// An empty result is handled like a not-found response, so an empty list is never
			// opened.
			if ( RecipeModel.getSearchResult().size() > 0 ) {
				RecipeModel.setListForRecipies( RecipeModel.LIST_FOR_RECEPIES );
				RecipeModel.selectedCategoryName = "Rezepte";
				Intent i = new Intent( this, RecipeList.class );
				startActivity( i );
			} else {
				Toast.makeText( this, getResources().getString( R.string.recipe_not_found ), Toast.LENGTH_LONG ).show();
			}
			break;
		case 409:
			RecipeModel.setListForRecipies( RecipeModel.LIST_FOR_CATEGORIES );
			Intent intent = new Intent( this, RecipeList.class );
			startActivity( intent );
			break;
		default:
			break;
		}
	}

	/**
	 * Requires carousel mode, because the category arrays stay null otherwise. The request runs
	 * through SearchByTagsCaller, and its outcome reaches onMessage.
	 */
	public final void searchByCategories() {
		RecipeModel.listFrom = 2;
		// get CarouselView from activity
		CarouselView carousel = (CarouselView) findViewById( R.id.carousel );
		// get selected indices from carousel
		int[] selectedPos = carousel.getSelections();
		String selectionLog = "Selected Positions=[" + selectedPos[0] + ", " + selectedPos[1] + ", " + selectedPos[2] + "]";
		// Example: positions [2, 0, 1] take the third entry of the first array, the first entry of
		// the second and the second entry of the third.
		String[] searchTags = new String[] {
				firstCategories[selectedPos[0]],
				secondCategories[selectedPos[1]],
				thirdCategories[selectedPos[2]]
		};
		// setup search tags
		RecipeModel.setSearchTags( searchTags );
		// call api
		SearchByTagsCaller callerByTags = new SearchByTagsCaller( this, syncCallback, RegistrationManager.userName,
				RegistrationManager.password );
		callerByTags.call();
		showProgress( getString( R.string.progress_title_connecting ), getString( R.string.recipies_loading ) );
	}

	@Override
	public boolean onSearchRequested() {
		RecipeModel.listFrom = 1;
		startActivity( new Intent( this, RecipeTitleSearch.class ) );
		return true;
	}

	@Override
	public void onBackPressed() {
		// Only a carousel-mode activity with the mix panel showing handles back itself, by
		// restoring the carousel instead of finishing.
		if ( openMix || !mixVisible ) {
			super.onBackPressed();
		} else {
			mixVisible = false;
			RelativeLayout carousel_container = (RelativeLayout) findViewById( R.id.carousel_container );
			RelativeLayout mix_container = (RelativeLayout) findViewById( R.id.mix_container );
			carousel_container.setVisibility( View.VISIBLE );
			mix_container.setVisibility( View.GONE );
		}
	}

	@Override
	public boolean onContextItemSelected( MenuItem item ) {
		// Assumes the long-pressed item came from an AdapterView, so its menu info carries a
		// position; the toast only shows that position.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int position = info.position;
		Toast.makeText( this, "Longpress: " + position, Toast.LENGTH_SHORT ).show();
		return true;
	}
}
