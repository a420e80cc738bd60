/*
 * ImageView that keeps a remote URL, a local file path and the pending loader task for one image.
 * ImageViewUpdateHandler later fills the view from the local path and clears the task reference.
 */
package com.dratarel.riv;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RemoteImageView extends ImageView {
    RemoteImageTask task;
    String localUri;
    private Handler handler;
    private String remoteUri;
    private int uriHash;
    private Context context;

    public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.task = null;
        // -1 stays until setRemoteURI accepts a URI.
        this.uriHash = -1;
        this.context = null;
        this.handler = new ImageViewUpdateHandler(this);
        this.context = context;
    }

    public RemoteImageView(Context context) {
        super(context);
        this.task = null;
        this.uriHash = -1;
        this.context = null;
        this.handler = new ImageViewUpdateHandler(this);
        this.context = context;
    }

    public RemoteImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setLocalURI(String uri) {
        this.localUri = uri;
    }

    public void setRemoteURI(String uri) {
        // Strings not starting with "http", a check that also admits "https", are ignored and
        // leave the previous URI in place. An accepted URI with a negative hash is flipped, so -42
        // becomes 42.
        if (uri.startsWith("http")) {
            this.remoteUri = uri;
            this.uriHash = this.remoteUri.hashCode();
            this.uriHash = this.uriHash < 0 ? this.uriHash * -1 : this.uriHash;
        }
    }

    @Override
    public void finalize() {
        if (this.task != null) {
            ImageLoader.getInstance().removeTask(this.task);
        }
    }
}
