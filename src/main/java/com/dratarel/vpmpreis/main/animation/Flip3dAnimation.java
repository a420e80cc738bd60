/*
 * A view animation that rotates a view around its vertical axis from fromDegrees to toDegrees,
 * with perspective from a Camera and a pivot at the given centre point. The framework must call
 * initialize before applyTransformation, because that is where the Camera is created.
 */
package com.dratarel.vpmpreis.main.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class Flip3dAnimation extends Animation {
    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    /**
     * Created in initialize rather than in the constructor; applyTransformation reads it without a
     * null check.
     */
    private Camera camera;

    public Flip3dAnimation(float fromDegrees, float toDegrees, float centerX,
                           float centerY) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        final float fDegrees = fromDegrees;
        // The angle is interpolated linearly from interpolatedTime. For example, from 0 to 90 at
        // time 0.5 gives 0 + 90 × 0.5 = 45 degrees.
        float degrees = fDegrees + (toDegrees - fDegrees) * interpolatedTime;
        final float fX = centerX;
        final float fY = centerY;
        final Camera fCamera = camera;
        final Matrix matrix = t.getMatrix();

        // The save/restore pair makes each frame rotate from the camera's untouched state, so
        // angles do not build up from frame to frame.
        fCamera.save();
        fCamera.rotateY(degrees);
        fCamera.getMatrix(matrix);
        fCamera.restore();

        // rotate around the center of the view
        matrix.preTranslate(-fX, -fY);
        // Camera rotation pivots at the origin. Shifting by (-fX, -fY) first and back by (fX, fY)
        // afterwards moves the pivot to the view's centre.
        matrix.postTranslate(fX, fY);
    }

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }
}
