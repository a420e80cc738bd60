/*
 * Shows one recipe from RecipeModel.recipe as a set of swipeable pages, with a row of tappable
 * page titles above them and menu actions for sharing, favorites, shopping list and rating.
 * onCreate registers image sizes, buildPageViews picks the pages the recipe has data for, and
 * initPager attaches them to the ViewPager; fillIndicator redraws the title row for a given page.
 * Background work reports back through onMessage by message code: loaded images, rating results
 * and, in shaker mode, a shake that loads the next search result and rebuilds the pages. State is
 * shared through static RecipeModel fields, and NUM_RECIPE_VIEWS and indicatorTitles must stay in
 * step with pageViews.
 */
package com.dratarel.recipies;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.imagecache.ImageManager;
import com.dratarel.imagecache.ImageRequest;
import com.dratarel.lists.model.ListsManager;
import com.dratarel.recipies.api.RecipeDetailTask;
import com.dratarel.recipies.model.Ingredient;
import com.dratarel.recipies.model.IngredientGroup;
import com.dratarel.recipies.model.RecipeCategory;
import com.dratarel.recipies.model.RecipeModel;
import com.dratarel.recipies.model.RecipeSummary;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.share.ShareToolbar;
import com.dratarel.vpmpreis.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class RecipiesPagerDetail extends VpActivity implements View.OnClickListener {
	
	private static final String LOG_TAG = "RecipePager";
	
	private ViewPager pager;

	private RecipiesPagerAdapter pagerAdapter;
	
	private String [] indicatorTitles = null;
	
	private LinearLayout indicatorLayout = null;
	
	private ShareToolbar shareToolbar = null;
	
	/**
	 * Time of the last back press in milliseconds. The initial -1 makes the difference computed in
	 * onStop far above one second, so pages are released only after a real back press.
	 */
	private long lastBackPressTime = -1;

	boolean fromFavorites = false;
	
	/**
	 * Number of pages actually built. It is static, so all instances share it, and fillIndicator
	 * relies on it never going past the filled part of indicatorTitles.
	 */
	static int NUM_RECIPE_VIEWS = 7;
	
	/**
	 * Page views in display order. Index 0 always holds the InfoView, which the rating result case
	 * casts to.
	 */
	ArrayList pageViews = null;
	
	private Handler messageHandler = new RecipiesPagerDetailHandler(this);
	
	/**
	 * Created only when the detail is opened in shaker mode; it stays null otherwise.
	 */
	private ShakeDetector shakeDetector = null;
	
	public static final String FLAG_RECIPE_FROM_FAVORITES = "recipe_from_favorites";

	@Override
	protected final void onMessage(Message msg) {
		switch (msg.what) {
		// An image request from an entry registered in onCreate with reply code 108 has finished.
		// The drawable goes into its target view and the adapter is told to redraw its pages.
		case 108:
			ImageRequest rirr = (ImageRequest) msg.obj;
			String receivedText = "FOO ReceivedIMage id=" + rirr.path;
			
			rirr.view.setImageDrawable(rirr.drawable);
			
			if(pagerAdapter != null){
				pagerAdapter.notifyDataSetChanged();
			}
			break;
			
			
		case 407:
			// show the new rating on the info page
			hideProgress();
			
			((InfoView)pageViews.get(0)).setRater(Float.parseFloat(RecipeModel.getRatedRecipeRating()));
			((InfoView)pageViews.get(0)).setRatings(RecipeModel.getRatedRecipeCount());
			
			Toast.makeText(this, getResources().getString(R.string.recipe_rating_success),Toast.LENGTH_SHORT).show();
			
			break;
			
		case 408:
			hideProgress();
			
			Toast.makeText(this, getResources().getString(R.string.recipe_rating_error),Toast.LENGTH_SHORT).show();
			break;
			
		// A recipe load started by case 413 has finished. Pages and pager are rebuilt for the new
		// recipe, and shake listening, stopped during the load, starts again.
		case 411:
			buildPageViews();
			initPager();
			hideProgress();
			shakeDetector.startListening();
			break;
			
		case 412:
			// TODO error handling
			hideProgress();
			// A failed load leaves the previous recipe on screen, and listening resumes so another
			// shake can try again.
			if (shakeDetector != null) {
				shakeDetector.startListening();
			}
			break;
		// A shake was detected. Listening stops until the load ends, so further shakes start no
		// more loads, and the next search result is picked in turn. With 4 results and shakerIndex
		// 3, the index becomes 4 and 4 % 4 selects the first result again. The search result must
		// not be empty here.
		case 413:
			android.os.Vibrator vibrator = (Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(350);
			shakeDetector.stopListening();
			
			int searchSize = RecipeModel.getSearchResult().size();
			
			
			RecipeModel.shakerIndex +=1;
			
			RecipeModel.setRecipeIdForSearch(((RecipeSummary) RecipeModel.getSearchResult().get(RecipeModel.shakerIndex%searchSize)).getId());
			
			new RecipeDetailTask(this, syncCallback, RegistrationManager.userName, RegistrationManager.password).start();
			
			showProgress(getString(R.string.progress_title_connecting), getString(R.string.recipies_loading));
			break;
		default:
			break;
		}
	}
	
	// puts the ingredients of the current recipe for the selected person count on a new shopping list
	static void addIngredientsToShoppingList(){
		ListsManager.selectOrCreateList(RecipeModel.recipe.getTitle());
		
		// Nothing is added when the recipe has no person counts. Otherwise personCntCounter picks
		// a count modulo their number: with counts "2" and "4" and a counter of 3, index 1 is
		// chosen, so the ingredients for 4 persons are taken.
		if(RecipeModel.recipe.getPersonCounts().length != 0){
			String personCount = RecipeModel.recipe.getPersonCounts()[RecipeModel.personCntCounter
					% RecipeModel.recipe.getPersonCounts().length];
			
			Iterator groupIter = RecipeModel.recipe.getIngredientGroupsForPersonalCount(personCount).iterator();
			while (groupIter.hasNext()) {
				for (Ingredient ingredient : ((IngredientGroup) groupIter.next()).getIngredients()) {
					String entry;
					// Plural unit and name are used only for amounts above 1, so 1 and fractions
					// use the singular forms. Ingredient holds unit and name in id and unit, and
					// their plurals in name and note, the fields IngredientsView shows.
					if(ingredient.getQuantityAsFloat() > 1.0F){
						entry = "".concat(ingredient.getQuantity() + " ").concat(ingredient.getName() + " ").concat(ingredient.getNote());
					} else {
						entry = "".concat(ingredient.getQuantity() + " ").concat(ingredient.getId() + " ").concat(ingredient.getUnit());
					}
					
					// Entries are trimmed and only non-blank ones are inserted, so an ingredient
					// with empty quantity, unit and name adds nothing.
					if(entry != null && !entry.trim().equals("")){
						ListsManager.insertItem(entry.trim(), false);
					}
				}
			}
		}
	}
	
	/**
	 * Rebuilds pageViews and the matching titles from the current recipe, adding a page only when
	 * its data is present, then sets NUM_RECIPE_VIEWS. Each page kind has a fixed title index, so
	 * a missing page leaves a gap that the compacted title array closes.
	 */
	private void buildPageViews(){
		pageViews = new ArrayList();
		ArrayList titles = new ArrayList();
		// The full title list is read again, since the last build compacted indicatorTitles.
		indicatorTitles = getResources().getStringArray(R.array.recipe_detail_indicator);

		boolean b = false;
		
		// always add the main info page
		View mainView = new InfoView(this, messageHandler);
		pageViews.add(mainView);
		titles.add(indicatorTitles[0]);
		
		View llv = null;

		b = false;
		String pCount = RecipeModel.recipe.getPersonCount();
		// The ingredients page depends only on the first group for the recipe's person count. A
		// null list, an empty list (whose get(0) throws) or an empty first group all mean no
		// ingredients page.
		try {
			b = ((IngredientGroup) RecipeModel.recipe.getIngredientGroupsForPersonalCount(pCount).get(0)).getIngredients().size() == 0 ? false : true;
		} catch (NullPointerException e){
			b = false;
		} catch (Exception e){
			b = false;
		}
		if(b){
			llv = new IngredientsView(this);
			pageViews.add(llv);
			titles.add(indicatorTitles[1]);
		}

		b = false;
		// Same test for steps, using only the first step group, so steps that exist only in later
		// groups do not produce a page.
		try {
			b = ((RecipeCategory) RecipeModel.recipe.getStepGroups().get(0)).getItems().size() == 0 ? false : true;
		} catch (NullPointerException e){
			b = false;
		} catch (Exception e){
			b = false;
		}		
		if(b){
			llv = new StepsView(this);
			pageViews.add(llv);
			titles.add(indicatorTitles[2]);
		}
		
		b = false;
		// The remaining checks catch only NullPointerException: a null collection and an empty one
		// both mean no page.
		try {
			b = RecipeModel.recipe.getNutrValues().size() == 0 ? false : true;
		} catch (NullPointerException e){
			b = false;
		}	
		if(b){
			llv = new NutritionView(this);
			pageViews.add(llv);
			titles.add(indicatorTitles[3]);
		}
		
		b = false;
		try {
			b = RecipeModel.recipe.getTips().size() == 0 ? false : true;
		} catch (NullPointerException e){
			b = false;
		}
		if(b){
			llv = new TipsView(this);
			pageViews.add(llv);
			titles.add(indicatorTitles[4]);
		}

		b = false;
		try {
			b = RecipeModel.recipe.getImageIds().size() == 0 ? false : true;
		} catch (NullPointerException e){
			b = false;
		}
		if(b){
			llv = new ImagesView(this);
			pageViews.add(llv);
			titles.add(indicatorTitles[5]);
		}
		
		b = false;
		try{
			b = RecipeModel.recipe.getVideoUrls().size() == 0 ? false : true;
		} catch (NullPointerException e){
			b = false;
		}
		if(b){
			llv = new VideoView(this);
			pageViews.add(llv);
			titles.add(indicatorTitles[6]);
		}
		NUM_RECIPE_VIEWS = pageViews.size();
		
		// toArray reuses indicatorTitles because it is at least as long as titles, so the kept
		// titles move to the front and the slot right after them is set to null. With no tips and
		// no videos, indexes 0 to 4 hold the five kept titles and index 5 is null; fillIndicator
		// stops at NUM_RECIPE_VIEWS and never reads it.
		indicatorTitles = (String[]) titles.toArray(indicatorTitles);
	}
	
	/**
	 * Shows the title, creates the adapter, hooks the page listener and draws the indicator for
	 * page 0 before setting the adapter. It runs again after each shake load, replacing the
	 * adapter.
	 */
	private void initPager() {
		String title = RecipeModel.recipe.getTitle();
		
		showTitle(title);
		
		indicatorLayout = (LinearLayout) findViewById(R.id.indicator);
		pagerAdapter = new RecipiesPagerAdapter(this);
		
		pager = (ViewPager) findViewById(R.id.recipe_pager);
		pager.setOnPageChangeListener(new RecipiesPagerPageListener(this));
		
		fillIndicator(0);
		
		pager.setAdapter(pagerAdapter);
	}
	
	@Override
	protected final void applyTitle() {
		showTitle(RecipeModel.recipe.getTitle());
	}
	
	/**
	 * Redraws the title row starting at currentPage, so titles of earlier pages drop out and the
	 * current one comes first in larger text (25 against 20). With 5 pages and currentPage 2, the
	 * row shows titles 2, 3 and 4. Each title is tagged with its page index for onClick.
	 */
	public final void fillIndicator(int currentPage) {
		indicatorLayout.removeAllViews();

		for (int i = currentPage; i < NUM_RECIPE_VIEWS; i++) {
			TextView view = new TextView(this);
			view.setOnClickListener(this);
			
			Integer t = new Integer(i);
			
			view.setTag(t);
			
			view.setHorizontallyScrolling(true);
			view.setPadding(0, 0, 20, 0);
			
			view.setTextColor(getResources().getColor(R.color.vp_text));
			
			if(i == currentPage){
				view.setTextSize(25f);
				view.setText(Html.fromHtml("<b>" + indicatorTitles[i] + "</b>"));
			}else{
				view.setTextSize(20f);
				view.setText(Html.fromHtml("<b>" + indicatorTitles[i] + "</b>"));
			}
			indicatorLayout.addView(view);
		}
	}

	@Override
	public void onBackPressed() {
		lastBackPressTime = Calendar.getInstance().getTimeInMillis();
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		// The tag set in fillIndicator is the page index, so tapping a title jumps straight to
		// that page.
		Integer tag = (Integer) v.getTag();
		String clickText = "onClick tag = " + tag.intValue();
		
		pager.setCurrentItem(tag.intValue());
		
		pager.requestLayout();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// With an invalid session the back stack is popped and no layout is set, so pager and
		// pages stay null.
		if(!SessionState.isValid()){
			this.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			
		} else {
			
			if (RecipeModel.detailForRecipies == RecipeModel.DETAIL_FOR_SHAKER) {
				shakeDetector = new ShakeDetector(this, syncCallback);
			}
			
			if(this.getIntent().hasExtra(FLAG_RECIPE_FROM_FAVORITES)){
                fromFavorites = this.getIntent().getBooleanExtra(
                		FLAG_RECIPE_FROM_FAVORITES, false);
			}
				
			setContentView(R.layout.act_recipe_detail);
			
			setInnerPadding(10);
			
			indicatorTitles = getResources().getStringArray(R.array.recipe_detail_indicator);

			// Image size comes from the shorter screen side times density, rounded: a 480 pixel
			// side at density 1.5 gives 720.5, so 720.
			DisplayMetrics metrics = getResources().getDisplayMetrics(); 
		    float fpixels = Math.min(metrics.widthPixels, metrics.heightPixels); 
		    int detailSize = (int)(fpixels * metrics.density + 0.5f);

		    
			// Both entries reply with message 108, which onMessage handles. Entry 18 gets 0 and
			// detailSize and is the one StepsView uses for step images. Entry 19 gets a third of
			// detailSize for both sizes, 240 in the example above.
			RecipeModel.imageManager.registerEntry(
					18,
					"RECIPE_IMAGE",
					0,
					detailSize, 
					RecipeModel.imageManager.getDetailQuality(),
					108);

			RecipeModel.imageManager.registerEntry(
					19,
					"RECIPE_IMAGE",
					detailSize/3,
					detailSize/3,
					RecipeModel.imageManager.getDetailQuality(),
					108);
			
			// StepsView.refresh compares image drawables against this placeholder to find images
			// that still need loading.
			ImageManager.noFile = getResources().getDrawable(R.drawable.empty);
			
			RecipeModel.imageManager.setHandler(syncCallback);
			
			// Reset so the shopping list starts at the first person count for each opened recipe.
			RecipeModel.personCntCounter = 0;

			buildPageViews();
			
			initPager();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getSupportMenuInflater();
	    inflater.inflate(R.menu.menu_recipe_detail, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {

	    case R.id.recipe_detail_recommend:
	    	if(shareToolbar == null){
	    		shareToolbar = new ShareToolbar(this);
	    	}
	    	shareToolbar.setContentProvider(RecipeModel.recipe);
	    	
	    	shareToolbar.showShareDialog();
	    	
	    	return true;
	    	
	    case R.id.recipe_detail_favorites:
	    	// Removing a favorite deletes its stored copy, and the activity closes when it is in
	    	// favorites detail mode.
	    	if(RecipeModel.recipe.isFavorite()){
	    		RecipeModel.recipe.setFavorite(false);
	    		RecipeModel.getDbAdapter().deleteCurrentRecipe();
	    		if(RecipeModel.detailForRecipies == RecipeModel.DETAIL_FOR_FAVORITE){
	    			this.finish();
	    		}
	    		
	    	} else {
	    		RecipeModel.recipe.setFavorite(true);
	    		RecipeModel.getDbAdapter().saveCurrentRecipe();
	    		
	    		// load Images and persist
	    		ArrayList<ImageRequest> imgs = RecipeModel.recipe.collectImageIds();
	    		Iterator<ImageRequest> iter = imgs.iterator();
	    		while (iter.hasNext()) {
					ImageRequest iR = iter.next();
					
					byte[] bytes = RecipeModel.imageManager.loadBytes(iR.imageId, iR.path);
					
					// Images that load no bytes are skipped; each saved image is keyed by recipe
					// id and path.
					if(bytes != null){
						RecipeModel.getDbAdapter().saveImage( bytes,
								RecipeModel.recipe.getRecipeId(), iR.path);
						System.gc();
					}
				}
	    	}
	    	
	        return true;
	    case R.id.recipe_detail_addtosl:
	    	RecipiesPagerDetailTask task = new RecipiesPagerDetailTask(this);
	    	task.execute(new Void[]{null, null, null});
	    	
			// The toast is shown right after the task starts and does not wait for it to finish.
			Toast.makeText(this, getResources().getString(R.string.recipe_in_sl),Toast.LENGTH_SHORT).show();
	    	
	    	return true;
	    	
	    case R.id.recipe_detail_rate:
			// The rating dialog reuses the simple yes/no layout and places a 5-star RatingBar with
			// whole-star steps in its container. The OK listener gets both the dialog and the bar.
			Dialog rateDialog = new Dialog(this, R.style.DialogEx);
			
			rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			rateDialog.setContentView(R.layout.dlg_simple_dialog);
			
    		TextView rateMsg = (TextView) rateDialog.findViewById(R.id.dlg_simple_title);
    		rateMsg.setText(getString( R.string.recipe_rate_title));
    		
    		TextView rateInstructions = (TextView) rateDialog.findViewById(R.id.dlg_simple_msg);
    		rateInstructions.setText(getString(R.string.recipe_enter_rating));
			
			LinearLayout container = (LinearLayout) rateDialog.findViewById(R.id.dlg_simple_container);
			container.setVisibility(View.VISIBLE);
			
			RatingBar rb = (RatingBar) LayoutInflater.from(this).inflate(R.layout.styled_ratingbar, container, false);
			
			rb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			rb.setStepSize(1);
			rb.setMax(5);
			rb.setIsIndicator(false);
			
			container.addView(rb);
			
			Button ok = (Button) rateDialog.findViewById(R.id.dlg_simple_yes);
        	ok.setText(getString(R.string.ok));
        	
        	Button cancel = (Button) rateDialog.findViewById(R.id.dlg_simple_no);
        	
        	ok.setOnClickListener(new RatingDialogClickListener(this, rateDialog, rb));
        	cancel.setOnClickListener(new DialogCancelListener(this, rateDialog));

        	cancel.setText(getString(R.string.cancel));

			rateDialog.show();
    		
	    	return true;
	        
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
	protected void onPause() {
		// Shake listening runs only while the activity is in the foreground; onResume starts it
		// again.
		if (RecipeModel.detailForRecipies == RecipeModel.DETAIL_FOR_SHAKER && shakeDetector != null) {
			shakeDetector.stopListening();
		}
		
		super.onPause();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if(SessionState.isValid()){
			MenuItem fav = menu.findItem(R.id.recipe_detail_favorites);
			MenuItem rate = menu.findItem(R.id.recipe_detail_rate);

			// The database, not the recipe object, decides the favorite state, and the recipe's
			// flag is synced to it before the menu shows. Rating is hidden only for a favorite
			// opened with the from-favorites flag.
			if(RecipeModel.getDbAdapter().isCurrentRecipeFavorite()){
				RecipeModel.recipe.setFavorite(true);
				fav.setIcon(R.drawable.ic_menu_removefav);
				fav.setTitle(R.string.recipe_from_favorites);
				rate.setVisible(fromFavorites ? false : true);
			} else {
				RecipeModel.recipe.setFavorite(false);
				fav.setIcon(R.drawable.ic_menu_fav);
				fav.setTitle(R.string.recipe_to_favorites);
				rate.setEnabled(true);
				rate.setVisible(true);
			}
			
			return super.onPrepareOptionsMenu(menu);
		}
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		if(SessionState.isValid()){
			RecipeModel.leaveRecipePagerForImages = false;
			
			if (RecipeModel.detailForRecipies == RecipeModel.DETAIL_FOR_SHAKER && shakeDetector != null) {
				shakeDetector.startListening();
			}
		}
	}
	
	@Override
	protected void onStop() {
		long time = Calendar.getInstance().getTimeInMillis();
		long diff = time - lastBackPressTime;
		
		// release the pages when the activity is stopped right after a back press
		if(diff < 1000){
			// Clearing the pager, adapter and pages and then finishing happens only for a stop
			// within 1000 ms of a back press. A later stop, or one with no back press, keeps them.
			pager = null;
			
			pagerAdapter = null;
			
			pageViews = null;
			
			System.gc();
			
			this.finish();
		}
		
		super.onStop();
	}
	
}
