/*
 * Builds a page that lists the current recipe's tips in a table, each with an optional bold title,
 * an optional image and its trimmed text, or shows a not-available notice when there are none. The
 * constructor inflates the shared detail layout and fills the table once. Images are requested
 * through image entry 18, and the views and ids are kept side by side so refresh can request again
 * those that still show the placeholder.
 */
package com.dratarel.recipies;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dratarel.imagecache.ImageManager;
import com.dratarel.recipies.model.RecipeModel;
import com.dratarel.recipies.model.RecipeTip;
import com.dratarel.recipies.model.Refreshable;
import com.dratarel.vpmpreis.R;
import com.dratarel.widgets.StretchedImageView;

import java.util.ArrayList;

/**
 * Page listing the tips of RecipeModel.recipe: bold title, optional image, text.
 */
public class TipsView extends RelativeLayout implements Refreshable {

	private final Context context;

	/** The image views and their image ids, for refresh. */
	private final ArrayList<ImageView> images = new ArrayList<ImageView>();
	/**
	 * Parallel to images: index i holds the id loaded into images.get(i), and both lists grow only
	 * together in populateTips.
	 */
	private final ArrayList<String> imageIds = new ArrayList<String>();

	public TipsView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_recipe_detail, this, true);
		populateTips();
	}

	private void populateTips() {
		TableLayout table = (TableLayout) findViewById(R.id.table_recipe_ingredients);
		// Five density-independent pixels converted to device pixels, e.g. 10 px at density 2.0.
		int padding = (int) (5 * getResources().getDisplayMetrics().density);
		ArrayList tips = RecipeModel.recipe.getTips();
		// An empty tip list hides the table and shows the notice; the loop below then adds
		// nothing.
		if (tips.size() == 0) {
			table.setVisibility(View.GONE);
			findViewById(R.id.recipe_tips_not_available).setVisibility(View.VISIBLE);
		}
		for (Object o : tips) {
			RecipeTip tip = (RecipeTip) o;
			// Whitespace-only titles are skipped, so a tip may start with its image or its text.
			if (!tip.getTitle().trim().equals("")) {
				TextView title = new TextView(context);
				title.setTypeface(null, Typeface.BOLD);
				title.setTextColor(getResources().getColor(R.color.vp_text));
				title.setPadding(0, padding, 0, padding);
				title.setText(tip.getTitle());
				table.addView(title);
			}
			if (!tip.getImageId().equals("")) {
				ImageView image = new StretchedImageView(context);
				image.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				RecipeModel.loadRecipeImage(18, image, tip.getImageId());
				images.add(image);
				imageIds.add(tip.getImageId());
				table.addView(image);
			}
			TextView text = new TextView(context);
			text.setTextColor(getResources().getColor(R.color.vp_text));
			text.setPadding(0, 0, 0, padding);
			text.setText(tip.getText().trim());
			table.addView(text);
		}
	}

	/** Loads again the tip images that still show the placeholder. */
	@Override
	public final void refresh() {
		for (int i = 0; i < images.size(); i++) {
			// Compared by reference with the shared placeholder drawable, so images that already
			// loaded are left alone.
			if (images.get(i).getDrawable() == ImageManager.noFile) {
				RecipeModel.loadRecipeImage(18, images.get(i), imageIds.get(i));
			}
		}
	}
}
