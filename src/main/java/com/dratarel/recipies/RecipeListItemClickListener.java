package com.dratarel.recipies;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.dratarel.recipies.model.RecipeModel;

/**
 * Handles taps in the recipe list according to its current mode.
 */
final class RecipeListItemClickListener implements OnItemClickListener {

    final RecipeList list;

    RecipeListItemClickListener(RecipeList list) {
        this.list = list;
    }

    public final void onItemClick(AdapterView parent, View view, int position,
            long id) {

        // switch depending on listMode
        switch (list.listMode) {
        case RecipeModel.LIST_FOR_RECEPIES:
            // Category rows come first, so they are subtracted; with 4 categories, position 6 is
            // recipe 2.
            RecipeList.onRecipeClick(list, position - list.categoryCount);
            break;
        case RecipeModel.LIST_FOR_CATEGORIES:
            // Group rows start at position 0, so the position is used as it is.
            RecipeList.onListItemClick(list, position);
            break;
        case RecipeModel.LIST_FOR_FAVORITES:
            // get the pertinent id of the selected recipe and start a
            // detail view for it
            // prevent search by handing over the selected detail entry
            // as RecipeModel.recipe - static
            String idRecipie = list.recipes[position].getRecipeId();
            // The recipe is loaded from the database by id and stored statically for the detail
            // screen.
            RecipeModel.recipe = RecipeModel.getDbAdapter().getRecipe(idRecipie);
            RecipeModel.detailForRecipies = RecipeModel.DETAIL_FOR_FAVORITE;
            Intent detailIntent = new Intent(list, RecipiesPagerDetail.class);
            detailIntent.putExtra("recipe_from_favorites", true);
            list.startActivity(detailIntent);
            // The list is finished so going back from the detail screen does not return to it.
            list.finish();
            break;
        }
    }
}
