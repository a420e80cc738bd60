package com.dratarel.share.twitter;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.dratarel.share.ShareContentProvider;

/** Shows the tweet text of the shared content (used only once TwitterShare is authorized). */
public final class TwitterDialog extends Dialog {

	public TwitterDialog(Context context, TwitterShare twitterShare, ShareContentProvider contentProvider) {
		super(context);
		TextView text = new TextView(context);
		text.setText(contentProvider.getTwitterText(context));
		setContentView(text);
	}
}
