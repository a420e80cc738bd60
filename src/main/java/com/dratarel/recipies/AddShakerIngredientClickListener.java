/*
 * On click, trims the activity's edit text; if anything is left, hands it to RecipeModel, empties
 * the field and reloads the activity's ingredient list. The done-key listener builds one of these
 * to do the same.
 */
package com.dratarel.recipies;

import android.view.View;
import android.view.View.OnClickListener;

import com.dratarel.recipies.model.RecipeModel;

/**
 * Adds the typed ingredient to the shaker's ingredients; blank input adds nothing.
 */
final class AddShakerIngredientClickListener implements OnClickListener {

    final AddShakerIngredient activity;

    AddShakerIngredientClickListener(AddShakerIngredient activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        String ingredient = activity.editText.getText().toString().trim();
        if (ingredient.length() > 0) {
            RecipeModel.addSearchIngredient(ingredient);
            // With the field emptied, another click adds nothing until new text is typed.
            activity.editText.setText("");
            activity.loadIngredients();
        }
    }
}
