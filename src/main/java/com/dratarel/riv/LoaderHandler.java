/*
 * Hands each message code to ImageLoader.onTaskMessage, so the loader's queue stepping runs on
 * this handler's thread.
 */
package com.dratarel.riv;

import android.os.Handler;
import android.os.Message;

final class LoaderHandler extends Handler {
    final ImageLoader loader;

    LoaderHandler(ImageLoader loader) {
        this.loader = loader;
    }

    public final void handleMessage(Message msg) {
        this.loader.onTaskMessage(msg.what);
    }

}
