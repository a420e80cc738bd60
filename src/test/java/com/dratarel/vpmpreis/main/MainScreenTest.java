/*
 * Drives the app's main screen under Robolectric. start(withStore) launches through AppStart,
 * waits for the centre image and declines the push question. With a store, it also waits for a
 * favourite to appear. It then empties the queue of started activities, so later checks see only
 * intents from their own clicks. started and startedClass let the looper run before reading the
 * next started activity. The tile, menu and resume tests compare that activity with what they
 * expect. Other tests cover the season calendar, push registration and the month columns of
 * calendar items.
 */
package com.dratarel.vpmpreis.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.WindowManagerGlobal;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.dratarel.common.About;
import com.dratarel.common.CommonWebView;
import com.dratarel.common.Help;
import com.dratarel.backend.Backend;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.common.model.PhoneRegistration;
import com.dratarel.lists.SuperList;
import com.dratarel.offers.ui.OfferMainActivity;
import com.dratarel.qrinfo.QRInfo;
import com.dratarel.recipies.CarouselActivity;
import com.dratarel.stores.FavStoreSelection;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.AppStart;
import com.dratarel.vpmpreis.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The main screen: its tiles, its options menu and the season calendar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, so that long words wrap
public class MainScreenTest {

    /**
     * Starts the app to its main screen and answers the push question with no. With a store, the
     * device stands in Innsbruck and the start's automatic search makes the nearest store a favourite.
     */
    public static Activity start(boolean withStore) throws Exception {
        if (withStore) {
            // The position and the reset flag are set before launch(), so they are in place while
            // the app starts.
            AppStart.locateAt(47.2830, 11.5090);
            StoreModel.autoSearchStarted = false; // a static left from an earlier test in this JVM
        }
        // Preferences outlive a test in this JVM: the push question is asked as on a new install.
        AppPreferences.setString(RuntimeEnvironment.getApplication(), "push_notifications", null);
        Activity main = AppStart.launch();
        // runUntil returns false when the 60 s run out, so a main screen that never shows fails
        // here instead of hanging.
        assertTrue(AppStart.runUntil(AppStart.shows(main, R.id.image_center), 60000));
        Dialog push = ShadowDialog.getLatestDialog();
        // The no button is only clicked when the latest dialog is still showing and has one;
        // otherwise the start carries on unchanged.
        if (push != null && push.isShowing() && push.findViewById(R.id.dlg_simple_no) != null) {
            push.findViewById(R.id.dlg_simple_no).performClick();
        }
        if (withStore) {
            // The automatic search finishes after the main screen shows, so the test waits up to
            // 30 s for the favourite count to rise above zero.
            assertTrue(AppStart.runUntil(() -> StoreModel.getFavouriteCount() > 0, 30000));
        }
        // A condition that never holds spends the full 500 ms, letting late start-up work post its
        // activities before the queue is emptied.
        AppStart.runUntil(() -> false, 500);
        // The loop body is empty. Each call removes one intent from the queue, so the loop ends on
        // an empty queue and started() later sees only the test's own clicks.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start itself opened
        }
        return main;
    }

    /** The activity the last click started, or null. */
    public static Intent started(Activity activity) throws Exception {
        // 300 ms of looper and service work lets a click's posted work start its activity. Reading
        // removes the intent, so the next call returns the following one or null.
        AppStart.runUntil(() -> false, 300);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String startedClass(Activity activity) throws Exception {
        Intent intent = started(activity);
        // Null covers both nothing started and an intent without a component, such as an implicit
        // view intent.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void eachTileFlipsOnTheFirstTapAndOpensItsFeatureOnTheBack() throws Exception {
        Activity main = start(true);
        // The tile row must end inside the window, and each of its buttons must show its whole
        // text, before any tile is tapped.
        assertTrue(AppStart.linedUp((ViewGroup) main.findViewById(R.id.main_buttons)));
        // Each pair holds a tile id and the activity its back opens. Tile 4 starts an implicit
        // intent, so it is checked separately by action and data.
        Object[][] routes = {{R.id.tile1, OfferMainActivity.class}, {R.id.tile2, CarouselActivity.class},
                {R.id.tile3, SuperList.class}, {R.id.tile6, FavStoreSelection.class},
                {R.id.tile7, CommonWebView.class}, {R.id.tile8, QRInfo.class}};
        for (Object[] route : routes) {
            View tile = main.findViewById((Integer) route[0]);
            tile.performClick();
            // After the first click the front has only flipped, so nothing is started.
            assertNull(started(main)); // the front only flips
            tile.performClick();
            assertEquals(((Class<?>) route[1]).getName(), startedClass(main));
        }
        View tile7 = main.findViewById(R.id.tile7);
        // Two clicks are needed again, a flip and then an open, because flipping the later tiles
        // in the loop turned this one back.
        tile7.performClick();
        tile7.performClick();
        Intent lunch = started(main);
        assertEquals("Mittags-Gerichte", lunch.getStringExtra("title"));
        // Only the scheme of the lunch page's address is checked.
        assertTrue(lunch.getStringExtra("url").startsWith("https://"));

        main.findViewById(R.id.tile4).performClick();
        main.findViewById(R.id.tile4).performClick();
        // Tile 4 opens an ACTION_VIEW intent for another app, so its action and data are checked
        // instead of a class name.
        Intent travel = started(main);
        assertEquals(Intent.ACTION_VIEW, travel.getAction());
        assertTrue(travel.getDataString().contains("reisen"));
    }

    @Test
    public void flippingATileTurnsTheOpenOneBack() throws Exception {
        Activity main = start(false);
        View recipes = main.findViewById(R.id.tile2);
        recipes.performClick();
        // This click lands on tile 3's front, which flips tile 3 and turns the recipes tile back;
        // the recipes tile then needs two clicks again.
        main.findViewById(R.id.tile3).performClick(); // turns the recipes tile back to its front
        recipes.performClick();
        assertNull(started(main));
        recipes.performClick();
        assertEquals(CarouselActivity.class.getName(), startedClass(main));
    }

    @Test
    public void optionsMenuOpensSettingsAboutHelpAndTheSeasonCalendar() throws Exception {
        MPreis_MainActvt main = (MPreis_MainActvt) start(false);
        // A MenuBuilder filled by onCreateOptionsMenu lets the test select entries directly,
        // without showing the menu.
        MenuBuilder menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        main.onOptionsItemSelected(menu.findItem(R.id.oaa_menu_about));
        // The About activity is built from the intent the menu entry started, so it receives the
        // same extras.
        Activity about = Robolectric.buildActivity(About.class, started(main)).setup().get();
        String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
        assertTrue(((TextView) about.findViewById(R.id.text_help)).getText().toString().contains(version));
        // Without a mail app the feedback button does nothing; the about screen stays open.
        shadowOf(main.getApplication()).checkActivities(true);
        // With activity checking on, an intent that no activity resolves fails to start, as on a
        // device without a mail app. The checking is switched off afterwards, so later starts are
        // only recorded.
        about.findViewById(R.id.btn_help_mail).performClick();
        assertFalse(about.isFinishing());
        shadowOf(main.getApplication()).checkActivities(false);

        main.onOptionsItemSelected(menu.findItem(R.id.oaa_menu_help));
        Activity help = Robolectric.buildActivity(Help.class, started(main)).setup().get();
        assertTrue(((TextView) help.findViewById(R.id.text_help)).getText().length() > 0);

        main.onOptionsItemSelected(menu.findItem(R.id.oaa_menu_settings));
        assertEquals(MPreis_SettingsActvt.class.getName(), startedClass(main));

        // The season calendar entry is taken by position, as the menu's last item, rather than by
        // id.
        main.onOptionsItemSelected(menu.getItem(menu.size() - 1));
        ActivityController<SeasonCalendarActivity> screen = Robolectric.buildActivity(SeasonCalendarActivity.class, started(main)).setup();
        SeasonCalendarActivity calendar = screen.get();
        AppStart.runUntil(() -> false, 300);
        ListView seasons = (ListView) calendar.findViewById(android.R.id.list);
        // The season list holds three entries; position 2 is the one whose header reads winter and
        // whose texts include November.
        assertEquals(3, seasons.getAdapter().getCount());
        seasons.performItemClick(null, 2, 0);
        AppStart.runUntil(() -> false, 300);
        TextView header = (TextView) calendar.findViewById(R.id.calendar_header_title);
        assertEquals(calendar.getString(R.string.winter), header.getText().toString());
        java.util.List<String> texts = AppStart.texts(calendar.getWindow().getDecorView(), new ArrayList<String>());
        assertTrue(texts.containsAll(java.util.Arrays.asList("Äpfel", "Karotten",
                calendar.getString(R.string.november), calendar.getString(R.string.vegetables))));
        calendar.onBackPressed(); // back to the season list, not out of the calendar
        assertEquals(calendar.getString(R.string.season_calendar), header.getText().toString());
        assertFalse(calendar.isFinishing());

        // turned while a season shows: the calendar is built again and shows the season list
        seasons.performItemClick(null, 0, 0);
        AppStart.runUntil(() -> false, 300);
        // recreate() runs the destroy-and-create cycle of a configuration change. screen.get()
        // then returns the new instance, which is why the checks read from it instead of from
        // calendar.
        screen.recreate();
        AppStart.runUntil(() -> false, 300);
        assertEquals(calendar.getString(R.string.season_calendar),
                ((TextView) screen.get().findViewById(R.id.calendar_header_title)).getText().toString());
        assertTrue(((ListView) screen.get().findViewById(android.R.id.list)).isShown());
    }

    /** Opens the options menu through the action bar's overflow button and taps the entry. */
    private static String menuEntry(Activity main, String title) throws Exception {
        ArrayList<View> overflow = new ArrayList<View>();
        // The overflow button is found by its content description; the first match must be visible
        // before it is clicked.
        main.getWindow().getDecorView().findViewsWithText(overflow, "More options", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue(overflow.get(0).isShown());
        overflow.get(0).performClick();
        AppStart.runUntil(() -> false, 300);
        // The menu opens in its own window, taken here as the last window WindowManagerGlobal
        // holds.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        View entry = AppStart.withText(windows.get(windows.size() - 1), title);
        // The search climbs from the matching text view up to its list row, because
        // performItemClick needs the row view and its position.
        while (!(entry.getParent() instanceof ListView)) {
            entry = (View) entry.getParent();
        }
        ListView list = (ListView) entry.getParent();
        list.performItemClick(entry, list.getPositionForView(entry), 0);
        return startedClass(main);
    }

    @Test
    public void actionBarAndItsMenuShowAfterTheStartAPauseAndTheReInitOfALongPause() throws Exception {
        MPreis_MainActvt main = (MPreis_MainActvt) start(false);
        assertTrue(main.getSupportActionBar().isShowing());
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        // A short pause and resume must leave the action bar and its overflow menu working.
        host.callActivityOnPause(main);
        host.callActivityOnResume(main);
        AppStart.runUntil(() -> false, 300);
        assertEquals(About.class.getName(), menuEntry(main, "Info"));

        // Last touched seven minutes ago, left six minutes ago: the resume runs the init again.
        List<Integer> init = new ArrayList<Integer>();
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The extras are collected in arrival order; -1 would mark an init broadcast
                // without that extra.
                init.add(intent.getIntExtra("init_message", -1));
            }
        }, new IntentFilter(main.getString(R.string.init_broadcast_url)));
        List<String> calls = Backend.start().calls;
        int before = calls.size();
        PhoneRegistration.lastUserActionTime = System.currentTimeMillis() - 7 * 60000L;
        host.callActivityOnPause(main);
        // The pause time is written after the pause call, so the six-minute-old value is the one
        // the resume reads. Together with the seven-minute-old last action, this passes the
        // long-pause check.
        AppPreferences.setLong(main, "app_pause_timeinmillis", System.currentTimeMillis() - 6 * 60000L);
        host.callActivityOnResume(main);
        // The re-init hides the action bar as soon as the activity resumes.
        assertFalse(main.getSupportActionBar().isShowing());
        assertTrue(AppStart.runUntil(() -> init.contains(777), 60000));
        // Half a second more lets any further init broadcasts arrive before the exact list is
        // compared.
        AppStart.runUntil(() -> false, 500);
        assertEquals(Arrays.asList(778, 777), init); // the splash, then the end of the init
        // Only calls logged after the marker count, so these two prove the re-init itself reached
        // the backend.
        assertTrue(calls.subList(before, calls.size()).containsAll(Arrays.asList("GET /checkversion", "SOAP notifyPostLogin")));
        assertTrue(AppStart.shows(main, R.id.image_center).getAsBoolean());
        assertEquals(Help.class.getName(), menuEntry(main, "Hilfe"));
    }

    @Test
    public void answeringYesToThePushQuestionRegistersAndEachPushIsHandledOnce() throws Exception {
        // Clearing the preference makes the push question appear as on a new install.
        AppPreferences.setString(RuntimeEnvironment.getApplication(), "push_notifications", null);
        Activity main = AppStart.launch();
        assertTrue(AppStart.runUntil(AppStart.shows(main, R.id.image_center), 60000));
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_simple_yes).performClick();
        Intent registration;
        do { // after the services the start itself runs
            registration = shadowOf(main.getApplication()).getNextStartedService();
        } while (registration.getComponent() != null);
        // The registration request is the first started service with no component, meaning it is
        // addressed to another package by action.
        assertEquals("com.google.android.c2dm.intent.REGISTER", registration.getAction());
        assertEquals("com.google.android.gsf", registration.getPackage());
        assertEquals("push-sender@example.com", registration.getStringExtra("sender"));
        assertEquals("true", AppPreferences.getString2(main, "push_notifications"));

        // The push service answers with a registration id, then delivers a message.
        List<String> calls = Backend.start().calls;
        // The broadcast carries the app's package as its category; the registration id it delivers
        // is sent to the backend and stored.
        main.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION")
                .addCategory(main.getPackageName()).putExtra("registration_id", "reg-4711"));
        assertTrue(AppStart.runUntil(() -> calls.contains("SOAP enablePushNotification"), 10000));
        main.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(main.getPackageName()).putExtra("message", "Neue Angebote"));
        // The full second runs after the message so that a repeated enable call or an extra
        // notification would show up in the counts.
        AppStart.runUntil(() -> false, 1000);
        assertEquals(1, java.util.Collections.frequency(calls, "SOAP enablePushNotification"));
        assertEquals("reg-4711", AppPreferences.getString2(main, "device_token"));
        assertEquals(1, shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void calendarItemsGiveTheRegionOfEachMonthOfASeason() throws Exception {
        ArrayList<?> items = CalendarLoader.loadItems(RuntimeEnvironment.getApplication());
        assertEquals(3, items.size());
        CalendarItem apples = (CalendarItem) items.get(0);
        assertEquals("Äpfel", apples.label);
        // getImageForMonth takes the season's position and then the month column within it. From
        // these values, season 2 starts at November, season 0 column 2 is April, and -1 means out
        // of season.
        assertEquals(Integer.valueOf(2), apples.getImageForMonth(2, 0)); // November
        assertEquals(Integer.valueOf(3), apples.getImageForMonth(2, 4)); // March
        assertEquals(Integer.valueOf(3), apples.getImageForMonth(0, 2)); // April
        assertEquals(Integer.valueOf(-1), apples.getImageForMonth(0, 3)); // May: not in season
        // Null, unlike -1, means that season has no column at that position for this item.
        assertNull(apples.getImageForMonth(0, 0)); // spring shows no column here
        assertEquals(Integer.valueOf(1), apples.getImageForMonth(1, 2)); // August
        assertNull(apples.getImageForMonth(1, 0));
    }
}
