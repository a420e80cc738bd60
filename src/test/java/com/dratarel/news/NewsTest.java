/*
 * Drives the news screens under Robolectric, from the main screen's news tile to the newsletter
 * list, then one newsletter with its downloaded image and sharing by mail, then the login handling
 * of the news web view. Other tests call the RSS parser against the backend, a generated local
 * feed and an unreachable address, and check NewsManager's date parsing and newest-first sorting.
 * NewsManager.news is static state: the tests read it after each load, and the date tests replace
 * it directly. Waits go through AppStart.runUntil with a time limit, and a condition of () ->
 * false lets pending work run for a fixed time.
 */
package com.dratarel.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.ListView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.dratarel.backend.Backend;
import com.dratarel.imagecache.ui.RemoteImageView;
import com.dratarel.news.model.NewsItem;
import com.dratarel.news.model.NewsManager;
import com.dratarel.news.newsletter.RssNewsParser;
import com.dratarel.vpmpreis.AppStart;
import com.dratarel.vpmpreis.R;
import com.dratarel.vpmpreis.main.MainScreenTest;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The news tile: the newsletters of the favourite stores, one newsletter with its image; the RSS reader. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * Depth-first search that returns the first RemoteImageView in child order. A view that is
     * neither the image nor a ViewGroup fails the loop condition at once and yields null, as does
     * a group with no such descendant.
     */
    private static RemoteImageView image(View view) {
        if (view instanceof RemoteImageView) {
            return (RemoteImageView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RemoteImageView found = image(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void newsTileListsTheStoresNewslettersAndOpensOneWithItsImageToShare() throws Exception {
        Activity main = MainScreenTest.start(true);
        main.findViewById(R.id.tile5).performClick();
        main.findViewById(R.id.tile5).performClick();
        // The one-element array lets the lambda store the intent it polls for, because a lambda
        // can only read effectively final locals. getNextStartedActivity takes each intent off the
        // queue, so the array keeps the first non-null one.
        Intent[] list0 = new Intent[1];
        assertTrue(AppStart.runUntil(() -> (list0[0] = shadowOf(main).getNextStartedActivity()) != null, 20000));
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, list0[0]).setup().get();
        // The condition never holds, so this only lets pending work run for the given time before
        // the list is read.
        AppStart.runUntil(() -> false, 300);
        ListView list = (ListView) news.findViewById(R.id.news_list);
        // Current newsletters for every shop (900) or for the favourite (10003); not for another shop, not expired.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Wochenangebote", ((NewsItem) NewsManager.news.get(0)).getTitle());
        assertTrue(AppStart.texts(list, new ArrayList<String>()).contains("Wochenangebote"));

        // The adapter builds a row for position 0, and clicking it marks newsletter 900 as read,
        // the every-shop letter named above.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(NewsManager.isNewsRead(900));
        Intent detail = MainScreenTest.started(news);
        assertEquals(NewsLetterActivity.class.getName(), detail.getComponent().getClassName());
        NewsLetterActivity letter = Robolectric.buildActivity(NewsLetterActivity.class, detail).setup().get();
        // Polls up to 20000 for a RemoteImageView anywhere in the window before the letter's texts
        // are read.
        assertTrue(AppStart.runUntil(() -> image(letter.getWindow().getDecorView()) != null, 20000));
        List<String> texts = AppStart.texts(letter.getWindow().getDecorView(), new ArrayList<String>());
        assertTrue(texts.toString(), texts.contains("Wochenangebote"));
        assertTrue(texts.toString(), texts.toString().contains("Tiroler Äpfel"));

        RemoteImageView picture = image(letter.getWindow().getDecorView());
        // The drawable is set once the image has arrived. The backend must have logged a GET
        // /image by then, and the image is kept in a non-empty local .jpg file.
        assertTrue(AppStart.runUntil(() -> picture.getDrawable() != null, 20000));
        assertTrue(Backend.start().calls.contains("GET /image"));
        assertTrue(picture.getLocalURI().endsWith(".jpg") && new File(picture.getLocalURI()).length() > 0);

        MenuBuilder menu = new MenuBuilder(letter); // share it by mail
        letter.onCreateOptionsMenu(menu);
        letter.onOptionsItemSelected(menu.findItem(R.id.menu_share_item));
        // Sharing opens a dialog whose container holds a ListView of choices. Its first entry is
        // clicked with a null view, and the intent checks below rely on that being the mail
        // choice.
        ViewGroup choices = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_simple_container);
        ((ListView) choices.getChildAt(0)).performItemClick(null, 0, 0);
        Intent mail = MainScreenTest.started(letter);
        assertEquals("Neuigkeit: Wochenangebote", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Tiroler Äpfel"));

        // A news link's page asks for a login: the built-in one goes to the page's own host only.
        NewsManager.newsURL = Backend.BASE + "/news/900";
        // The static newsURL is set before the activity is built, so the page belongs to the
        // backend host that the first auth request names.
        WebView page = (WebView) Robolectric.buildActivity(NewsWebView.class).setup().get().findViewById(R.id.ernaehrung_webview);
        List<String> replies = new ArrayList<String>();
        // Records which of proceed or cancel the web view client calls. One handler serves both
        // requests, so the list's order mirrors the order of the calls.
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public void proceed(String user, String password) {
                replies.add("proceed");
            }

            @Override
            public void cancel() {
                replies.add("cancel");
            }
        };
        // The same request is sent twice, first for the backend's own host and then for a foreign
        // host, expecting proceed and then cancel.
        shadowOf(page).getWebViewClient().onReceivedHttpAuthRequest(page, handler, Uri.parse(Backend.BASE).getHost(), "news");
        shadowOf(page).getWebViewClient().onReceivedHttpAuthRequest(page, handler, "tracker.example", "news");
        assertEquals(List.of("proceed", "cancel"), replies);
    }

    /**
     * Message codes the parser's handler received, shared by every fetch. The RSS test clears it
     * first so that the three fetches leave only their own codes, in call order.
     */
    private static List<Integer> answers = new ArrayList<Integer>();

    /**
     * Runs one fetch with a handler on the main looper that appends each message's what code. It
     * then lets the looper run briefly so those messages are delivered before the caller asserts.
     */
    private static void fetch(String url) throws Exception {
        new RssNewsParser(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(msg.what);
            }
        }).fetchNews(new java.net.URL(url), false);
        AppStart.runUntil(() -> false, 100);
    }

    @Test
    public void rssReaderKeepsCompleteItemsUpToTheLimitAndReportsFailures() throws Exception {
        MainScreenTest.start(false);
        answers.clear();
        fetch(Backend.BASE + "/rss");
        assertEquals(3, NewsManager.news.size());
        assertEquals("Neue Filiale in Telfs", ((NewsItem) NewsManager.news.get(0)).getTitle());

        // The feed starts with an item that has no pubDate and one whose pubDate cannot be read,
        // followed by 25 dated items.
        StringBuilder feed = new StringBuilder("<rss><channel>");
        feed.append("<item><title>No date</title><guid>a</guid><description>x</description></item>");
        feed.append("<item><title>Bad date</title><guid>b</guid><description>x</description><pubDate>soon</pubDate></item>");
        for (int i = 0; i < 25; i++) {
            // Days cycle from 01 to 09 through i % 9: N0 gets 01, N8 gets 09 and N9 wraps back to
            // 01, so several items share a date.
            feed.append("<item><title>N" + i + "</title><guid>g" + i + "</guid><description>d</description>"
                    + "<pubDate>Mon, 0" + (1 + i % 9) + " Jan 2024 10:00:00 GMT</pubDate></item>");
        }
        File file = File.createTempFile("feed", ".xml");
        // Written as UTF-8 to a temporary file and fetched through its file: URI, so no server
        // takes part.
        Files.write(file.toPath(), feed.append("</channel></rss>").toString().getBytes("UTF-8"));
        fetch(file.toURI().toString());
        assertEquals(21, NewsManager.news.size()); // the limit of 20 is passed by one
        assertEquals("N0", ((NewsItem) NewsManager.news.get(0)).getTitle());

        // Port 1 on the loopback address refuses the connection. This fetch therefore fails,
        // leaves the news list null and sends a code that differs from the two successful fetches.
        fetch("https://127.0.0.1:1/rss");
        assertNull(NewsManager.news);
        assertEquals(java.util.Arrays.asList(710, 710, 903), answers);
    }

    @Test
    public void newsDatesAreReadFromTheirDayAndSortedNewestFirst() {
        // The deprecated Date constructor counts years from 1900 and months from zero, so (124, 1,
        // 29) is 29 February 2024 at local midnight. The 23:59 time and the +02:00 offset are
        // dropped and only the day is kept.
        assertEquals(new java.util.Date(124, 1, 29), NewsManager.parseDate("2024-02-29T23:59:00+02:00"));
        // A dotted day-first date and a null input both yield null rather than an exception.
        assertNull(NewsManager.parseDate("29.02.2024"));
        assertNull(NewsManager.parseDate(null));
        // news is replaced directly by a raw Vector without any load, so sortNews sees only these
        // three items.
        NewsManager.news = new java.util.Vector();
        for (String day : new String[] {"2024-01-02", "2024-03-01", "2023-12-31"}) {
            NewsItem item = new NewsItem();
            item.setDate(NewsManager.parseDate(day));
            item.setTitle(day);
            NewsManager.news.add(item);
        }
        NewsManager.sortNews();
        // Newest first: 2024-03-01, then 2024-01-02, with 2023-12-31 last.
        assertEquals("2024-03-01", ((NewsItem) NewsManager.news.get(0)).getTitle());
        assertEquals("2023-12-31", ((NewsItem) NewsManager.news.get(2)).getTitle());
    }

    @Test
    public void newsWithoutADateSortAfterTheDatedOnes() {
        NewsManager.news = new java.util.Vector();
        // The null day gives a null date, and String.valueOf on the null String gives the title
        // "null".
        for (String day : new String[] {"2024-01-02", null, "2024-03-01"}) {
            NewsItem item = new NewsItem();
            item.setDate(NewsManager.parseDate(day));
            item.setTitle(String.valueOf(day));
            NewsManager.news.add(item);
        }
        NewsManager.sortNews();
        List<String> titles = new ArrayList<String>();
        for (Object item : NewsManager.news) {
            titles.add(((NewsItem) item).getTitle());
        }
        // The undated item ends up last even though it was added in the middle.
        assertEquals(List.of("2024-03-01", "2024-01-02", "null"), titles);
    }
}
