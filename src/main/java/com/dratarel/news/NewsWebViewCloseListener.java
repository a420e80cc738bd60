/*
 * Click listener on NewsWebView's header that sets the static VpActivity.forceFinish flag and then
 * finishes that activity.
 */
package com.dratarel.news;

import android.view.View;

import com.dratarel.common.VpActivity;

final class NewsWebViewCloseListener implements View.OnClickListener {
	final NewsWebView activity;

	
	NewsWebViewCloseListener(NewsWebView activity) {
		this.activity = activity;
	}
        
	@Override
	public final void onClick(View v) {
		VpActivity.forceFinish = true;
		activity.finish();
	}
}
