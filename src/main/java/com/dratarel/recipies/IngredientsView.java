package com.dratarel.recipies;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dratarel.recipies.model.Ingredient;
import com.dratarel.recipies.model.IngredientGroup;
import com.dratarel.recipies.model.RecipeModel;
import com.dratarel.vpmpreis.R;

import java.util.ArrayList;

/**
 * Fills its ingredients table from the shared RecipeModel.recipe while being built; refresh()
 * clears the table and fills it again.
 */
public class IngredientsView extends RelativeLayout {

	private static final String LOG_TAG = "IngredientsView";
	
	private Context context = null;
	private int layoutId = -1;	
	
	public IngredientsView(Context context) {
		this(context, R.layout.view_recipe_detail);
	}
	
	/**
	 * The layout has to be inflated first, because populateIngredients looks up
	 * table_recipe_ingredients among the inflated children.
	 */
	public IngredientsView(Context context, int resource) {
		super(context);
		this.layoutId = resource;
		this.context = context;
		inflateLayout();
		populateIngredients();
	}
	
	public IngredientsView(Context context, AttributeSet attrs) {
		this(context, attrs, R.layout.view_recipe_detail);
	}
	
	public IngredientsView(Context context, AttributeSet attrs, int resource) {
		super(context, attrs);
		this.layoutId = resource;
		this.context = context;
		inflateLayout();
		populateIngredients();
	}
	
	private void inflateLayout() {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(layoutId, this, true);
	}
		
	
	/**
	 * Method to populate table with ingredients
	 */
	private void populateIngredients() {
		//get table for ingredients
		TableLayout tableLayout = (TableLayout)findViewById(R.id.table_recipe_ingredients);
		
		//define padding (based on display density)
		float factor = getResources().getDisplayMetrics().density;
        // 30 dp converted to pixels, so density 2.0 gives 60 px; group headers use a third of it
        // on the left, 20 px at that density.
        int padding = (int)(30 * factor);
        
		//setup empty ingrediant groups array
		ArrayList<IngredientGroup> igs = new ArrayList<IngredientGroup>();
		
		// Groups are read only when the recipe has a person count; the entry is picked by
		// personCntCounter modulo the number of counts, so the counter can keep rising and wrap,
		// e.g. counter 5 with 3 counts picks index 2. Without a person count the list stays empty.
		String ingStr ="";
		
		//check if recipe has personal counts
		if(RecipeModel.recipe.getPersonCount() != null){
			//setup personcount
			String personCount = RecipeModel.recipe.getPersonCounts()[RecipeModel.personCntCounter%(RecipeModel.recipe.getPersonCounts().length)];
			//get ingredient groups for personal count
			igs = RecipeModel.recipe.getIngredientGroupsForPersonalCount(personCount);
			//setup ingredients-log-string
			ingStr = ingStr + "personcount=" + personCount; 
		}
				
		// An empty group list hides the table and shows the recipe_tips_not_available note
		// instead.
		if(igs.size() > 0){
			//setup layout params
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			//loop over groups
			for(IngredientGroup ig : igs){

				//get recipe group title
				String title = ig.getTitle();
				
				//check if title exists
				if(title != null && title.length() > 0){
					//setup group title
					TextView groupHeader = new TextView(context);
					groupHeader.setLayoutParams(params);
					groupHeader.setTypeface(null, Typeface.BOLD);
					groupHeader.setPadding(padding / 3, 0, padding, 0);
					groupHeader.setText(title);
					groupHeader.setTextColor(getResources().getColor(R.color.vp_text));
					groupHeader.setGravity(Gravity.LEFT);
					tableLayout.addView(groupHeader);
				}
					
				//loop over ingredients
				for(Ingredient in : ig.getIngredients()){
					
					//setup table row
					TableRow row = new TableRow(context);
					// Each ingredient gets its own row with a single text cell.
					tableLayout.addView(row);
					//setup ingredient description text
					TextView descrText = new TextView(context);
					//init
					String quantity = "";
					String unit = "";
					String name = "";
					//check if its a bulk description
					if(in.getQuantityAsFloat() > 1){
						//setup ingredient
						quantity = in.getQuantity();
						// A quantity above 1 takes name and note; any other quantity takes id and
						// unit.
						unit = in.getName();
						name = in.getNote();
					}
					else{
						//setup ingredient
						quantity = in.getQuantity();
						unit = in.getId();
						name = in.getUnit();
					} 
					
					
					//setup ingredients description
					String desc = "";
					
					//setup quantity
					if(in.getQuantityAsFloat() != 0){
						// A quantity whose float value is 0 is left out, and so is a null or empty
						// second part; the last part is always appended.
						desc = desc.concat(quantity).concat(" ");
					}
					
					//setup unit
					if(unit != null && !unit.equals("")){
						desc = desc.concat(unit).concat(" ");
					}
					
					//setup name
					desc = desc.concat(name);
					
					//setup text
					descrText.setText(desc);
					//setup padding for text
					descrText.setPadding(padding, 0, padding, 0);
					//left text
					descrText.setGravity(Gravity.LEFT);
					
					//set color
					descrText.setTextColor(getResources().getColor(R.color.vp_text));
					
					row.addView(descrText);
				}
			}
	
		}
		else{
			//find table and note
			TableLayout extrasTable = (TableLayout)findViewById(R.id.table_recipe_ingredients);
			TextView noExtrasTextView = (TextView)findViewById(R.id.recipe_tips_not_available);
			//setup views
			extrasTable.setVisibility(View.GONE);
			noExtrasTextView.setVisibility(View.VISIBLE);
		}
		
		
			
	}
	
	/**
	 * Method to refresh view
	 */
	public final void refresh() {
		// Rows from the earlier fill must be removed first, or every ingredient would show twice.
		TableLayout table = (TableLayout) findViewById(R.id.table_recipe_ingredients);
		table.removeAllViews();
		table.setVisibility(View.VISIBLE);
		findViewById(R.id.recipe_tips_not_available).setVisibility(View.GONE);
		populateIngredients();
	}
}
