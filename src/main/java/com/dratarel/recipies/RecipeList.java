package com.dratarel.recipies;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dratarel.common.AppConfig;
import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.imagecache.ImageManager;
import com.dratarel.recipies.api.RecipeDetailTask;
import com.dratarel.recipies.api.RecipeGroupCaller;
import com.dratarel.recipies.api.RecipeSearchTask;
import com.dratarel.recipies.api.SearchByTagsCaller;
import com.dratarel.recipies.model.Category;
import com.dratarel.recipies.model.RecipeItem;
import com.dratarel.recipies.model.RecipeModel;
import com.dratarel.recipies.model.RecipeSummary;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.vpmpreis.R;

import java.util.ArrayList;

/**
 * This is the Recipe List Activity for displaying Recipes.
 * The List Mode for Recipe (Search Result, Category, Favor) will be determined 
 * by {@link RecipeModel#getListForRecipies()}.
 * 
 */
public class RecipeList extends VpActivity implements AbsListView.OnScrollListener
{
	/** Mode to list the recipe (1 = Search Result, 2 = Category, 3 = Favor) */
	public int listMode = RecipeModel.getListForRecipies();

	/** Stores items for the List (if the request was successful) */
	RecipeItem recipes[] = null;

	/** An Adapter to place the displayed items onto the View */
	private BaseAdapter adapter = null;

	/** Number of categories displayed for recipe categories (if the request was successful) */
	int categoryCount = 0;
	
	
	/**
	 * To prevent multiple loading calls.
	 * Screen orientation changes cause scroll events, which results in multiple loading calls. 
	 * This flag protects the activity against multiple loading. */
	private boolean loading = false;

	/** Categories of the current group result */
	ArrayList categories = null;

	/** Recipe summaries of the current search and group result */
	ArrayList items = new ArrayList();


	/**
	 * Opens the detail of the recipe at the given position of the recipe summaries.
	 */
	static void onRecipeClick(RecipeList list, int position)
	{
		RecipeModel.setRecipeIdForSearch(((RecipeSummary) list.items.get(position)).getId());

		new RecipeDetailTask(list, list.syncCallback, RegistrationManager.userName, RegistrationManager.password).startRequest();
		list.showProgress(list.getString(R.string.progress_title_connecting), list.getString(R.string.recipies_loading));
	}

	/**
	 * Handles a click in the list: positions below the category count open a category,
	 * the others open the recipe detail.
	 */
	static void onListItemClick(RecipeList list, int position)
	{
		// The check depends on categoryCount from the last populateList().
		if (position >= list.categoryCount)
		{
			RecipeModel.setRecipeIdForSearch(((RecipeSummary) list.items.get(position - list.categoryCount)).getId());

			new RecipeDetailTask(list, list.syncCallback, RegistrationManager.userName, RegistrationManager.password).startRequest();
			list.showProgress(list.getString(R.string.progress_title_connecting), list.getString(R.string.recipies_loading));
		}
		else
		{
			Category category = (Category) list.categories.get(position);

			RecipeModel.selectedCategoryName = category.getTitle();
			RecipeModel.setGroupIdForSearch(category.getId());
			// a new group starts at its first page, whatever this list had paged to
			RecipeModel.setOffset(0);

			new RecipeGroupCaller(list, list.syncCallback, RegistrationManager.userName, RegistrationManager.password).startRequest();
			list.showProgress(list.getString(R.string.progress_title_connecting), list.getString(R.string.recipies_loading));
		}
	}


