/*
 * Links the two halves of a flip: when the first half ends, it posts a FlipRunnable that swaps the
 * faces and plays the second half. showFront is the face that was showing when the flip began, so
 * the runnable knows which image to reveal.
 */
package com.dratarel.vpmpreis.main.animation;

import android.view.animation.Animation;
import android.widget.ImageView;

public final class FlipAnimationListener implements Animation.AnimationListener {

    private boolean showFront;
    ImageView frontImage;
    ImageView backImage;

    public FlipAnimationListener(boolean showFront, ImageView frontImage, ImageView backImage) {
        this.showFront = showFront;
        this.frontImage = frontImage;
        this.backImage = backImage;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The second half is posted to the front image's message queue, so it runs after the
        // current animation callback instead of inside it.
        frontImage.post(new FlipRunnable(showFront, frontImage, backImage));
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
