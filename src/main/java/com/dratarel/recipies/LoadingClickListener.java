/*
 * Click handler on the CarouselActivity that swaps the content layout for the progress layout and
 * starts a recipe search: static RecipeModel options are set, a RecipeSearchTask is scheduled with
 * the stored registration credentials and the activity's sync callback, and a progress dialog is
 * shown.
 */
package com.dratarel.recipies;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.dratarel.recipies.api.RecipeSearchTask;
import com.dratarel.recipies.model.RecipeModel;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.vpmpreis.R;

final class LoadingClickListener implements OnClickListener {

    final RelativeLayout progressLayout;

    final RelativeLayout contentLayout;

    final CarouselActivity activity;

    LoadingClickListener(CarouselActivity activity, RelativeLayout progressLayout,
            RelativeLayout contentLayout) {
        this.activity = activity;
        this.progressLayout = progressLayout;
        this.contentLayout = contentLayout;
    }

    public final void onClick(View v) {
        progressLayout.setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE, so the hidden content takes no space while the progress
        // layout shows.
        contentLayout.setVisibility(View.GONE);

        // create recipe search
        RecipeModel.setTitleTags(new int[] { 4 });
        RecipeModel.setMixTeller(true);
        RecipeSearchTask task = new RecipeSearchTask(activity, activity.syncCallback,
                RegistrationManager.userName, RegistrationManager.password);
        task.scheduleTask();
        activity.showProgress(activity.getString(R.string.progress_title_connecting),
                activity.getString(R.string.recipies_loading));
    }
}
