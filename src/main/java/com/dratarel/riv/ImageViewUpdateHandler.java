/*
 * Runs when a remote-image message arrives, whatever its code. It clears the view's task reference
 * and loads the view's local file path as its drawable, keeping the old image when no drawable can
 * be made.
 */
package com.dratarel.riv;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

final class ImageViewUpdateHandler extends Handler {
    final RemoteImageView view;

    ImageViewUpdateHandler(RemoteImageView view) {
        this.view = view;
    }

    public final void handleMessage(Message msg) {
        this.view.task = null;
        Drawable image = Drawable.createFromPath(this.view.localUri);
        if (image != null) {
            this.view.setImageDrawable(image);
        }
    }

}
