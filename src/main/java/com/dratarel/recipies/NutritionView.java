/*
 * Builds a two-column nutrition table for the recipe held in RecipeModel.recipe, inside the layout
 * it inflates into itself. Each constructor inflates first and then calls populateNutrition,
 * because that method finds the table and the empty-state text by id among the inflated children.
 * The table gets a centered bold title, a bold column-header row, and then one row per nutrition
 * value. When the recipe has no values, the table is hidden and the not-available text is shown
 * instead. The content is built once per instance from the static recipe, so that recipe must be
 * set before the view is created.
 */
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

import com.dratarel.recipies.model.NutritionValue;
import com.dratarel.recipies.model.RecipeModel;
import com.dratarel.vpmpreis.R;

import java.util.ArrayList;

public class NutritionView extends RelativeLayout {

	private static final String LOG_TAG = "NutritionView";
	
	/**
	 * Stored before inflateLayout and populateNutrition run, because both use it to create or
	 * inflate views.
	 */
	private Context context = null;
	private int layoutId = -1;
	
	public NutritionView(Context context) {
		this(context, R.layout.view_recipe_detail);
	}
	
	public NutritionView(Context context, int resource) {
		super(context);
		this.layoutId = resource;
		this.context = context;
		inflateLayout();
		populateNutrition();
	}
	
	public NutritionView(Context context, AttributeSet attrs) {
		this(context, attrs, R.layout.view_recipe_detail);
	}
	
	public NutritionView(Context context, AttributeSet attrs, int resource) {
		super(context, attrs);
		this.layoutId = resource;
		this.context = context;
		inflateLayout();
		populateNutrition();
	}
	
	private void inflateLayout() {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(layoutId, this, true);
	}
	
	/**
	 * Adds the title, the column headers and the value rows to the table; it appends to whatever
	 * the table already holds and does not clear it first.
	 */
	private void populateNutrition() {
		// find table for ingredients
		TableLayout tableLayout = (TableLayout) findViewById(R.id.table_recipe_ingredients);
		// Stretching all columns lets the name column and the value column split the full width,
		// so the right-aligned value cells line up along the right edge.
		tableLayout.setStretchAllColumns(true);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// define padding (based on display density)
		float factor = getResources().getDisplayMetrics().density;
		// Turns five density-independent pixels into pixels, e.g. 5 * 2.0 = 10 px on a density-2.0
		// screen; the cast drops any fraction.
		int padding = (int) (5 * factor);

		// header
		TextView headerTextView = new TextView(context);
		headerTextView.setLayoutParams(params);
		headerTextView.setPadding(padding, padding, padding, padding);
		headerTextView.setText(context.getResources().getString(R.string.recipe_nutrition_header));
		headerTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		headerTextView.setTextSize(14);
		headerTextView.setTypeface(null, Typeface.BOLD);
		headerTextView.setTextColor(getResources().getColor(R.color.vp_text));
		headerTextView.setPadding(0, 0, 0, 20);
		
		
		tableLayout.addView(headerTextView);

		// setup value columns
		TableRow colHeaderRow = new TableRow(context);
		tableLayout.addView(colHeaderRow);
		
		TextView col1HeaderTv = new TextView(context);
		col1HeaderTv.setGravity(Gravity.LEFT);
		col1HeaderTv.setText(context.getResources().getString(R.string.recipe_nutrition_header_col1));
		col1HeaderTv.setTextSize(12);
		col1HeaderTv.setTextColor(getResources().getColor(R.color.vp_text));
		col1HeaderTv.setTypeface(null, Typeface.BOLD);
		colHeaderRow.addView(col1HeaderTv);

		TextView col2HeaderTv = new TextView(context);
		col2HeaderTv.setGravity(Gravity.RIGHT);
		col2HeaderTv.setText(context.getResources().getString(R.string.recipe_nutrition_header_col2));
		col2HeaderTv.setTypeface(null, Typeface.BOLD);
		col2HeaderTv.setTextSize(12);
		col2HeaderTv.setTextColor(getResources().getColor(R.color.vp_text));
		colHeaderRow.addView(col2HeaderTv);

		
		ArrayList<NutritionValue> nvs = RecipeModel.recipe.getNutrValues();
		// The title and column headers are added before this check, so in the empty case they are
		// hidden together with the table.
		if(nvs.size() > 0){
		
			// setup value rows
			for (NutritionValue v : nvs) {
				// setup table row
				TableRow row = new TableRow(context);
				tableLayout.addView(row);
	
				// setup name
				TextView nameTextView = new TextView(context);
				nameTextView.setGravity(Gravity.LEFT);
				nameTextView.setText(v.getName());
				nameTextView.setTextColor(getResources().getColor(R.color.vp_text));
				nameTextView.setTextSize(12);
	
				row.addView(nameTextView);
	
				// setup value
				TextView valTextView = new TextView(context);
				valTextView.setGravity(Gravity.RIGHT);
				valTextView.setTextColor(getResources().getColor(R.color.vp_text));
				// Value and unit are joined by one space, e.g. value 12 and unit g give "12 g".
				valTextView.setText(v.getValue() + " " + v.getUnit());
				valTextView.setTextSize(12);
	
				row.addView(valTextView);
			}
		}
		else{
			//CleanUp
			TextView tipsEmpty = (TextView) findViewById(R.id.recipe_tips_not_available);
			tipsEmpty.setTextColor(getResources().getColor(R.color.vp_text));
			tipsEmpty.setVisibility(View.VISIBLE);
			tableLayout.setVisibility(View.GONE);
		}
		

	}
}
