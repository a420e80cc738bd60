/*
 * Removes the news notification NewsNotifier posted, under NewsManager.notificationID.
 */
package com.dratarel.news.model;

final class NotificationCanceller implements Runnable {
    @Override
    public final void run() {
    	NewsManager.mNotificationManager.cancel(NewsManager.notificationID);
    }
}
