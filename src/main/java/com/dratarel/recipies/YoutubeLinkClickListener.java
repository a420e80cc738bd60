/*
 * Opens a video by id: it first tries a vnd.youtube: URI, which needs an app that handles that
 * scheme, and if starting it throws, such as ActivityNotFoundException, it opens the watch page
 * URL in a browser instead. Both paths pass the stored id through
 * RecipeDetailVideoView.extractVideoId.
 */
package com.dratarel.recipies;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

final class YoutubeLinkClickListener implements OnClickListener {

    final RecipeDetailVideoView videoView;

    final String videoId;

    YoutubeLinkClickListener(RecipeDetailVideoView videoView, String videoId) {
        this.videoView = videoView;
        this.videoId = videoId;
    }

    public final void onClick(View v) {
        try {
            Uri youtubeUri = Uri.parse("vnd.youtube:"
                    + RecipeDetailVideoView.extractVideoId(videoId));
            Intent youtubeIntent = new Intent(Intent.ACTION_VIEW, youtubeUri);
            videoView.context.startActivity(youtubeIntent);
        } catch (Exception e) {
            Uri browserUri = Uri.parse("http://www.youtube.com/watch?v="
                    + RecipeDetailVideoView.extractVideoId(videoId));
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, browserUri);
            videoView.context.startActivity(browserIntent);
        }
    }
}
