package com.dratarel.share.twitter;

import android.content.Context;

/**
 * Stand-in for the Twitter sign-in service, which cannot be reached here: the user is never
 * authorized and a sign-in attempt reports an error to the listener.
 */
public final class TwitterShare {
	private TwitterCallback listener;

	public TwitterShare(Context context, String consumerKey, String secretKey) {
	}

	public void setListener(TwitterCallback listener) {
		this.listener = listener;
	}

	public boolean isAuthorized() {
		return false;
	}

	public void authorize() {
		if (listener != null) {
			listener.onTwitterError("Twitter is not available.");
		}
	}
}
