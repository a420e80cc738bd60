/*
 * Posts a system notification announcing unread news. NewsManager.scheduleNotification runs it
 * through a Handler, and NotificationCanceller removes it later. The NotificationManager is stored
 * in a static NewsManager field so the canceller can reach the same service.
 */
package com.dratarel.news.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dratarel.common.VPApp;
import com.dratarel.news.NewsActivity;
import com.dratarel.vpmpreis.R;

/**
 * Class to put a notification when
 * there is news.
 */
final class NewsNotifier implements Runnable {
    @Override
    public final void run() {
        Context context = VPApp.getAppContext();
        String ns = Context.NOTIFICATION_SERVICE;
        NewsManager.mNotificationManager = (NotificationManager) context.getSystemService(ns);
        CharSequence tickerText = context.getString(R.string.app_name);
        CharSequence contentText;
        // countUnread checks each news item against the read-news table and is called again for
        // the text. With more than one unread item, the plural string is used and {0} is replaced
        // by the count, so 3 unread items show "3".
        if (NewsManager.countUnread() > 1) {
        	contentText = context.getString(R.string.you_have_news_plural).replace("{0}", Integer.toString(NewsManager.countUnread()));
        }else {
        	contentText = context.getString(R.string.you_have_news_singular);
        }
        String notificationText = tickerText + " - " + contentText;
        long when = System.currentTimeMillis();

        Notification notification = new Notification(R.drawable.icon, notificationText, when);

        CharSequence contentTitle = tickerText;
        Intent notificationIntent = new Intent(context, NewsActivity.class);
        // Tapping the notification opens NewsActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
        NewsManager.mNotificationManager.notify(NewsManager.notificationID, notification);
    }
}
