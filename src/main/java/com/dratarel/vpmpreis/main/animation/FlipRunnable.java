/*
 * Second half of a tile flip: hides the face that just turned edge-on, shows the other one, and
 * rotates it from ±90 to 0 degrees over 500 ms with deceleration. showFront == true means the
 * front was showing, so the back is now revealed.
 */
package com.dratarel.vpmpreis.main.animation;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public final class FlipRunnable implements Runnable {
    private boolean showFront;
    private ImageView frontImage;
    private ImageView backImage;

    public FlipRunnable(boolean showFront, ImageView frontImage, ImageView backImage) {
        this.showFront = showFront;
        this.frontImage = frontImage;
        this.backImage = backImage;
    }

    @Override
    public final void run() {
        // The pivot is computed from the front image's size, even when the back image is the one
        // animated.
        float centerX = frontImage.getWidth() / 2.0f;
        float centerY = frontImage.getHeight() / 2.0f;
        Flip3dAnimation rotation;

        if (showFront) {
            frontImage.setVisibility(View.GONE);
            backImage.setVisibility(View.VISIBLE);
            backImage.requestFocus();
            // The revealed face starts at -90 degrees, edge-on, and turns flat to 0.
            rotation = new Flip3dAnimation(-90, 0, centerX, centerY);
        } else {
            backImage.setVisibility(View.GONE);
            frontImage.setVisibility(View.VISIBLE);
            frontImage.requestFocus();
            rotation = new Flip3dAnimation(90, 0, centerX, centerY);
        }

        rotation.setDuration(500);
        // Fill-after keeps the final 0-degree pose once the animation stops.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new DecelerateInterpolator());

        if (showFront)
            backImage.startAnimation(rotation);
        else
            frontImage.startAnimation(rotation);
    }

}
