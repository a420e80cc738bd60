/*
 * Searches recipes by a typed title. The search button, through onClick, and the editor listener
 * set up in onCreate lead to startSearch, which stores the query in RecipeModel and starts
 * RecipeSearchTask with progress shown. onMessage opens RecipeList in recipe mode on message 401
 * or shows a not-found toast on 402, then passes each message on to the superclass.
 */
package com.dratarel.recipies;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.recipies.api.RecipeSearchTask;
import com.dratarel.recipies.model.RecipeModel;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.vpmpreis.R;

/**
 * This activity can request recipies based on the
 * user-supplied search term.
 * 
 */
public class RecipeTitleSearch extends VpActivity implements View.OnClickListener
{	
	private static final String LOG_TAG = "RecipeTitleSearch";

	private EditText titleEdit 			= null;
	private Button   searchButton 		= null;
	
	final void startSearch() 
	{  
		// The mix flag in the shared model is cleared before each title search.
		RecipeModel.setMixTeller(false);
		
		// The query goes into RecipeModel rather than to the task's constructor.
		RecipeModel.setQueryString(this.titleEdit.getText().toString());
		
		RecipeSearchTask generalSearchTask = new RecipeSearchTask(this,  this.syncCallback, RegistrationManager.userName, RegistrationManager.password);
		   
		generalSearchTask.startRequest();
   
		this.showProgress(this.getString(R.string.progress_title_connecting), this.getString(R.string.recipies_loading));
	}
	
	
	@Override
	protected final void applyTitle() 
	{
		this.setTitleRes(R.string.recipe_by_title);
	}
	

	@Override
	protected final void onMessage(Message message)
	{
		switch(message.what)
		{
		case 401:
		{
			this.hideProgress();
			// The mode has to be set before RecipeList starts, because RecipeList reads it in its
			// field initializer when created.
			RecipeModel.setListForRecipies(RecipeModel.LIST_FOR_RECEPIES);

			Intent intent = new Intent(this, RecipeList.class);
			this.startActivity(intent);

			break;
		}

		case 402:
		{
			this.dismissProgress(); 
			Toast.makeText(this, getResources().getString(R.string.recipe_not_found),  Toast.LENGTH_LONG).show();
			break;
		}}
		
		// Every message, including the two handled above, also reaches the superclass handler.
		super.onMessage(message);
	}
	
	
    @Override
    public void onClick(View view) 
    {   
        switch(view.getId())
        {
            // Only the search button is handled; clicks on other views are ignored.
            case R.id.recipe_title_btn_search:
                startSearch();
                break;
        }
    }
    
    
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
    		// Title tags left in the shared model by an earlier search are cleared each time this
    		// screen is created with a valid session.
    		RecipeModel.clearTitleTags();
    		this.setContentView(R.layout.act_recipe_title_search);
       	 
    		this.titleEdit = (EditText) this.findViewById(R.id.recipe_title_edit);
    		this.titleEdit.setOnEditorActionListener(new RecipeTitleSearchEditorListener(this));

    		this.searchButton = (Button) this.findViewById(R.id.recipe_title_btn_search);      
    		this.searchButton.setOnClickListener(this);
    	}
	}
}
