/*
 * Click handler that opens RecipeImage for one image: it sets the static RecipeModel flag
 * leaveRecipePagerForImages, puts its image id under the key "imageId" in the Intent extras, and
 * starts the activity from the ImagesView's context.
 */
package com.dratarel.recipies;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.dratarel.recipies.model.RecipeModel;

final class ImageClickListener implements OnClickListener {

    final ImagesView imagesView;

    final String imageId;

    ImageClickListener(ImagesView imagesView, String imageId) {
        this.imagesView = imagesView;
        this.imageId = imageId;
    }

    public final void onClick(View v) {

        // the recipe pager is left to show the image
        RecipeModel.leaveRecipePagerForImages = true;
        Bundle bundle = new Bundle();
        bundle.putString("imageId", imageId);
        Intent intent = new Intent(imagesView.context, RecipeImage.class);
        intent.putExtras(bundle);
        imagesView.context.startActivity(intent);
    }
}
