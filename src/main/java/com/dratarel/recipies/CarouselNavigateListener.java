/*
 * Click handler that hands control straight to the RecipeCarousel's searchByCategories method,
 * holding no state of its own.
 */
package com.dratarel.recipies;

import android.view.View;
import android.view.View.OnClickListener;

final class CarouselNavigateListener implements OnClickListener {

    final RecipeCarousel carousel;

    CarouselNavigateListener(RecipeCarousel carousel) {
        this.carousel = carousel;
    }

    public final void onClick(View v) {
        carousel.searchByCategories();
    }
}
