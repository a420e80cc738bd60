/*
 * Exercises the shopping-list screens end to end under Robolectric with native graphics. Each test
 * starts the app, opens SuperList from the main screen's tile, and creates lists through the
 * new-list dialog and the add screen. It then checks both what the adapters render and what the
 * lists database holds, queried with raw SQL. Screens are chained with follow, which consumes the
 * queued start intents, so it must run after the action that started the screen. The sync tests
 * log in, let the app talk to the server over SOAP, and drive the Conflicts screen, whose result
 * is handed back to the lists screen explicitly. The database is flushed each time the lists open,
 * but the login and the server's lists carry over between tests.
 */
package com.dratarel.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.dratarel.backend.Backend;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.lists.model.ListsManager;
import com.dratarel.lists.model.ShoppingListSuggestionProvider;
import com.dratarel.lists.ui.DragSortListActivity;
import com.dratarel.common.model.PhoneRegistration;
import com.dratarel.registration.Login;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.vpmpreis.AppStart;
import com.dratarel.vpmpreis.R;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shopping lists: lists, items, combining and the sync with the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, so that long words wrap
public class ListsTest {

    /** Starts the app and waits for the main screen. */
    static Activity main() throws Exception {
        Activity main = AppStart.launch();
        // Waits up to 60 seconds until the main screen's centre image shows, so callers get a
        // fully started screen.
        assertTrue(AppStart.runUntil(AppStart.shows(main, R.id.image_center), 60000));
        return main;
    }

    /** Starts the app as a guest: no login of an earlier test is left. */
    static Activity guest() throws Exception {
        // Credentials are cleared before the launch, so the app starts without the earlier login.
        RegistrationManager.clearCredentials();
        return main();
    }

