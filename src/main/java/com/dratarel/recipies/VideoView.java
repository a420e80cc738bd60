/*
 * Builds a page that puts one RecipeDetailVideoView for each video URL of the current recipe into
 * the table of the shared detail layout, in the order the recipe lists them; an empty list leaves
 * the table empty.
 */
package com.dratarel.recipies;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.dratarel.recipies.model.RecipeModel;
import com.dratarel.vpmpreis.R;

/**
 * Page listing the videos of RecipeModel.recipe, one thumbnail each; a tap opens the video.
 */
public class VideoView extends RelativeLayout {

	public VideoView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_recipe_detail, this, true);
		TableLayout table = (TableLayout) findViewById(R.id.table_recipe_ingredients);
		for (Object url : RecipeModel.recipe.getVideoUrls()) {
			RecipeDetailVideoView video = new RecipeDetailVideoView(context);
			video.showVideo((String) url);
			table.addView(video);
		}
	}
}
