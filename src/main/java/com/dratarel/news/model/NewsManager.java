package com.dratarel.news.model;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.model.AppPreferences;
import com.dratarel.common.model.AppRefresher;
import com.dratarel.common.model.ModelListener;
import com.dratarel.common.model.SessionState;
import com.dratarel.news.newsletter.NewsletterListCaller;
import com.dratarel.news.newsletter.RssNewsParser;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.StringResources;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/**
 * The NewsManager provides the RSS news fetched from
 * the server. Also handles the administration
 * of already read news.
 *  
 */
public final class NewsManager implements ModelListener {

	/**
	 * News data vector.
	 */
	public static Vector news;

	public static final String RSS_NEWS = "rss_news";

	/**
	 * URL of the RSS feed.
	 */
	public static URL rssUrl = null;
	
	public static String newsURL = null;
	
	/**
	 * Determines whether a password is required 
	 * to access the RSS feed.
	 */
	private static boolean passNeeded = false; 
	
	/**
	 * Followed by the client token in the feed URL.
	 */
	private static final String URL_LOCALE = "?locale=";
	
	/**
	 * News database adapter.
	 */
	private static NewsDbAdapter dbAdapter;
	
	/**
	 * Selected news object
	 */
	public static NewsItem selectedNews;
	
	static NotificationManager mNotificationManager = null;
	
	/**
	 * Shared with NotificationCanceller so it cancels the notification NewsNotifier posted.
	 */
	static int notificationID = 12238239;
	
	/**
	 * The static instance of a Newsletter, used to store the
	 * Newsletter intended to be shared. 
	 */
	public static Newsletter currentNewsletter = null;
	
	/**
	 * The id of the current Newsletter (if there is one).
	 */
	public static String currentNewsletterId = null;

	/**
	 * Resolves and caches the url of the RSS feed
	 * for the server in use.
	 */
	private static URL resolveRssUrl(Context context) {
		// Cached until reset. passNeeded is only recomputed when the URL is resolved again.
		if (rssUrl != null) {
		} else {
			String nameOfServerInUse = AppPreferences.getServerName(context);
			if(("testing").equals(nameOfServerInUse) || ("beta").equals(nameOfServerInUse)) {
				passNeeded = true;
			} else {
				passNeeded = false;
			}
			
			// Looks up a static int field named "rss_url_<server>" and uses its value as a string
			// resource id. A missing field returns null without caching.
			Class<?> stringResourcesClass = StringResources.class;
			String fieldName = "rss_url_" + nameOfServerInUse;
			int fieldValue;

			try {
				Field field = stringResourcesClass.getField(fieldName);
				fieldValue = field.getInt(null);
			} catch (Exception e) { 
				return null;
			}
			String urlString = context.getString(fieldValue) + URL_LOCALE  + RegistrationManager.getClientToken();
			try {
				// On a malformed URL rssUrl stays null, so the next call retries.
				rssUrl = new URL(urlString);
			} catch (Exception e) {
			}
		}
		return rssUrl;
	}

	/**
	 * Converts date strings starting with yyyy-MM-dd
	 * into java.util.Date objects.
	 * 
	 * @param rfc3339 2006-02-16T10:40:44Z
	 * @return Date corresponding to input string
	 */
	public static Date parseDate(String rfc3339) {
		Date ret = null;
		try {
			// Reads fixed positions of yyyy-MM-dd: "2006-02-16T10:40:44Z" gives Date(106, 1, 16),
			// local midnight, and drops the time and zone. Short, null or non-numeric input
			// returns null.
			int year = Integer.parseInt(rfc3339.substring(0, 4));
			int month = Integer.parseInt(rfc3339.substring(5, 7));
			int day = Integer.parseInt(rfc3339.substring(8, 10));
			ret = new Date(year - 1900, month - 1, day);
		} catch (Exception e) {
		}
		return ret;
	}


	/**
	 * Fetches the news of the RSS feed in the background.
	 * 
	 * @param handler the handler passed to the parser
	 */
	public static void fetchNews(Context context, Handler handler) {

		// Java evaluates arguments left to right, so passNeeded is read after resolveRssUrl has
		// set it.
		new RssNewsParser(handler).fetchNewsInBackground(resolveRssUrl(context), passNeeded);
	}
	
	public static void loadNews(Context context, Handler handler, boolean forceRefresh) {

		if(StoreModel.getFavouriteStores() != null && StoreModel.getFavouriteStores().size() != 0){
			new NewsletterListCaller(context, handler, forceRefresh).execute();
		} else {
			// no stores available, notify the handler
			Message msg = new Message();
			// Receivers of this handler must check this same value.
			msg.what = 948;		
			handler.sendMessage(msg);
		}
	}

	/**
	 * Marks a news as read.
	 * 
	 * @param selectedNews News object to be marked as read
	 */
	public static void markNewsRead(NewsItem selectedNews) {
		// Skips the insert for items already flagged, limiting duplicate rows.
		if (!selectedNews.isRead()) {
			selectedNews.setRead(true);
			getDbAdapter().markAsRead(selectedNews.getId());
		}
	}

	/**
	* Determines whether a news is read.
	*
	* @return boolean
	*/
	public static boolean isNewsRead(int newsId) {
		return getDbAdapter().isRead(newsId);
	}
	
	public static void initialize() {
		if (dbAdapter == null) {
			dbAdapter = new NewsDbAdapter();
			SessionState.registerAdapter(dbAdapter);
		}
		// Adds a new listener on each call.
		AppRefresher.addListener(new NewsManager());
		
		// Prunes read marks older than 30 days on every initialization.
		getDbAdapter().deleteOldEntries();
	}
	
	/**
	 * Checks whether news set is available.
	 * 
	 * @return <code>true</code> if news is available,
	 * otherwise <code>false</code>
	 */
	public static boolean hasNews() {
		if (news == null || news.isEmpty()) {
			return false;
		}
		return true;	
	}
	
	public static void sortNews(){
		Collections.sort(news);
	}
	
	public static int countUnread(){
		int unread = 0;
		if(news != null){
			for (Iterator iter = news.iterator(); iter.hasNext();) {
				NewsItem currentNews = (NewsItem) iter.next();
				// Checks the database, not the item's read flag, so marks from earlier sessions
				// count.
				if (!isNewsRead(currentNews.getId())) {
					unread++;
				}
			}
		} else {
			unread = 0;
		}
		
	
		return unread;
	}
	
	public static void scheduleNotification() {
		if(news != null && news.size() != 0) {
			if(countUnread() != 0) {	
				NewsNotifier notifier = new NewsNotifier();
				NotificationCanceller canceller = new NotificationCanceller();
				// Bound to the calling thread's Looper, so this must run on a thread that has one.
				Handler handler = new Handler(); 
		
				handler.post(notifier); 
				// Uses the same handler, so the cancel 30 s later runs after the notifier has set
				// mNotificationManager.
				handler.postDelayed(canceller, 30*1000);
			}
		}
	}
	
	private static NewsDbAdapter getDbAdapter(){
		if (dbAdapter == null) {
			dbAdapter = new NewsDbAdapter();
			SessionState.registerAdapter(dbAdapter);
	    }
		return dbAdapter;
	}
	

	@Override
	public final void reset() {
		// Keeps the adapter but empties its table. The cached URL and news are dropped so the next
		// fetch re-resolves them.
		if (dbAdapter != null) {
			dbAdapter.clearAll();
		}
		rssUrl = null;
		newsURL = null;
		news = null;
	}
}
