package com.dratarel.share.twitter;

import android.content.Context;

import com.dratarel.vpmpreis.R;

/**
 * Stand-in for the Twitter sign-in service, which cannot be reached here: the user is never
 * authorized and a sign-in attempt reports the app's share error to the listener.
 */
public final class TwitterShare {
	private final Context context;
	private TwitterCallback listener;

	public TwitterShare(Context context, String consumerKey, String secretKey) {
		this.context = context;
	}

	public void setListener(TwitterCallback listener) {
		this.listener = listener;
	}

	public boolean isAuthorized() {
		return false;
	}

	public void authorize() {
		if (listener != null) {
			listener.onTwitterError(context.getString(R.string.share_twitter_error));
		}
	}
}
