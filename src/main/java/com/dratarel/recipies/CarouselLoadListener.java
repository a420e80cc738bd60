/*
 * Click handler that starts a recipe search from the RecipeCarousel screen: it sets static search
 * options on RecipeModel, schedules a RecipeSearchTask with the stored registration credentials
 * and the carousel's sync callback, then shows a progress dialog with connecting and loading
 * texts.
 */
package com.dratarel.recipies;

import android.view.View;
import android.view.View.OnClickListener;

import com.dratarel.recipies.api.RecipeSearchTask;
import com.dratarel.recipies.model.RecipeModel;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.vpmpreis.R;

final class CarouselLoadListener implements OnClickListener {

    final RecipeCarousel carousel;

    CarouselLoadListener(RecipeCarousel carousel) {
        this.carousel = carousel;
    }

    public final void onClick(View v) {
        RecipeModel.setTitleTags(new int[] { 4 });
        RecipeModel.setMixTeller(true);
        RecipeSearchTask task = new RecipeSearchTask(carousel, carousel.syncCallback,
                RegistrationManager.userName, RegistrationManager.password);
        task.scheduleTask();
        carousel.showProgress(carousel.getString(R.string.progress_title_connecting),
                carousel.getString(R.string.recipies_loading));
    }
}
