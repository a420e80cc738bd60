package com.dratarel.recipies;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Adds the typed ingredient from the keyboard's done action, as the add button does.
 */
final class AddShakerIngredientEditorListener implements TextView.OnEditorActionListener {

    final AddShakerIngredient activity;

    AddShakerIngredientEditorListener(AddShakerIngredient activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            new AddShakerIngredientClickListener(activity).onClick(v);
            return true;
        }
        return false;
    }
}
