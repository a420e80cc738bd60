package com.dratarel.share.facebook;

import android.os.Bundle;

/** Result of a Facebook share dialog. */
public interface ShareCallback {
	void onFacebookComplete(Bundle response);

	void onFacebookError();

	void onFacebookFailure();
}
