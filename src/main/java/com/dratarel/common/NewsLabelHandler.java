/*
 * Refreshes the news header label on any message. It resets the text to the plain header string,
 * then appends the unread count in parentheses if that count is above zero.
 */
package com.dratarel.common;

import android.os.Handler;
import android.os.Message;

import com.dratarel.news.model.NewsManager;
import com.dratarel.vpmpreis.R;

final class NewsLabelHandler extends Handler {

    final SettingsFragment owner;

    NewsLabelHandler(SettingsFragment settingsFragment) {
        owner = settingsFragment;
    }

    @Override
    public final void handleMessage(Message message) {
        // Leaves the label untouched when the activity is gone or finishing, or when the header
        // view is not yet set.
        if (owner.getActivity() != null && !owner.getActivity().isFinishing() && owner.newsHeader != null) {
            owner.newsHeader.setText(owner.getResources().getString(R.string.header_news));
            int count = NewsManager.countUnread();

            if (count > 0) {
            	// For example, with 3 unread items the label becomes the header text followed by "
            	// (3)"; with 0 the plain text stays.
            	owner.newsHeader.setText((new StringBuilder()).append(owner.newsHeader.getText()).append(" (").append(count).append(")").toString());
            }
        }
    }
}