    /** Starts the app logged in to the portal (the sync is for portal users only): a guest logs in as anna. */
    static Activity loggedIn() throws Exception {
        Activity main = main();
        // If the app is already registered and not as an Android user, the earlier login still
        // holds and the login steps are skipped.
        if (PhoneRegistration.isRegistered() && !RegistrationManager.isAndroidUser()) {
            return main;
        }
        // Tapping the points text opens a dialog asking whether to log in now.
        view(main.getWindow().getDecorView(), main.getString(R.string.main_points)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_simple_yes).performClick(); // log in now
        Login login = follow(main, Login.class).get();
        ((EditText) login.findViewById(R.id.edit_usrname)).setText("anna.huber@example.at");
        ((EditText) login.findViewById(R.id.edit_password)).setText("Bergkaese1");
        // The privacy control is tapped only while the terms are not accepted, so a repeated login
        // leaves it alone.
        if (!RegistrationManager.sUserRegistration.termsAccepted) {
            login.findViewById(R.id.registration_input_privacy).performClick();
        }
        login.findViewById(R.id.button_login).performClick();
        // Each round waits up to 30 seconds for the login to finish or a dialog to appear. It then
        // answers the phone selector or the payment question and loops until the login screen
        // finishes.
        while (!login.isFinishing()) {
            assertTrue(AppStart.runUntil(() -> login.isFinishing() || !dialog().isEmpty(), 30000));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog.findViewById(R.id.mobile_selector_rb1) != null) {
                // anna has three phones from earlier tests: this one takes the place of the first
                ((RadioButton) dialog.findViewById(R.id.mobile_selector_rb1)).setChecked(true);
                dialog.findViewById(R.id.dlg_simple_yes).performClick();
            } else if (String.join(" ", dialog()).contains(login.getString(R.string.payment_question))) {
                dialog.findViewById(R.id.dlg_simple_no).performClick(); // no payment registration now
            }
        }
        return main;
    }

    /** The view under that one showing the text, or null. */
    static View view(View view, String text) {
        return AppStart.withText(view, text);
    }

    /** The texts of the dialog shown last, none when it is gone. */
    static List<String> dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A missing or dismissed dialog yields an empty immutable list, so callers can test
        // contains without a null check.
        return dialog == null || !dialog.isShowing() ? List.of() : AppStart.texts(dialog.getWindow().getDecorView(), new ArrayList<String>());
    }

    /** Opens the lists from the main screen's list tile (a tap flips it, the next opens it). */
    static ActivityController<SuperList> openLists(Activity main) throws Exception {
        // Flushing first empties the database, so row lists and counts below hold only what the
        // test creates.
        ListsManager.flushDb(); // the lists of earlier tests are gone: the screen starts empty
        main.findViewById(R.id.tile3).performClick();
        // Two taps are needed: the first flips the tile and the second opens the lists screen.
        main.findViewById(R.id.tile3).performClick();
        return follow(main, SuperList.class);
    }

    /** The activity of that class (or a subclass) the app started last, built and resumed. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) throws Exception {
        Intent started;
        // Each pass removes one intent from the started queue. Intents without a component, or for
        // another class, are dropped until a match is found or the queue is empty.
        do {
            started = shadowOf(from).getNextStartedActivity();
        } while (started != null && (started.getComponent() == null
                || !cls.isAssignableFrom(Class.forName(started.getComponent().getClassName()))));
        // An empty queue fails here with the wanted class named.
        assertNotNull(cls.getSimpleName() + " not started", started);
        // Builds the concrete class the intent names and passes the intent itself, so its extras
        // reach the screen. setup runs create, start and resume.
        return (ActivityController<T>) Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(cls), started).setup();
    }

    /** The user leaves the screen for another one and comes back. */
    static <T extends Activity> T back(ActivityController<T> screen) {
        // A full pause-to-resume cycle runs the screen's restart callbacks as a real return would;
        // idle then runs the work they post.
        screen.pause().stop().restart().start().resume();
        idle();
        return screen.get();
    }

    static ActionMenuItem menu(Activity activity, int id) {
        // The menu handlers dispatch on the item id only, so a bare item with that id is enough to
        // drive them.
        return new ActionMenuItem(activity, 0, id, 0, 0, "");
    }

    /** Types into the simple dialog's field and presses its yes button. */
    static void answer(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup box = (ViewGroup) dialog.findViewById(R.id.dlg_simple_container);
        ((EditText) box.getChildAt(box.getChildCount() - 1)).setText(text);
        dialog.findViewById(R.id.dlg_simple_yes).performClick();
        idle();
    }

    /** Lets the main looper run (layout and posted work included). */
    static void idle() {
        // Runs the tasks due within the next 100 milliseconds of the main looper's clock, which
        // covers layout and posted work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The texts the rows of the list show (the views the adapter makes for them). */
    static List<String> rows(ListView list, int textId) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no recycled view inflates every row, including rows off screen, which
            // getChildAt would not return.
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return rows;
    }

    /** Taps the row as the list shows it. */
    static void tap(ListView list, int position) {
        idle();
        // ListView children exist only for visible rows, so the child index is the position minus
        // the first visible position.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        idle();
    }

    /** Long-presses the list's row and picks the entry of its context menu. */
    static void contextMenu(ListView lists, String name, String entry) {
        int position = 0;
        // Rows read like "name (count)". Matching the name plus " (" keeps one list name from
        // matching another that only starts with it. A missing name ends in an index error.
        while (!rows(lists, R.id.item_name).get(position).startsWith(name + " (")) {
            position++;
        }
        // Selecting the row scrolls it into view, so a child view exists for the long press.
        lists.setSelection(position);
        idle();
        lists.showContextMenuForChild(lists.getChildAt(position - lists.getFirstVisiblePosition()));
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Compares each context-menu entry's title and clicks every entry that matches.
            if (entry.equals(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString())) {
                menu.performItemClick(null, i, 0);
            }
        }
        idle();
    }

    /**
     * Returns the first column of each row, followed by "=" and the second column when the query
     * selects two, for example "Brot=1". The cursor is closed before returning.
     */
    static List<String> db(String sql, String... args) {
        List<String> result = new ArrayList<String>();
        Cursor c = ListsManager.getDbAdapter().database.rawQuery(sql, args);
        while (c.moveToNext()) {
            result.add(c.getString(0) + (c.getColumnCount() > 1 ? "=" + c.getString(1) : ""));
        }
        c.close();
        return result;
    }

    static List<String> items(String list) {
        // Joins the items to their list by title and orders them by manual_order, so results
        // follow the order shown on screen, with checked as 0 or 1.
        return db("select item, checked from items, sls where list_id=sls._id and title=? order by items.manual_order", list);
    }

    /** Creates a list through the new-list dialog; the app opens it and the add screen, where the items are typed in. */
    static ActivityController<ShoppingList> newList(SuperList lists, String name, String... items) throws Exception {
        // The new-list button opens the name dialog. After the answer, the app starts the list,
        // and the list starts the add screen, so the two follows must come in this order.
        lists.findViewById(R.id.btn_new_list).performClick();
        answer(name);
        ActivityController<ShoppingList> list = follow(lists, ShoppingList.class);
        AddItemAct add = follow(list.get(), AddItemAct.class).get();
        EditText field = (EditText) add.findViewById(R.id.add_item_title);
        for (String item : items) {
            field.setText(item);
            // The editor action commits the typed item and leaves the field ready for the next
            // one.
            field.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        }
        add.onOptionsItemSelected(menu(add, R.id.menu_slm_add_item_done));
        // Returning to the list screen makes it show the items just added, so callers get an
        // up-to-date screen.
        back(list);
        return list;
    }

    static ListView itemList(ShoppingList list) {
        return (ListView) list.findViewById(R.id.item_list);
    }

    static ListView mainList(SuperList lists) {
        return (ListView) lists.findViewById(R.id.main_list);
    }

    /** Starts the sync from the lists screen and waits until the app says it is finished. */
    static void synchronize(SuperList lists, boolean conflicts) throws Exception {
        // Resetting the toasts first keeps a finished toast from an earlier sync from ending the
        // wait at once.
        ShadowToast.reset();
        lists.onOptionsItemSelected(menu(lists, R.id.itemSynchronize));
        String done = lists.getString(R.string.sync_finished_hint);
        // With conflicts expected, this waits up to 30 seconds for a started Conflicts activity
        // and only peeks at it, so a later follow can still take it. Otherwise it waits for the
        // finished toast.
        assertTrue(AppStart.runUntil(conflicts ? () -> shadowOf(lists).peekNextStartedActivity() != null
                && Conflicts.class.getName().equals(shadowOf(lists).peekNextStartedActivity().getComponent().getClassName())
                : () -> done.equals(ShadowToast.getTextOfLatestToast()), 30000));
    }

    @Test
    public void createsAListAndAddsAnItemThroughTheProposals() throws Exception {
        SuperList lists = openLists(main()).get();
        lists.findViewById(R.id.btn_new_list).performClick();
        answer("Wochenende");
        // The dialog alone creates the list row, before any screen of the list is built.
        assertEquals(1, db("select _id from sls where title='Wochenende'").size());
        ShoppingList list = follow(lists, ShoppingList.class).get();
        AddItemAct add = follow(list, AddItemAct.class).get();

        // typing offers the matching proposals; a tap on one puts it on the list
        ((EditText) add.findViewById(R.id.add_item_title)).setText("Mil");
        ListView proposals = (ListView) add.findViewById(R.id.add_item_proposal_list);
        // Typing "Mil" offers proposals, and the one reading "Milch" must be among them.
        int at = rows(proposals, R.id.item_text).indexOf("Milch");
        assertTrue(at >= 0);
        tap(proposals, at);
        // The tapped proposal is stored unchecked.
        assertEquals(List.of("Milch=0"), items("Wochenende"));
    }

    @Test
    public void renamesAList() throws Exception {
        ActivityController<SuperList> screen = openLists(main());
        newList(screen.get(), "Party");
        SuperList lists = back(screen);
        // A new empty list is listed as "Party (0)", which the context-menu helper finds by its
        // name prefix.
        contextMenu(mainList(lists), "Party", lists.getString(R.string.super_menu_rename));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.item_entry)).setText("Grillfest");
        dialog.findViewById(R.id.edit_item_ok).performClick();
        assertEquals(List.of("Grillfest (0)"), rows(mainList(lists), R.id.item_name));
        assertEquals(List.of("Grillfest"), db("select title from sls"));
    }

    @Test
    public void deletesAList() throws Exception {
        ActivityController<SuperList> screen = openLists(main());
        newList(screen.get(), "Alt", "Brot");
        newList(back(screen), "Neu");
        SuperList lists = back(screen);
        contextMenu(mainList(lists), "Alt", lists.getString(R.string.super_cmenu_delete));
        assertEquals(List.of("Neu (0)"), rows(mainList(lists), R.id.item_name));
        // The deleted list's items are gone as well: the join finds none under the old title.
        assertEquals(List.of(), items("Alt"));
    }

    @Test
    public void checksAndUnchecksItems() throws Exception {
        ActivityController<SuperList> screen = openLists(main());
        ShoppingList list = newList(screen.get(), "Markt", "Brot", "Milch", "Eier").get();
        tap(itemList(list), 2);
        tap(itemList(list), 0);
        // Tapping rows 2 and 0 ticks Eier and Brot; tapping row 2 again below unticks Eier,
        // leaving only Brot checked.
        assertEquals(List.of("Brot=1", "Milch=0", "Eier=1"), items("Markt"));
        tap(itemList(list), 2);
        assertEquals(List.of("Brot=1", "Milch=0", "Eier=0"), items("Markt"));
        // The lists screen counts checked over total, here 1 of 3.
        assertEquals(List.of("Markt (1/3)"), rows(mainList(back(screen)), R.id.item_name));
    }

    @Test
    public void reactivatesAList() throws Exception {
        ActivityController<SuperList> screen = openLists(main());
        ShoppingList list = newList(screen.get(), "Markt", "Brot", "Milch").get();
        tap(itemList(list), 0);
        tap(itemList(list), 1);
        SuperList lists = back(screen);
        assertEquals(List.of("Markt (2/2)"), rows(mainList(lists), R.id.item_name));
        contextMenu(mainList(lists), "Markt", lists.getString(R.string.super_cmenu_reactivate));
        // Reactivating unchecks everything, and the count drops to the total alone, "(2)", once
        // nothing is checked.
        assertEquals(List.of("Markt (2)"), rows(mainList(lists), R.id.item_name));
        assertEquals(List.of("Brot=0", "Milch=0"), items("Markt"));

        // from the list's own menu, then an item deleted: the count has nothing checked
        tap(mainList(lists), 0);
        ShoppingList list2 = follow(lists, ShoppingList.class).get();
        tap(itemList(list2), 0);
        // After one item is ticked, the list's own menu reactivates it again.
        list2.onOptionsItemSelected(menu(list2, R.id.itemReactivate));
        idle();
        // The long press is on child 1, Milch, whose deletion leaves only Brot.
        itemList(list2).showContextMenuForChild(itemList(list2).getChildAt(1));
        ListView entries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        entries.performItemClick(null, 1, 0); // delete
        assertEquals(List.of("Brot=0"), items("Markt"));
        assertEquals(List.of("Markt (1)"), rows(mainList(back(screen)), R.id.item_name));
    }

    @Test
    public void hidesCheckedItems() throws Exception {
        ShoppingList list = newList(openLists(main()).get(), "Markt", "Brot", "Milch", "Eier").get();
        tap(itemList(list), 1);
        list.onOptionsItemSelected(menu(list, R.id.itemHideShow));
        // Hiding drops the checked Milch from the rows; the second toggle brings it back in its
        // old place.
        assertEquals(List.of("Brot", "Eier"), rows(itemList(list), R.id.item_name));
        list.onOptionsItemSelected(menu(list, R.id.itemHideShow));
        assertEquals(List.of("Brot", "Milch", "Eier"), rows(itemList(list), R.id.item_name));
    }

    @Test
    public void sortsAndDeletesItemsInTheEditor() throws Exception {
        ActivityController<ShoppingList> screen = newList(openLists(main()).get(), "Markt", "Brot", "Milch", "Eier");
        screen.get().onOptionsItemSelected(menu(screen.get(), R.id.itemEdit));
        ActivityController<DragSortListActivity> editor = follow(screen.get(), DragSortListActivity.class);
        // Sorting Z to A orders the three items as Milch, Eier, Brot.
        editor.get().onOptionsItemSelected(menu(editor.get(), R.id.editlist_sort_ztoa));
        ListView rows = (ListView) editor.get().findViewById(android.R.id.list);
        assertEquals(List.of("Milch", "Eier", "Brot"), rows(rows, R.id.editlist_item));
        // The delete button in row 1 removes Eier.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.editlist_delete).performClick();
        editor.get().onBackPressed();
        // The editor is ended before the list screen resumes, so the screen reads the edited
        // items.
        editor.pause().stop().destroy();
        assertEquals(List.of("Milch", "Brot"), rows(itemList(back(screen)), R.id.item_name));
        assertEquals(List.of("Milch=0", "Brot=0"), items("Markt"));
    }

    @Test
    public void aDeleteInTheEditorKeepsTheDraggedOrder() throws Exception {
        ActivityController<ShoppingList> screen = newList(openLists(main()).get(), "Markt", "Brot", "Milch", "Eier", "Salz");
        screen.get().onOptionsItemSelected(menu(screen.get(), R.id.itemEdit));
        ActivityController<DragSortListActivity> editor = follow(screen.get(), DragSortListActivity.class);
        ListView rows = (ListView) editor.get().findViewById(android.R.id.list);
        idle();
        // Children are read after idle has laid the rows out, so their positions are known.
        View from = rows.getChildAt(0), to = rows.getChildAt(2);
        long now = android.os.SystemClock.uptimeMillis();
        // A touch at x=10 goes down on the centre of row 0, moves to the centre of row 2, and
        // lifts there. Brot moves from first to third place.
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, from.getTop() + from.getHeight() / 2, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, to.getTop() + to.getHeight() / 2, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, to.getTop() + to.getHeight() / 2, 0));
        assertEquals(List.of("Milch", "Eier", "Brot", "Salz"), rows(rows, R.id.editlist_item));
        // Deleting row 3, Salz, must keep the order the drag made.
        rows.getAdapter().getView(3, null, rows).findViewById(R.id.editlist_delete).performClick();
        assertEquals(List.of("Milch", "Eier", "Brot"), rows(rows, R.id.editlist_item));
        editor.get().onBackPressed();
        editor.pause().stop().destroy();
        assertEquals(List.of("Milch=0", "Eier=0", "Brot=0"), items("Markt"));
    }

    @Test
    public void mailsTheList() throws Exception {
        ShoppingList list = newList(openLists(main()).get(), "Markt", "Brot", "Milch").get();
        tap(itemList(list), 1);
        list.onOptionsItemSelected(menu(list, R.id.itemMail));
        Intent chooser = shadowOf(list).getNextStartedActivity();
        // The mail intent sits inside the chooser as its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Einkaufsliste \"Markt\"", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text marks unchecked items with "[-]" and checked ones with "[x]", one per line in
        // list order.
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("[-] Brot\n[x] Milch"));
    }

    @Test
    public void searchesTheListThroughTheSuggestions() throws Exception {
        ActivityController<ShoppingList> screen = newList(openLists(main()).get(), "Markt", "Brot", "Milch", "Mehl");
        // Queries the suggestion provider directly for "me". Only Mehl contains it, since Brot and
        // Milch do not.
        Cursor suggestions = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://" + ShoppingListSuggestionProvider.AUTHORITY + "/search_suggest_query/me"), null, " ?",
                new String[] { "me" }, null);
        assertEquals(1, suggestions.getCount());
        assertEquals("Mehl", suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        String data = suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA));
        suggestions.close();

        // the search framework opens the list with the picked suggestion
        screen.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(data)));
        assertEquals(List.of("Mehl"), rows(itemList(screen.get()), R.id.item_name));
    }

    @Test
    public void combinesListsMergingAmounts() throws Exception {
        // Merging is switched on for this test only; the finally block switches it off so later
        // tests see the default.
        AppPreferences.setBoolean(RuntimeEnvironment.getApplication(), "config_regex_merging", true);
        try {
            ActivityController<SuperList> screen = openLists(main());
            newList(screen.get(), "Kuchen", "1 kg Mehl", "Eier");
            newList(back(screen), "Brot", "500 g Mehl", "Hefe");
            newList(back(screen), "Sonst", "Salz");
            SuperList lists = back(screen);
            lists.onOptionsItemSelected(menu(lists, R.id.itemCombine));
            SuperListCombine combine = follow(lists, SuperListCombine.class).get();
            assertTrue(AppStart.linedUp((ViewGroup) combine.findViewById(R.id.combine_ok).getParent()));
            ListView choice = (ListView) combine.findViewById(R.id.main_list);
            // The names are read once before tapping, so the indexes rely on the labels not
            // changing while rows are ticked.
            List<String> names = rows(choice, R.id.item_name);
            tap(choice, names.indexOf("Sonst (0/1)"));
            tap(choice, names.indexOf("Kuchen (0/2)"));
            tap(choice, names.indexOf("Brot (0/2)"));
            // Tapping Sonst a second time deselects it, so only Kuchen and Brot are combined.
            tap(choice, names.indexOf("Sonst (0/1)"));
            combine.findViewById(R.id.combine_ok).performClick();
            answer("Backen");
            assertTrue(combine.isFinishing());
            // 1 kg and 500 g of Mehl merge into "1,5 kg Mehl", written with a decimal comma. Eier
            // and Hefe are carried over, and Salz is left out.
            assertEquals(List.of("1,5 kg Mehl=0", "Eier=0", "Hefe=0"), items("Backen"));
        } finally {
            AppPreferences.setBoolean(RuntimeEnvironment.getApplication(), "config_regex_merging", false);
        }
    }

    @Test
    public void synchronizesTheListsWithTheServer() throws Exception {
        ActivityController<SuperList> screen = openLists(loggedIn());
        ShoppingList list = newList(screen.get(), "Einkauf", "Brot", "Milch").get();
        tap(itemList(list), 1);
        SuperList lists = back(screen);
        synchronize(lists, false);
        // The backend's recorded calls must include the list sync.
        assertTrue(Backend.start().calls.contains("SOAP synchronizeShoppingList"));
        // the server numbered the list and sent it back with its items
        assertNotEquals(List.of("0"), db("select portalid from sls where title='Einkauf'"));
        assertEquals(List.of("Brot=0", "Milch=1"), items("Einkauf"));
        assertTrue(rows(mainList(lists), R.id.item_name).contains("Einkauf (1/2)"));
    }

    /** The phone deleted a synchronized list and made a new one of the same name: the user merges them. */
    static SuperList conflict(String name) throws Exception {
        ActivityController<SuperList> screen = openLists(loggedIn());
        newList(screen.get(), name, "Milch");
        synchronize(back(screen), false);
        // The synced list is deleted on the phone and a new one of the same name is made, so the
        // next sync must report a conflict.
        contextMenu(mainList(screen.get()), name, screen.get().getString(R.string.super_cmenu_delete));
        newList(screen.get(), name, "Brot");
        SuperList lists = back(screen);
        synchronize(lists, true);
        return lists;
    }

    /** The conflict screen has finished: the lists screen sends the solutions and waits until the sync is done. */
    static void resolved(SuperList lists, Conflicts conflicts) throws Exception {
        assertTrue(conflicts.isFinishing());
        ShadowToast.reset();
        // The result is handed to the lists screen explicitly, with the intent it started for a
        // result and the code Conflicts set. It then waits up to 30 seconds for the finished
        // toast.
        shadowOf(lists).receiveResult(shadowOf(lists).getNextStartedActivityForResult().intent, shadowOf(conflicts).getResultCode(), null);
        String done = lists.getString(R.string.sync_finished_hint);
        assertTrue(AppStart.runUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertTrue(Backend.start().calls.contains("SOAP resolveConflicts"));
    }

    @Test
    public void resolvesSyncConflicts() throws Exception {
        SuperList lists = conflict("Feiertag");
        Conflicts conflicts = follow(lists, Conflicts.class).get();
        assertTrue(((TextView) conflicts.findViewById(R.id.conflictDescription)).getText().toString()
                .contains("Am Handy wurde die Liste \"Feiertag\" angelegt."));
        RadioButton merge = (RadioButton) conflicts.findViewById(R.id.btn1);
        assertEquals(lists.getString(R.string.conflict_solution_merge), merge.getText().toString());
        merge.performClick();
        conflicts.findViewById(R.id.conflictOk).performClick();
        resolved(lists, conflicts);
        assertEquals(List.of("Milch=0", "Brot=0"), items("Feiertag"));
        assertTrue(rows(mainList(lists), R.id.item_name).contains("Feiertag (2)"));
    }

    /** A SOAP call to the stand-in with that installation's credentials; returns the reply. */
    static String soap(String[] installation, String method, String body) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL(Backend.BASE + "/ws/SHOPPING_LIST").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        // Basic authentication built from the installation's user name and password, joined by a
        // colon and Base64-encoded.
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
                (installation[0] + ":" + installation[1]).getBytes(StandardCharsets.UTF_8)));
        // The body is wrapped in an element named after the method, inside a SOAP envelope.
        c.getOutputStream().write(("<Envelope xmlns=\"http://schemas.xmlsoap.org/soap/envelope/\"><Body><" + method + ">"
                + body + "</" + method + "></Body></Envelope>").getBytes(StandardCharsets.UTF_8));
        // The method name is the failure message, so a non-200 reply names the call that failed.
        assertEquals(method, 200, c.getResponseCode());
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** anna's other phone: one of her devices gets an installation of its own, as a login there would. */
    static String[] otherPhone() throws Exception {
        String portal = "<portalUsername>anna.huber@example.at</portalUsername><portalPassword>Bergkaese1</portalPassword>";
        // Empty credentials are sent; the portal login in the body identifies the user. The lazy
        // pattern then takes the first device id in the reply.
        String devices = soap(new String[] {"", ""}, "getMobileDevicesForRegisteredUser", portal);
        String reply = soap(new String[] {"", ""}, "registerMobileApplicationForRegisteredUser", portal + "<mobileDeviceId>"
                + devices.replaceAll("(?s).*?<id>([^<]*)</id>.*", "$1") + "</mobileDeviceId><registrationRequest><model>Tablet</model></registrationRequest>");
        // The greedy patterns take the last username and the last password elements in the reply.
        return new String[] {reply.replaceAll("(?s).*<username>([^<]*)</username>.*", "$1"),
                reply.replaceAll("(?s).*<password>([^<]*)</password>.*", "$1")};
    }

    @Test
    public void aListChangedOnBothSidesIsKeptTwiceUnderTheNewNameOnPhoneAndServer() throws Exception {
        ActivityController<SuperList> screen = openLists(loggedIn());
        newList(screen.get(), "Woche", "Milch");
        SuperList lists = back(screen);
        synchronize(lists, false);
        // anna's other phone puts cheese on the list, this one ticks the milk off
        String[] other = otherPhone();
        // The other installation sends the list under the phone's portal id, with Milch unchecked
        // and Käse added, so both sides have now changed it.
        soap(other, "synchronizeShoppingList", "<shoppingList><id>" + db("select portalid from sls where title='Woche'").get(0)
                + "</id><name>Woche</name><items><item><name>Milch</name><checked>false</checked></item>"
                + "<item><name>Käse</name><checked>false</checked></item></items></shoppingList>");
        // The row is found by name, since lists of earlier synced tests are shown as well.
        tap(mainList(lists), rows(mainList(lists), R.id.item_name).indexOf("Woche (1)")); // the lists of earlier tests are there too
        // Ticking Milch on the phone is the local change that conflicts with the server's.
        tap(itemList(follow(lists, ShoppingList.class).get()), 0);
        synchronize(back(screen), true);
        Conflicts conflicts = follow(lists, Conflicts.class).get();
        // The third option renames the phone's list, with the new name taken from the edit field.
        RadioButton rename = (RadioButton) conflicts.findViewById(R.id.btn3);
        assertEquals(lists.getString(R.string.conflict_solution_rename), rename.getText().toString());
        rename.performClick();
        ((EditText) conflicts.findViewById(R.id.rbv_edit)).setText("Woche Handy");
        conflicts.findViewById(R.id.conflictOk).performClick();
        resolved(lists, conflicts);
        // the server's list as it is, the phone's as a new one of that name: on the phone and on the server
        assertEquals(List.of("Milch=0", "Käse=0"), items("Woche"));
        assertEquals(List.of("Milch=1"), items("Woche Handy"));
        // Checking out from the other installation must list the renamed list, so the rename
        // reached the server too.
        assertTrue(soap(other, "checkoutShoppingList", "").contains("<name>Woche Handy</name>"));
    }

    @Test
    public void cancellingTheConflictsRestoresThePhonesLists() throws Exception {
        SuperList lists = conflict("Urlaub");
        // While the conflict is pending, the database holds no items under the title.
        assertEquals(List.of(), items("Urlaub"));
        Conflicts conflicts = follow(lists, Conflicts.class).get();
        conflicts.findViewById(R.id.conflictCancel).performClick();
        // Cancelling puts the phone's list back with its item and with portalid 0, as never
        // synced.
        assertEquals(List.of("Brot=0"), items("Urlaub"));
        assertEquals(List.of("0"), db("select portalid from sls where title='Urlaub'"));
    }

    @Test
    public void refusesTakenNamesAndGuestsSync() throws Exception {
        SuperList lists = openLists(guest()).get();
        ShoppingList list = newList(lists, "Getränke", "Wasser").get();
        list.onOptionsItemSelected(menu(list, R.id.itemAdd));
        AddItemAct add = follow(list, AddItemAct.class).get();
        ((EditText) add.findViewById(R.id.add_item_title)).setText("Wasser");
        ((EditText) add.findViewById(R.id.add_item_title)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        // Adding an item already on the list shows the exists dialog and leaves the list
        // unchanged.
        assertTrue(dialog().contains(add.getString(R.string.article_exists_in_sl)));
        assertEquals(List.of("Wasser=0"), items("Getränke"));

        lists.findViewById(R.id.btn_new_list).performClick();
        // A name with outer spaces and different case is still refused as taken, and no second
        // list is stored.
        answer(" GETRÄNKE ");
        assertTrue(dialog().contains(lists.getString(R.string.sl_already_exists)));
        assertEquals(List.of("Getränke"), db("select title from sls"));

        // the sync is for portal users: a guest is asked to log in instead
        lists.onOptionsItemSelected(menu(lists, R.id.itemSynchronize));
        assertTrue(dialog().contains(lists.getString(R.string.not_registered_hint)));
        // Drains every started service and checks that none is the sync service, so a guest's sync
        // request never starts it.
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
            assertNotEquals(SyncService.class.getName(), service.getComponent().getClassName());
        }
    }
}
