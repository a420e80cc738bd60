/*
 * Loads a video thumbnail off the UI thread: doInBackground fetches the first URL's content as a
 * stream and decodes it into a Drawable, and onPostExecute, back on the UI thread, sets it on the
 * RecipeDetailVideoView's thumbnail.
 */
package com.dratarel.recipies;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

final class ThumbnailLoadTask extends AsyncTask<URL, Void, Drawable> {

    final RecipeDetailVideoView videoView;

    private ThumbnailLoadTask(RecipeDetailVideoView videoView) {
        this.videoView = videoView;
    }

    ThumbnailLoadTask(RecipeDetailVideoView videoView, byte unused) {
        this(videoView);
    }

    protected final Drawable doInBackground(URL... urls) {
        Drawable result = null;
        try {
            // Any failure, including an empty URL array, leaves result null, and a null result
            // leaves the thumbnail unchanged.
            result = loadDrawable(urls);
        } catch (Throwable t) {
        }
        return result;
    }

    protected final void onPostExecute(Drawable result) {
        if (result != null) {
            videoView.thumbnail.setImageDrawable(result);
        }
    }

    private static final Drawable loadDrawable(URL... urls) throws IOException {
        InputStream in = (InputStream) urls[0].getContent();
        try {
            return Drawable.createFromStream(in, "src");
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }
}
