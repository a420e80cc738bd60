package com.dratarel.recipies;

import android.os.Handler;
import android.os.Message;

/**
 * Gets the empty messages the person count buttons of the info page send, and lists the
 * ingredients again for the new person count.
 */
final class RecipiesPagerDetailHandler extends Handler {

	final RecipiesPagerDetail activity;

	RecipiesPagerDetailHandler(RecipiesPagerDetail activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// pageViews is null once the detail was left through back
		if (activity.pageViews != null) {
			for (Object page : activity.pageViews) {
				if (page instanceof IngredientsView) {
					((IngredientsView) page).refresh();
				}
			}
		}
	}
}