	/**
	 * Builds the list from the recipes of the search and group result,
	 * preceded by the categories of the group result.
	 */
	private void populateList()
	{   
		// Recipes are collected first: search results, then the group recipes appended after them.
		// The category rows are put in front of them below, so adapter position categoryCount + i
		// maps to items.get(i), as onListItemClick expects.
		items = RecipeModel.getSearchResult();
		String itemsLog = "" + items.size();		

		items.addAll(RecipeModel.getGroupResult().getRecipes());

		// Each summary becomes one RecipeItem in the same order, which keeps adapter positions in
		// line with items.
		ArrayList summaries = new ArrayList();

		for(int i = 0; i < items.size(); i++)
		{
			RecipeSummary summary = (RecipeSummary) items.get(i);

			RecipeItem recipeItem = new RecipeItem(
					summary.getImageId(), summary.getTitle(), summary.getRating(), summary.getPrepareTimeMinutes(), summary.getPrepareTimeHours(), summary.getId());

			summaries.add(recipeItem);				
		}

		itemsLog = "items.size()=" + summaries.size();

		categories = RecipeModel.getGroupResult().getCategories();

		// With no categories, categoryCount is 0 so positions map straight onto items.
		categoryCount = 0;
		if (categories != null)
		{
			categoryCount = categories.size();

			for (int i = 0; i < categories.size(); i++)
			{
				Category category = (Category) categories.get(i);

				// For the MPREIS brand the image id is overwritten on the Category object itself,
				// not only on the row built from it.
				if (AppConfig.getBrandName(this).equals("MPREIS"))
				{
					category.setImageId("");
				}

				RecipeItem recipeItem = new RecipeItem(category.getImageId(), category.getTitle());
				// Category rows come before every recipe row, in their own order.
				recipeItem.markAsCategory();

				summaries.add(i, recipeItem);	
			}
		}

		// recipes backs the adapter and is also the array the favor-mode context menu removes from
		// by position.
		recipes = (RecipeItem[]) summaries.toArray(new RecipeItem[summaries.size()]);

		adapter = new RecipiesListAdapter(this, recipes);
		this.listView.setAdapter(this.adapter);
	}

	private ListView listView = null;

	private final String tag = "RecipeList";

	private String[] favoriteNames = null;
	private String[] labels = null;

	/**
	 * Sets the ActivityTitle for this Activity according to the listMode.
	 */
	@Override
	protected final void applyTitle() 
	{
		switch(listMode)
		{
		case RecipeModel.LIST_FOR_RECEPIES:
			this.showTitle("Rezepte");
			break;
		case RecipeModel.LIST_FOR_CATEGORIES:
			if (RecipeModel.selectedCategoryName == null)
			{
				this.showTitle(getString(R.string.recipe_category));
			} 
			else 
			{
				this.showTitle(RecipeModel.selectedCategoryName);
			}
			break;
		case RecipeModel.LIST_FOR_FAVORITES:
			this.showTitle(this.getResources().getString(R.string.recipe_by_favor));
			break;
		default:
			this.showTitle("RezepteS");
		break;
		}
	}


	/**
	 * Handles the results of the recipe requests and of the image loading,
	 * and restores the list position after more items were loaded.
	 */
	@Override
	protected final void onMessage(Message message)
	{
		switch (message.what)
		{
		// A page reply rebuilds the whole list. The offset was set to the old row count before the
		// request, so the first new row is scrolled to the top. For example, with 25 rows shown,
		// the offset is 25 and row 25 becomes the first visible row. Clearing loading lets
		// onScroll ask for the next page.
		case 401: 
		{
			this.dismissProgress();
			populateList();
			this.listView.setSelectionFromTop(RecipeModel.getOffset(), 0);
			this.loading = false;
		}
		break;

		case 403: 
		{
			this.dismissProgress();
			populateList();
			this.listView.setSelectionFromTop(RecipeModel.getOffset(), 0);
			this.loading = false;
		}
		break;

		case 409: 
		{
			// An offset of 0 means a first page, which opens a new list in category mode instead
			// of updating this one.
			if (RecipeModel.getOffset() == 0)
			{	
				RecipeModel.setListForRecipies(RecipeModel.LIST_FOR_CATEGORIES);
				Intent intent = new Intent(this, RecipeList.class);
				this.startActivity(intent);
			} 
			else 
			{
				this.hideProgress();
				populateList();
				this.listView.setSelectionFromTop(RecipeModel.getOffset(), 0);
				this.loading = false;
			}
		}
		break;

		case 410: 
		case 412:
		{
			this.hideProgress();
			Toast.makeText(this, R.string.recipe_not_found, Toast.LENGTH_LONG).show();
			break;
		}
		// 113 is the message id passed to registerEntry in onCreate, so rows are redrawn when an
		// image arrives.
		case 113: {
			((BaseAdapter) this.listView.getAdapter()).notifyDataSetChanged();
			break;
		}
		case 411: {
			RecipeModel.detailForRecipies = RecipeModel.DETAIL_FOR_CATEGORY;
			Intent intent = new Intent(RecipeList.this, RecipiesPagerDetail.class);
			startActivity(intent);
		}
		break;
		}
	}

