package com.dratarel.recipies;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Starts the search for the categories chosen on the carousel.
 */
final class CarouselClickListener implements OnClickListener {

    final CarouselActivity activity;

    CarouselClickListener(CarouselActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.searchRecipes();
    }
}
