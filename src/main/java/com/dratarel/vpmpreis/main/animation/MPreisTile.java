/*
 * A clickable tile with a front and a back image that flips between them in two 3D halves:
 * Flip3dAnimation turns the visible face edge-on, and FlipAnimationListener with FlipRunnable then
 * turns the other face in. showingFront is flipped as soon as a flip starts, so it names the
 * target face while the animation runs. If the context is an MPreis_MainActvt, the tile registers
 * itself there on construction. When turning to the back, toggle also turns the tile from
 * loadQrInfo back to its front and records this tile with setCurrentTile. startAnimating and
 * stopAnimating drive a repeating flip through the AutoFlipRunnable.
 */
package com.dratarel.vpmpreis.main.animation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dratarel.vpmpreis.R;
import com.dratarel.vpmpreis.main.MPreis_MainActvt;

public class MPreisTile extends RelativeLayout {
    /**
     * The back image is hidden in initViews, so this starts out true to match.
     */
    private boolean showingFront = true;
    private ImageView frontImage;
    private ImageView backImage;
    Context context = null;
    /**
     * Read from styled attribute 2 (default -1) and passed to openFeature when the back face is
     * clicked.
     */
    int index = -1;
    private final Runnable autoFlip = new AutoFlipRunnable(this);

    public MPreisTile(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(attrs);
        if (this.context instanceof MPreis_MainActvt) {
            ((MPreis_MainActvt) this.context).addTile(this);
        }
    }

    public MPreisTile(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews(attrs);
        if (this.context instanceof MPreis_MainActvt) {
            ((MPreis_MainActvt) this.context).addTile(this);
        }
    }

    /**
     * Rotates the visible face from 0 to deg over 500 ms. The listener gets showingFront before
     * any caller inverts it, so every caller must call this first and then flip the flag; the
     * reverse order would reveal the wrong face.
     */
    private void animateFlip(float deg) {
        float centerX = frontImage.getWidth() / 2.0f;
        float centerY = frontImage.getHeight() / 2.0f;
        Flip3dAnimation rotation = new Flip3dAnimation(0, deg, centerX, centerY);
        rotation.setDuration(500);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new FlipAnimationListener(showingFront, frontImage, backImage));

        if (showingFront)
            frontImage.startAnimation(rotation);
        else
            backImage.startAnimation(rotation);
    }

    private void initViews(AttributeSet attrs) {
        LayoutInflater inflater =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.view_memory_tile, this, true);

        frontImage = (ImageView) findViewById(R.id.ImageView01);
        backImage = (ImageView) findViewById(R.id.ImageView02);
        // Only one face is visible at a time; FlipRunnable switches visibility between them.
        backImage.setVisibility(View.GONE);

        this.setOnClickListener(new TileClickListener(this));

        // attribute 1: front image, 0: back image, 2: tile index
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.main_icon);
        Drawable dr = arr.getDrawable(1);
        frontImage.setImageDrawable(dr);
        dr = arr.getDrawable(0);
        backImage.setImageDrawable(dr);
        index = arr.getInt(2, -1);
        // The TypedArray is recycled only after all three values have been read.
        arr.recycle();
    }

    protected final boolean isFront() {
        return showingFront;
    }

    /**
     * Flips this tile. When flipping to the back, a previously flipped tile is turned back first.
     */
    public final void toggle() {

        if (showingFront) {
            if (context instanceof MPreis_MainActvt) {

                // The 5 ms duration makes turning the other tile back almost instant. Its flag is
                // still false when passed to the listener, so the second half reveals its front.
                MPreisTile mPreisTile = ((MPreis_MainActvt) context).loadQrInfo();
                if (mPreisTile != null && mPreisTile.showingFront == false) {
                    float centerX = mPreisTile.frontImage.getWidth() / 2.0f;
                    float centerY = mPreisTile.frontImage.getHeight() / 2.0f;
                    Flip3dAnimation rotation = new Flip3dAnimation(0, -90, centerX, centerY);
                    rotation.setDuration(5);
                    rotation.setFillAfter(true);
                    rotation.setInterpolator(new AccelerateInterpolator());
                    rotation
                            .setAnimationListener(new FlipAnimationListener(
                                    mPreisTile.showingFront, mPreisTile.frontImage,
                                    mPreisTile.backImage));

                    if (mPreisTile.showingFront)
                        mPreisTile.frontImage.startAnimation(rotation);
                    else
                        mPreisTile.backImage.startAnimation(rotation);
                    // The other tile's flag is inverted only after its animation starts, the same
                    // order animateFlip's callers follow.
                    mPreisTile.showingFront = !mPreisTile.showingFront;
                }
                ((MPreis_MainActvt) context).setCurrentTile(this);
            }
            // Front to back turns through +90 and back to front through -90. The flag is inverted
            // after the call, as animateFlip requires.
            animateFlip(90.0f);
            showingFront = !showingFront;
        } else {
            animateFlip(-90.0f);
            showingFront = !showingFront;
        }
    }

    /**
     * Does nothing if the tile is already on its front, so calling it again starts no extra flip.
     */
    public final void showFront() {
        if (!showingFront) {
            animateFlip(90.0f);
            showingFront = true;
        }
    }

    public final void showBack() {
        if (showingFront) {
            animateFlip(-90.0f);
            showingFront = false;
        }
    }

    /** Flips the tile between its faces every few seconds until stopAnimating. */
    public final void startAnimating() {
        // Clearing pending callbacks first means repeated calls leave only one auto-flip queued.
        removeCallbacks(autoFlip);
        postDelayed(autoFlip, AutoFlipRunnable.INTERVAL);
    }

    public final void stopAnimating() {
        removeCallbacks(autoFlip);
        // Stopping also returns the tile to its front face.
        showFront();
    }

    /**
     * Flips to the opposite face and reposts the runnable, so the cycle runs every INTERVAL until
     * stopAnimating removes it.
     */
    final void flipAutomatically() {
        if (showingFront) {
            showBack();
        } else {
            showFront();
        }
        postDelayed(autoFlip, AutoFlipRunnable.INTERVAL);
    }
}
