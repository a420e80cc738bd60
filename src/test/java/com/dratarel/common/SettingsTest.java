/*
 * Drives the settings screen under Robolectric. openSettings starts the main screen through
 * MainScreenTest, picks the settings menu item and builds the settings activity from the intent
 * that was started. Each test then finds rows by the integer item type kept as each row's view
 * tag. click presses such a row and returns what MainScreenTest.started reports for the settings
 * activity, which the tests check or build into the next activity. AppStart.runUntil gets a
 * condition and a limit in milliseconds, and its boolean result is asserted.
 */
package com.dratarel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.dratarel.backend.Backend;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.common.ui.UserAgreementsActvt;
import com.dratarel.imagecache.ImageManager;
import com.dratarel.imagecache.ImageQuality;
import com.dratarel.lists.model.ListsManager;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.AppStart;
import com.dratarel.vpmpreis.R;
import com.dratarel.vpmpreis.main.MPreis_MainActvt;
import com.dratarel.vpmpreis.main.MPreis_SettingsActvt;
import com.dratarel.vpmpreis.main.MainScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen reached from the main screen's menu, its rows and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Set by openSettings; row and click search this activity, so every test calls openSettings
     * first.
     */
    private Activity settings;

    /**
     * withStore goes to MainScreenTest.start; the news and reset tests pass true, all others
     * false.
     */
    private Activity openSettings(boolean withStore) throws Exception {
        MPreis_MainActvt main = (MPreis_MainActvt) MainScreenTest.start(withStore);
        MenuBuilder menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        main.onOptionsItemSelected(menu.findItem(R.id.oaa_menu_settings));
        Intent intent = MainScreenTest.started(main);
        assertEquals(MPreis_SettingsActvt.class.getName(), intent.getComponent().getClassName());
        settings = Robolectric.buildActivity(MPreis_SettingsActvt.class, intent).setup().get();
        // Row 14 is the feedback row; waiting up to 10000 ms for it keeps any test from searching
        // before the list holds it.
        assertTrue(AppStart.runUntil(() -> row(14) != null, 10000));
        return settings;
    }

    /** The settings row of that item type. */
    private View row(int type) {
        return find(settings.getWindow().getDecorView(), type);
    }

    /**
     * Searches depth first in child order and returns the first view whose tag equals the boxed
     * type, or null if the tree holds none.
     */
    private static View find(View view, int type) {
        // Calling equals on the Integer side means a null tag or a tag of another type just
        // doesn't match.
        if (Integer.valueOf(type).equals(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * If the row is missing, row returns null and performClick throws NullPointerException, so the
     * test fails at this point.
     */
    private Intent click(int type) throws Exception {
        row(type).performClick();
        return MainScreenTest.started(settings);
    }

    @Test
    public void pushRowSwitchesPushMessagesOnAndOffAtTheServer() throws Exception {
        openSettings(false);
        assertEquals("false", AppPreferences.getString2(settings, "push_notifications")); // the start's answer
        // Type 17 is the push row; each click flips the stored value between the strings true and
        // false.
        click(17);
        assertEquals("true", AppPreferences.getString2(settings, "push_notifications"));
        click(17);
        assertEquals("false", AppPreferences.getString2(settings, "push_notifications"));
        // Switching off must reach the server, so the backend's call log is polled for up to 10000
        // ms for the disablePushNotification SOAP call.
        Backend backend = Backend.start();
        assertTrue(AppStart.runUntil(() -> backend.calls.contains("SOAP disablePushNotification"), 10000));
    }

    @Test
    public void checkRowsToggleImageQualityHiddenArticlesAndAutomaticNews() throws Exception {
        openSettings(false);
        // The start quality is read first because row 8 toggles it, so the expected value depends
        // on it.
        ImageQuality before = ImageManager.getInstance(settings).getQuality();
        click(8);
        // HI is expected to become LOW, and any other quality HI; the preference stores the enum
        // name.
        ImageQuality after = before == ImageQuality.HI ? ImageQuality.LOW : ImageQuality.HI;
        assertEquals(after, ImageManager.getInstance(settings).getQuality());
        assertEquals(after.name(), AppPreferences.getString2(settings, "img_quality"));

        // Row 9 toggles the hide_checked summary: the string true becomes false, and anything
        // else, null included, becomes true.
        String hidden = ListsManager.getItemSummary("hide_checked");
        click(9);
        assertEquals("true".equals(hidden) ? "false" : "true", ListsManager.getItemSummary("hide_checked"));

        // Row 24 switches the stored value between null and DISABLED; two clicks bring it back to
        // the start value, and both states are checked.
        String automatic = AppPreferences.getString2(settings, "automatic_news_loading_disabled");
        click(24);
        assertEquals(automatic == null ? "DISABLED" : null, AppPreferences.getString2(settings, "automatic_news_loading_disabled"));
        click(24);
        assertEquals(automatic == null ? null : "DISABLED", AppPreferences.getString2(settings, "automatic_news_loading_disabled"));
    }

    @Test
    public void newsRowCountsTheUnreadNewsAndOpensTheNews() throws Exception {
        openSettings(true);
        TextView label = (TextView) row(6).findViewById(R.id.settings_text_item);
        // The label is compared only after NewsManager reports news, because the unread count is
        // part of the text.
        assertTrue(AppStart.runUntil(() -> com.dratarel.news.model.NewsManager.hasNews(), 10000));
        int unread = com.dratarel.news.model.NewsManager.countUnread();
        // For example, with 3 unread news the expected label is the news header followed by "
        // (3)"; with 0 unread nothing is appended.
        assertEquals(settings.getString(R.string.header_news) + (unread > 0 ? " (" + unread + ")" : ""), label.getText().toString());
        row(6).performClick();
        Intent[] news = new Intent[1];
        // The news start is polled for instead of read at once, so a start that comes after the
        // click returns is still caught; the one-element array lets the lambda keep the intent.
        assertTrue(AppStart.runUntil(() -> (news[0] = shadowOf(settings).getNextStartedActivity()) != null, 10000));
        assertEquals(com.dratarel.news.NewsActivity.class.getName(), news[0].getComponent().getClassName());
    }

    @Test
    public void preferredOffersViewIsChosenFromTheThreeViews() throws Exception {
        openSettings(false);
        click(10);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The chooser offers exactly three views; item 2 stores TOPICS in OFFERS_PREF_VIEW.
        assertEquals(3, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(2);
        assertEquals("TOPICS", AppPreferences.getString2(settings, "OFFERS_PREF_VIEW"));
        // Reopening the dialog must show position 2 checked, matching the stored choice.
        click(10);
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
    }

    @Test
    public void resetAfterConfirmationForgetsTheFavouriteStoresAndCloses() throws Exception {
        openSettings(true);
        AppPreferences.setString(settings, "push_notifications", "true"); // the reset unregisters and registers again
        click(12);
        // The reset runs once the yes button of the confirmation dialog is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_simple_yes).performClick();
        assertTrue(AppStart.runUntil(() -> settings.isFinishing(), 10000));
        // Afterwards no favourite store is left and the settings activity finishes with result
        // code 1234567.
        assertEquals(0, StoreModel.getFavouriteCount());
        assertEquals(1234567, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void recommendSharesTheAppByMail() throws Exception {
        openSettings(false);
        click(13);
        Dialog share = ShadowDialog.getLatestDialog();
        // The share choices are the first child of the dialog's container; position 0 is the mail
        // choice.
        ListView choices = (ListView) ((ViewGroup) share.findViewById(R.id.dlg_simple_container)).getChildAt(0);
        choices.performItemClick(null, 0, 0);
        Intent mail = MainScreenTest.started(settings);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(settings.getString(R.string.share_app_email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void recommendingOnTwitterEndsWithTheAppsShareError() throws Exception {
        openSettings(false);
        click(13);
        ListView choices = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_simple_container)).getChildAt(0);
        choices.performItemClick(null, 2, 2); // Twitter
        // TwitterShare is never authorized and its authorize passes share_twitter_error to its
        // listener, so a toast with that text is expected.
        assertEquals(settings.getString(R.string.share_twitter_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackWritesAMailWithTheDeviceInTheSubject() throws Exception {
        openSettings(false);
        // Row 14 starts the mail intent right away, with no dialog in between.
        Intent mail = click(14);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(settings.getString(R.string.feedback_app_email_address), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String subject = mail.getStringExtra(Intent.EXTRA_SUBJECT);
        // The subject must hold no opening brace and must contain Build.MODEL; it is passed as the
        // assertion message so a failure shows it.
        assertFalse(subject, subject.contains("{"));
        assertTrue(subject, subject.contains(android.os.Build.MODEL));
    }

    @Test
    public void userAgreementsOpenTheTermsPageOfThePortal() throws Exception {
        openSettings(false);
        Activity agreements = Robolectric.buildActivity(UserAgreementsActvt.class, click(28)).setup().get();
        // The condition is always false, so this call only lets 300 ms of pending work run, and
        // its result isn't asserted.
        AppStart.runUntil(() -> false, 300);
        agreements.findViewById(R.id.user_agreements_app_user).performClick();
        Intent page = MainScreenTest.started(agreements);
        assertEquals(CommonWebView.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith(agreements.getString(R.string.terms_of_use)));
        // The page url must end with the terms_of_use resource and start with a fixed host prefix.
        assertTrue(page.getStringExtra("url").startsWith("https://127.0.0.1"));

        CommonWebView web = Robolectric.buildActivity(CommonWebView.class, page).setup().get();
        // The web view must have loaded exactly the url from the intent extra.
        assertEquals(page.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.ernaehrung_webview)).getLastLoadedUrl());
        web.findViewById(R.id.ernaehrung_header).performClick(); // the header closes the page and goes home
        // Clicking the header finishes the page and sets the static VpActivity.forceFinish, which
        // outlives this test unless cleared.
        assertTrue(web.isFinishing() && VpActivity.forceFinish);
        VpActivity.forceFinish = false; // as the main screen does when it shows again
    }

    @Test
    public void proposalsAreRestoredThenDeletedOneByOneOrAll() throws Exception {
        openSettings(false);
        ProposalsSettingsAct proposals = Robolectric.buildActivity(ProposalsSettingsAct.class, click(11)).setup().get();
        ListView list = (ListView) proposals.findViewById(R.id.proposal_list);
        // When the restore panel is visible, the proposals are restored first, waiting up to 20000
        // ms until the delete panel is shown.
        if (proposals.findViewById(R.id.panel_restore).getVisibility() == View.VISIBLE) {
            proposals.findViewById(R.id.btn_restore).performClick();
            assertTrue(AppStart.runUntil(() -> proposals.findViewById(R.id.panel_delete).isShown(), 20000));
        } else {
            // Otherwise the article filter is emptied before the list is counted.
            proposals.articleTitle.setText("");
        }
        // More than one proposal must be listed before filtering.
        assertTrue(list.getAdapter().getCount() > 1);
        TextView filter = (TextView) proposals.findViewById(R.id.article_title);
        // Typing Ap in the filter must leave at least one matching proposal to click.
        filter.setText("Ap");
        assertTrue(list.getAdapter().getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The filter text after clicking the first entry is taken as the chosen article; once it
        // is deleted, the database query for it must be empty.
        String article = filter.getText().toString();
        // With an article chosen the button reads delete selected; after that delete it reads
        // delete all, and the second click must leave the adapter flag unset.
        Button delete = (Button) proposals.findViewById(R.id.btn_delete);
        assertEquals(proposals.getString(R.string.proposals_delete_selected), delete.getText().toString());
        delete.performClick();
        assertFalse(ListsManager.getDbAdapter().queryProposals(article).moveToFirst());
        assertEquals(proposals.getString(R.string.proposals_delete_all), delete.getText().toString());
        delete.performClick();
        assertFalse(ListsManager.isAdapterFlagSet());
    }
}
