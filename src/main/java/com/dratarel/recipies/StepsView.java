/*
 * Builds the steps page of the recipe detail: a table with a bold title row for each named step
 * group and a StepView row for each step, showing the step's optional video, image, name and
 * description. Only the constructor taking a context and layout id fills the table, and
 * populateSteps adds rows just once, guarded by contentLoaded. refresh later asks again for step
 * images that still show the shared placeholder.
 */
package com.dratarel.recipies;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dratarel.imagecache.ImageManager;
import com.dratarel.recipies.model.Refreshable;
import com.dratarel.recipies.model.RecipeCategory;
import com.dratarel.recipies.model.RecipeModel;
import com.dratarel.recipies.model.RecipeStep;
import com.dratarel.vpmpreis.R;

import java.util.ArrayList;
import java.util.Iterator;

public class StepsView extends RelativeLayout implements Refreshable {
	
	private static final String LOG_TAG = "StepsView";
	
	private Context context = null;
	
	private int layoutResId = -1;
	
	private boolean contentLoaded = false;
	
	public StepsView(Context context){
		this(context, R.layout.view_recipe_detail);
	}

	/**
	 * The table is filled right after inflating, since populateSteps looks up views from the
	 * inflated layout.
	 */
	public StepsView(Context context, int configId) {
		super(context);
		
		this.context = context;
		this.layoutResId = configId;
		
		inflateLayout();
		
		populateSteps();
	}
	
	public StepsView(Context context, AttributeSet attrs) {
		this(context, attrs, R.layout.view_recipe_detail);
	}
	
	/**
	 * The attribute constructors inflate the layout but never fill the table, so such a view stays
	 * empty.
	 */
	public StepsView(Context context, AttributeSet attrs, int configId){
		super(context, attrs);
		
		this.context = context;
		this.layoutResId = configId;
		
		inflateLayout();
	}
	
	private void populateSteps(){
		// contentLoaded stops a second call from adding every row again.
		if(!contentLoaded){
			contentLoaded = true;
			
			ArrayList sl = RecipeModel.recipe.getStepGroups();
			
			String groupCountText = "sg_list.size()=" + sl.size();
			
			if(sl.size() > 0){
				
				TableLayout tableLayout = (TableLayout) findViewById(R.id.table_recipe_ingredients);
				tableLayout.setShrinkAllColumns(true);
				
				RecipeCategory sg;
				Iterator sg_iter = sl.iterator();
				
				while(sg_iter.hasNext()){
					sg = (RecipeCategory) sg_iter.next();
					
					String cat = sg.getName();
					// Groups with a blank name get no title row, but their steps are still listed.
					if(!cat.trim().equals("")){
						cat = "<b>" + cat + "</b>";
					
						// print the group title
						TextView catView = new TextView(context);
						catView.setText(Html.fromHtml(cat));
						catView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
						catView.setTextColor(getResources().getColor(R.color.vp_text));
						catView.setPadding(0, 0,0,15);
						TableRow tr = new TableRow(context);
						tr.addView(catView);
						tableLayout.addView(tr, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					}
					
					ArrayList list = sg.getItems();
					
					String stepCountText = "s_list.size()=" + list.size();

					RecipeStep aZutat;
					Iterator iter = list.iterator();
					
					while (iter.hasNext()) {
						aZutat = (RecipeStep) iter.next();
						
						TableRow stepView = new TableRow(context);
						StepView sv = new StepView(context, aZutat);
						stepView.addView(sv);
						tableLayout.addView(stepView, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					}
				}
			} else {
				// Without step groups the table is hidden and the layout's not-available message
				// is shown in its place.
				TableLayout tableLayout = (TableLayout) findViewById(R.id.table_recipe_ingredients);
				TextView noIngMsg = (TextView) findViewById(R.id.recipe_tips_not_available);
				
				tableLayout.setVisibility(GONE);
				noIngMsg.setVisibility(VISIBLE);
			}
		}
	}
	
	private void inflateLayout(){
		LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(layoutResId, this, true);
	}
	
	/**
	 * Walks every table row and acts only on step rows; group title rows hold a plain TextView and
	 * are skipped. The placeholder it checks for is ImageManager.noFile, set in
	 * RecipiesPagerDetail.onCreate.
	 */
	@Override
	public final void refresh() {
		TableLayout tableLayout = (TableLayout) findViewById(R.id.table_recipe_ingredients);
	
		int count = tableLayout.getChildCount();
		
		for (int i = 0; i < count; i++){
			ViewGroup view = (ViewGroup) tableLayout.getChildAt(i);
			View v = view.getChildAt(0);
			
			if(v instanceof StepView){
				StepView stepView = (StepView) v;
				
				ImageView recipeImg = (ImageView)stepView.findViewById(R.id.recipe_step_img);

				// reload step images that are still showing the placeholder
				if(recipeImg.getDrawable() == ImageManager.noFile){
						RecipeModel.loadRecipeImage(18, recipeImg, stepView.getStep().getImageId());
				}
			} 
		}
	}
	
	/**
	 * One step row, filled from its RecipeStep at construction. getStep lets refresh read the
	 * image id again.
	 */
	public class StepView extends RelativeLayout {
		
		private static final String LOG_TAG = "StepView";
		
		private Context context = null;
		
		private int layoutResId = -1;
		
		private RecipeStep step = null;

		private StepView(Context context, RecipeStep step) {
			super(context);
			
			this.context = context;
			this.layoutResId = R.layout.recipe_step_item;
			this.step = step;

			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(layoutResId, this, true);
			
			RecipeDetailVideoView video = (RecipeDetailVideoView) findViewById(R.id.recipe_step_video);
			
			String videoUrl = this.step.getVideoUrl();
			
			// An empty URL hides the video view; any other value goes to showVideo.
			if(videoUrl.equals("")){
				video.setVisibility(GONE);
			} else {
				video.showVideo(videoUrl);
			}
			
			
			ImageView recipeImg = (ImageView)findViewById(R.id.recipe_step_img);

			String imageId = this.step.getImageId();
			
			// An image id of "-1" (in any case) or an empty id hides the image. Any other id is
			// loaded through entry 18, the entry RecipiesPagerDetail registers with detailSize.
			if(imageId.equalsIgnoreCase("-1") || imageId.equals("")){
				recipeImg.setVisibility(GONE);
			} else {
				RecipeModel.loadRecipeImage(18, recipeImg, imageId);
				
			}
			
			TextView name = (TextView) findViewById(R.id.recipe_step_name);
			
			// A blank name hides the name view, while the description is always set, trimmed.
			if(this.step.getName().trim().equals("")){
				name.setVisibility(GONE);
			} else {
				name.setTextColor(getResources().getColor(R.color.vp_text));
				name.setText(this.step.getName());
			}
			
			TextView desc = (TextView) findViewById(R.id.recipe_step_desc);
			desc.setTextColor(getResources().getColor(R.color.vp_text));
			desc.setText(this.step.getDescription().trim());
		}
		
		public final RecipeStep getStep(){
			return step;
		}
	}
}
