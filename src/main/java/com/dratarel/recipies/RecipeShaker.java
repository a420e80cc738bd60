/*
 * Collects ingredients for a recipe search and, when a shake is reported, searches recipes by
 * those ingredients and opens the detail of the first hit. The ingredient list is shared state
 * kept in RecipeModel, so this activity only clears it on creation and redraws it on each resume.
 * The ShakeDetector posts its events to syncCallback, and onMessage drives the chain: shake
 * message, ingredient search, detail request, then the pager detail activity. Listening is stopped
 * while a request runs and on pause, and resumes on resume or after a failure message.
 */
package com.dratarel.recipies;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.FragmentManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.recipies.api.RecipeDetailTask;
import com.dratarel.recipies.api.SearchByIngredientsCaller;
import com.dratarel.recipies.model.RecipeModel;
import com.dratarel.recipies.model.RecipeSummary;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.vpmpreis.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This is an Activity for giving ingredients to the user 
 * to make a search request by shaking the phone.
 * The selected ingredients are kept in {@link RecipeModel#getSearchIngredients()}.
 * 
 * This Activity uses {@link ShakeDetector} for detecting the shake that
 * requests the recipes based on the provided ingredients from the service.
 * 
 */
public class RecipeShaker extends VpActivity
{
	private final String tag = "RecipeShaker";
	
	private LinearLayout ingredientsLayout = null;
	private ShakeDetector shakerHelper = null;

	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        if (!SessionState.isValid()) 
        {
        	getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        else
        {
        	this.setContentView(R.layout.act_recipe_shaker);
            
            // Clearing the shared list makes every new shaker screen start with no ingredients,
            // even if an earlier search left some in RecipeModel.
            RecipeModel.resetSearchIngredients();

            // The detector reports shakes through syncCallback, so they arrive in onMessage; it
            // only starts listening in onResume.
            this.shakerHelper = new ShakeDetector(this, this.syncCallback);
            
            this.ingredientsLayout = (LinearLayout) this.findViewById(R.id.shaker_ingredients_ll);      
            this.showIngredients();
            
            Button buttonAdd = (Button) this.findViewById(R.id.shaker_button_add);
            buttonAdd.setOnClickListener(new AddIngredientClickListener(this));
            this.showIngredients();
        }
    }

    
    /**
     * Shows the selected ingredients, or hides the layout if there are none.
     */
    private void showIngredients()
    {
        // Null and empty are treated alike, so the layout is hidden and no title row is shown
        // without ingredients.
        if (RecipeModel.getSearchIngredients() == null || RecipeModel.getSearchIngredients().size() == 0)
        {
           	this.ingredientsLayout.setVisibility(LinearLayout.GONE);

        } else {
        	
        	// Old views are removed before rebuilding, because this runs again on every resume and
        	// would otherwise append duplicates. With two ingredients the layout ends up with
        	// three children: the title row and one row each.
        	this.ingredientsLayout.removeAllViews();
        	this.ingredientsLayout.setVisibility(LinearLayout.VISIBLE);
        	
        	ArrayList ingredients = RecipeModel.getSearchIngredients();

            TextView titleLabel = new TextView(this);
            titleLabel.setPadding(0, 0, 0, 10);
            titleLabel.setTextColor(getResources().getColor(R.color.vp_black));
            titleLabel.setText(this.getResources().getString(R.string.shaker_ing_selected));           
            ingredientsLayout.addView(titleLabel);
            
        	// The list is untyped, so each element is cast to String as it is read.
        	for (Iterator ingredientIterator = ingredients.iterator(); ingredientIterator.hasNext();)
        	{
        		String s = (String) ingredientIterator.next();

        		TextView showIngredient = new TextView(this);
        		showIngredient.setText(s);
        		showIngredient.setTextColor(getResources().getColor(R.color.vp_black));
            	ingredientsLayout.addView(showIngredient);
        	}
        } 
    }

    
	@Override
	protected final void applyTitle() 
	{
		this.showTitle(this.getResources().getString(R.string.shaker_header));
	}
	

	@Override
	protected final void onMessage(Message message)
	{
		switch(message.what)
		{
			case 405:
			{
				// The detail shows the first search result, which relies on a non-empty result for
				// this message.
				RecipeModel.detailForRecipies = RecipeModel.DETAIL_FOR_SHAKER;
				// The shaker index is set to 0 to match the result at index 0 whose id is
				// requested below.
				RecipeModel.shakerIndex = 0;
				RecipeModel.setRecipeIdForSearch(((RecipeSummary) RecipeModel.getSearchResult().get(0)).getId());
				
				RecipeDetailTask detailsCaller = new RecipeDetailTask(this, this.syncCallback, RegistrationManager.userName, RegistrationManager.password);
				detailsCaller.startRequest();
				this.showProgress(this.getString(R.string.progress_title_connecting),this.getString(R.string.recipies_loading));
			}
			break;
			
			case 406:
			{
	        	// The progress from the ingredient search is closed and a shake is accepted again,
	        	// so the user can retry with the same ingredients.
	        	this.hideProgress();
	        	Toast.makeText(this, this.getResources().getString(R.string.recipe_not_found), Toast.LENGTH_LONG).show();
	        	this.shakerHelper.startListening();
			}
			break;
        
			// the user shook the phone
			case 413:
			{
		        // A shake with no ingredients only shows a hint and leaves the detector listening.
		        if (RecipeModel.getSearchIngredients() == null ||  RecipeModel.getSearchIngredients().size() == 0) 
		        {
		        	Toast.makeText(this, "Bitte geben Sie zuerst mindestens eine Zutat ein", Toast.LENGTH_SHORT).show();
		        } 
		        else 
		        {
		           	Vibrator v = (Vibrator) RecipeShaker.this.getSystemService(Context.VIBRATOR_SERVICE);
		        	v.vibrate(350);
		        	// Listening stops before the request so further shakes cannot start more
		        	// searches; only the 406 and 412 cases or onResume start it again.
		        	this.shakerHelper.stopListening();
		        	this.showProgress(this.getString(R.string.progress_title_connecting), this.getString(R.string.recipies_loading));
		        	
		   	 		SearchByIngredientsCaller caller = new SearchByIngredientsCaller(this, this.syncCallback, RegistrationManager.userName, RegistrationManager.password);
		   	 		caller.startRequest();
		        }
			}
			break;
			
			case 412:
			{
	        	this.hideProgress();
	        	// the shake's search stopped listening; the failed detail lets the user shake again
	        	this.shakerHelper.startListening();
			}
			break;
        
			case 411:
			{
	            // The detail mode is set before the pager activity starts, so it opens in shaker
	            // mode.
	            RecipeModel.detailForRecipies = RecipeModel.DETAIL_FOR_SHAKER;
	            
	        	Intent intent = new Intent(this, RecipiesPagerDetail.class);
	        	startActivity(intent);
			}
			break;
		}
	}
	
    
	@Override
	protected void onPause()
    {
        super.onPause();  
        // Any progress left by a running request is closed when the activity leaves the screen.
        this.hideProgress();
        // not created when there was no session in onCreate
        if (this.shakerHelper != null)
        {
        	this.shakerHelper.stopListening();
        }
    }
	

    @Override
    public void onResume() 
    {
    	super.onResume();
    	
    	// The detector is null when onCreate found no valid session, so resuming then does
    	// nothing.
    	if (!SessionState.isValid() || this.shakerHelper == null) return;
    	
    	this.shakerHelper.startListening();
    	this.showIngredients();
    }
}
