/*
 * Handler that forwards every Message it receives to RecipeImage.onMessage, on the thread whose
 * Looper it was built on.
 */
package com.dratarel.recipies;

import android.os.Handler;
import android.os.Message;

final class RecipeImageHandler extends Handler {

    final RecipeImage image;

    RecipeImageHandler(RecipeImage image) {
        this.image = image;
    }

    public final void handleMessage(Message msg) {
        image.onMessage(msg);
    }
}