	/**
	 * Cleans up the query parameters so a new search can be initiated.
	 */
	@Override
	public void onBackPressed() {
		// Resets the paging and search state so the next list starts again from offset 0.
		RecipeModel.setOffset(0);
		RecipeModel.resetGroupResult();
		RecipeModel.resetSearchIngredients();
		super.onBackPressed();
	}

	/**
	 * Intercepts a context menu selection.
	 * 
	 * In 'Favor Mode' (the {@code RecipeList} Activity in Favor mode)
	 * the Favor items can be removed from the saved recipies using the context menu.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		AdapterView.AdapterContextMenuInfo menuInfo = 
			(AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		// Positions index this.recipes. The context menu is registered only in favor mode
		// (onCreate, case 3).
		int pos = menuInfo.position;

		if (this.recipes == null)
		{
			return super.onContextItemSelected(item);
		}

		String recipeId = (recipes[pos].getRecipeId()); 

		// The array is copied into a list to drop one entry, then rebuilt, so recipes and the new
		// adapter stay the same length.
		ArrayList list = new ArrayList();

		for (RecipeItem recipe : this.recipes)
		{
			list.add(recipe);
		}

		list.remove(pos);

		this.recipes = (RecipeItem[]) list.toArray(new RecipeItem[list.size()]);

		RecipeModel.getDbAdapter().deleteRecipe(recipeId);

		adapter = new RecipiesListAdapter(this, this.recipes);
		this.listView.setAdapter(adapter);
		// Scrolls back to the removed row's position so the view stays near where the user was.
		this.listView.setSelectionFromTop(pos, 0);

		return true;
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
    		this.setContentView(R.layout.act_recipe_list);

    		this.listView = (ListView) this.findViewById(R.id.recipe_list);

    		// Adding 0.5 before the cast rounds the pixel size to the nearest integer, so 47.6
    		// becomes 48.
    		int conSiz = (int) (this.getResources().getDimension(R.dimen.list_small_thumbnail_size) + 0.5f);
    		
            // Image results are delivered as message 113 through the handler set in onResume.
            RecipeModel.imageManager.registerEntry(15, "RECIPE_IMAGE", conSiz, conSiz, RecipeModel.imageManager.getListQuality(), 113);
    		
    		switch(this.listMode)
    		{
    		case RecipeModel.LIST_FOR_RECEPIES:
    		case RecipeModel.LIST_FOR_CATEGORIES:
    		{
    			this.populateList();
    			// The empty view shows only when there are neither categories nor recipes.
    			this.findViewById(R.id.recipe_list_no_items).setVisibility(
    					(this.categoryCount + this.items.size() > 0) ? View.GONE : View.VISIBLE);
    		}
    		break;
    		case RecipeModel.LIST_FOR_FAVORITES:
    		{    			
    			this.recipes = RecipeModel.dbAdapter.getRecipeSummaries();

    			// Without favorite recipe objects, the list falls back to plain titles.
    			if (recipes == null) 
    			{
    				this.labels = RecipeModel.dbAdapter.getRecipeTitles();

    				String logMessage = "values.length =" + labels.length;

    				adapter = new ArrayAdapter(this, R.layout.simple_list_item, R.id.item_text, this.labels);

    				if (labels.length == 0)
    				{
    					this.showMessage(getString(R.string.recipes_nofavorites));
    				}
    			} 
    			else 
    			{
    				adapter = new RecipiesListAdapter(this, this.recipes);
    			}

    			this.registerForContextMenu(this.listView);
    			this.listView.setAdapter(this.adapter);
    		} 
    		break;
    		}

    		this.listView.setTextFilterEnabled(true);
    		this.listView.setOnItemClickListener(new RecipeListItemClickListener(this));
    		this.listView.setOnScrollListener(this);
    	}
	}

	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{   
		super.onCreateContextMenu(menu, v, menuInfo);

		MenuInflater inflater = this.getMenuInflater();

		inflater.inflate(R.menu.context_recipe_list, menu);
	}
  
    @Override
    protected void onPause()
    {
        super.onPause();  
        this.hideProgress();
    }
	

    @Override
	public void onResume() 
    {
    	super.onResume();
    	
    	// Without a session, onCreate set nothing up and listView is null.
    	if (!SessionState.isValid()) return;

    	ImageManager.noFile = getResources().getDrawable(R.drawable.empty);
    	// Set on every resume so image messages reach this activity's callback.
    	RecipeModel.imageManager.setHandler(syncCallback);
    	
    	((BaseAdapter) this.listView.getAdapter()).notifyDataSetChanged();
    }
	
    
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{}

	
	/**
	 * Executes a paging/infinite scroll operation in 'Search Result' and 
	 * 'Category mode'.
	 * Calls {@link com.dratarel.recipies.model.RecipeModel#setOffset(int)}
	 * with {@code totalCount} when the user hits the end of the list,
	 * and {@code totalCount % 25 == 0 && totalCount != RecipeModel.getOffset()}
	 * 
	 * In 'Category mode' {@link com.dratarel.recipies.api.RecipeGroupCaller} is used,
	 * otherwise {@link com.dratarel.recipies.api.SearchByTagsCaller}
	 * or {@link com.dratarel.recipies.api.RecipeSearchTask},
	 * determined based on {@link com.dratarel.recipies.model.RecipeModel#listFrom}.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalCount) 
	{
		if (this.listMode != RecipeModel.LIST_FOR_FAVORITES) 
		{
			// More is loaded only after a full page: the total is a multiple of 25, differs from
			// the offset already requested, and no request is running. An empty list (0 rows,
			// offset 0) stops here. After 25 rows a request with offset 25 starts. A reply leaving
			// 40 rows ends paging.
			if (totalCount % 25 != 0 || totalCount == RecipeModel.getOffset() || this.loading)
			{
				return;
			}

			// True once the last visible row reaches the end of the list.
			final boolean loadMore = (firstVisibleItem + visibleItemCount >= totalCount);

			if (loadMore) 
			{
				this.loading = true;
				// Storing the new offset before the request also blocks a repeat for the same
				// totalCount.
				RecipeModel.setOffset(totalCount);

				if (this.listMode == RecipeModel.LIST_FOR_CATEGORIES) 
				{
					RecipeGroupCaller callerTask = new RecipeGroupCaller(this, this.syncCallback, RegistrationManager.userName, RegistrationManager.password);
					callerTask.startRequest();
					this.showProgress(this.getString(R.string.progress_title_connecting), this.getString(R.string.recipies_loading));
				}
				else 
				{
					// listFrom 2 repeats a tag search, and 1 repeats a title search.
					if (RecipeModel.listFrom == 2) 
					{
						SearchByTagsCaller callerTask = new SearchByTagsCaller(this, this.syncCallback, RegistrationManager.userName, RegistrationManager.password);
						callerTask.startRequest();
						this.showProgress(this.getString(R.string.progress_title_connecting), this.getString(R.string.recipies_loading));
					}
					else if (RecipeModel.listFrom == 1) 
					{
						RecipeSearchTask callerTask = new RecipeSearchTask(this, this.syncCallback, RegistrationManager.userName, RegistrationManager.password);
						callerTask.startRequest();
						this.showProgress(this.getString(R.string.progress_title_connecting), this.getString(R.string.recipies_loading));
					}
				}
			}
		}
	}
}
