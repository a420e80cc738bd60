package com.dratarel.share.facebook;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the Facebook share service, which cannot be reached here: every dialog ends as a
 * failure reported to the callback, so the app shows its share error.
 */
public final class FacebookShare {
	public FacebookShare(String appId) {
	}

	public void showDialog(Context context, String action, Bundle parameters, ShareCallback callback) {
		callback.onFacebookFailure();
	}
}
