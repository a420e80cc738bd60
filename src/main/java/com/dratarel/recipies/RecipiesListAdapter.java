package com.dratarel.recipies;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratarel.recipies.model.RecipeItem;
import com.dratarel.recipies.model.RecipeModel;
import com.dratarel.vpmpreis.R;

/**
 * Rows of the recipe list: thumbnail and title, for recipes also the preparation time and the
 * rating as stars. Thumbnails come through image entry 15, or from the favorites database in
 * favorites mode.
 */
final class RecipiesListAdapter extends BaseAdapter {

	private final RecipeList list;
	private final RecipeItem[] items;

	RecipiesListAdapter(RecipeList list, RecipeItem[] items) {
		this.list = list;
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items.length;
	}

	@Override
	public final Object getItem(int position) {
		return items[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(list).inflate(R.layout.recipe_main_list_item, parent, false);
		}
		RecipeItem item = items[position];
		ImageView icon = (ImageView) row.findViewById(R.id.recipe_main_item_icon);
		// "" means no image, "0" a favorite without images
		if (item.getImageId().equals("") || item.getImageId().equals("0")) {
			icon.setVisibility(View.GONE);
		} else {
			icon.setVisibility(View.VISIBLE);
			if (list.listMode == RecipeModel.LIST_FOR_FAVORITES) {
				icon.setImageDrawable(RecipeModel.getDbAdapter().getImage(item.getRecipeId(), item.getImageId()));
			} else {
				RecipeModel.loadRecipeImage(15, icon, item.getImageId());
			}
		}
		String text = "<b>" + TextUtils.htmlEncode(item.getTitle()) + "</b>";
		if (!item.isCategory()) {
			String details = (formatTime(item.getPrepareTimeHours(), item.getPrepareTimeMinutes()) + " " + formatRating(item.getRating())).trim();
			if (details.length() > 0) {
				text += "<br/>" + details;
			}
		}
		((TextView) row.findViewById(R.id.recipe_main_item_text)).setText(Html.fromHtml(text));
		return row;
	}

	/** "1 h 30 min", "2 h" or "45 min"; "" when both parts are empty or 0. */
	private static String formatTime(String hours, String minutes) {
		String result = "";
		if (hours != null && !hours.equals("") && !hours.equals("0")) {
			result = hours + " h";
		}
		if (minutes != null && !minutes.equals("") && !minutes.equals("0")) {
			result = (result + " " + minutes + " min").trim();
		}
		return result;
	}

	/** The rating rounded to whole stars out of 5, e.g. "3.6" gives four filled stars; "" if none. */
	private static String formatRating(String rating) {
		String result = "";
		try {
			int stars = Math.round(Float.parseFloat(rating));
			for (int i = 1; i <= 5; i++) {
				result += (i <= stars) ? "\u2605" : "\u2606";
			}
		} catch (Exception e) {
			// no or unreadable rating: no stars
		}
		return result;
	}
}
