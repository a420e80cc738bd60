/*
 * Click handler that opens the AddShakerIngredient screen, using the held RecipeShaker activity
 * both as the Intent's context and as the activity that starts it.
 */
package com.dratarel.recipies;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class AddIngredientClickListener implements OnClickListener {

    final RecipeShaker shaker;

    AddIngredientClickListener(RecipeShaker shaker) {
        this.shaker = shaker;
    }

    public final void onClick(View v) {
        Intent intent = new Intent(shaker, AddShakerIngredient.class);
        shaker.startActivity(intent);
    }
}
