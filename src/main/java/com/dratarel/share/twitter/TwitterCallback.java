package com.dratarel.share.twitter;

/** Result of the Twitter sign-in. */
public interface TwitterCallback {
	void onTwitterAuthorized(String message);

	void onTwitterError(String message);
}
