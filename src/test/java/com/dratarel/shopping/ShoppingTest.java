/*
 * Drives the "my shopping" and points screens with Robolectric. Each test starts the app through
 * Shopper.start and opens a screen from the main screen. It then follows each screen the app
 * starts and works its lists, menus and dialogs the way a user would. Menu actions are passed to
 * onOptionsItemSelected as bare menu items that carry only an id. The assertions depend on the
 * data the start provides: three receipts, the newest from Innsbruck Reichenau with four lines,
 * and a loyalty card that accepts only its own zip code.
 */
package com.dratarel.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.actionbarsherlock.view.MenuItem;
import com.dratarel.payment.StornoIdActvt;
import com.dratarel.payment.Shopper;
import com.dratarel.shopping.ui.ReceiptToListActivity;
import com.dratarel.vpmpreis.AppStart;
import com.dratarel.vpmpreis.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Meine Einkäufe: the receipts, a receipt's detail, its storno id, its items on a list, hiding it; the points. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {

    /**
     * Asks the adapter for a new row view instead of reading the list's children, so rows that are
     * not laid out can still be checked. AppStart.texts fills the given list, and that list is
     * what the contains checks search.
     */
    private static List<String> row(ListView list, int position) {
        View view = list.getAdapter().getView(position, null, list);
        return AppStart.texts(view, new ArrayList<String>());
    }

    /**
     * Can be called again with the same main activity to reopen the history after a change, as the
     * hiding test does.
     */
    private static ShoppingHistoryActvt receipts(Activity main) throws Exception {
        Shopper.press(main, R.string.myshopping);
        return Shopper.follow(main, ShoppingHistoryActvt.class);
    }

    private static SelectedShopActvt open(ShoppingHistoryActvt history, int position) throws Exception {
        ListView list = (ListView) history.findViewById(R.id.item_list);
        // Passes a null view and uses the position as the id, so the item listener must work from
        // the position alone.
        list.performItemClick(null, position, position);
        return Shopper.follow(history, SelectedShopActvt.class);
    }

    /**
     * A menu item with only its id set, which is all the handlers under test receive.
     */
    private static MenuItem item(int id) {
        return new ActionMenuItem(null, 0, id, 0, 0, "");
    }

    @Test
    public void myShoppingListsTheReceiptsNewestFirst() throws Exception {
        ListView list = (ListView) receipts(Shopper.start()).findViewById(R.id.item_list);
        // Three receipts. Row 0 and row 2 are both checked, which fixes the order from the newest
        // to the oldest.
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(row(list, 0).toString(), row(list, 0).contains("MPREIS Innsbruck Reichenau"));
        assertTrue(row(list, 2).toString(), row(list, 2).contains("MPREIS Hall in Tirol"));
    }

    @Test
    public void aReceiptShowsItsLinesAndGivesAStornoId() throws Exception {
        SelectedShopActvt receipt = open(receipts(Shopper.start()), 0);
        ListView lines = (ListView) receipt.findViewById(R.id.receipt_item_list);
        // Only the start of the header is compared, so any text after the store name is ignored.
        assertTrue(((TextView) receipt.findViewById(R.id.headerText)).getText().toString().startsWith("MPREIS Innsbruck Reichenau"));
        // The texts come from the whole ListView of receipt lines, so any line that shows the milk
        // passes.
        assertTrue(AppStart.texts(lines, new ArrayList<String>()).toString(),
                AppStart.texts(lines, new ArrayList<String>()).contains("Tiroler Heumilch"));

        assertFalse(receipt.findViewById(R.id.button_rate).isShown()); // wired for another brand only
        receipt.findViewById(R.id.button_storno).performClick();
        StornoIdActvt storno = Shopper.follow(receipt, StornoIdActvt.class);
        // The storno id must be exactly eight digits. For example, "12345678" passes, while a
        // seven-digit id or one with letters fails.
        assertTrue(((TextView) storno.findViewById(R.id.vpid_text)).getText().toString().matches("[0-9]{8}"));
    }

    @Test
    public void receiptItemsGoOnANamedShoppingList() throws Exception {
        SelectedShopActvt receipt = open(receipts(Shopper.start()), 0);
        receipt.onOptionsItemSelected(item(R.id.menu_items_to_list));
        ReceiptToListActivity toList = Shopper.follow(receipt, ReceiptToListActivity.class);
        ((EditText) toList.findViewById(R.id.receipt_items_edit)).setText("Vom Einkauf");
        // Adding creates a shopping list under the typed name. Shopper.listItems reads the list
        // back by that name, and all four receipt lines must be on it.
        toList.findViewById(R.id.receipt_items_add).performClick();
        List<String> items = Shopper.listItems("Vom Einkauf");
        assertEquals(4, items.size());
        assertTrue(items.toString(), items.containsAll(Arrays.asList("Tiroler Äpfel Gala", "Tiroler Heumilch",
                "Bergkäse 250 g", "Kaffeebohnen 500 g")));
    }

    @Test
    public void aHiddenReceiptIsNoLongerListed() throws Exception {
        Activity main = Shopper.start();
        // Position 1 is the middle receipt, the one from Museumstraße, which must be missing
        // afterwards.
        SelectedShopActvt receipt = open(receipts(main), 1);
        receipt.onOptionsItemSelected(item(R.id.menu_delete_item));
        // The delete action asks first, and only the yes answer closes the receipt screen.
        Shopper.answer(R.id.dlg_simple_yes);
        assertTrue(receipt.isFinishing());
        // The condition never holds, so this call only pauses for the given time while the hide
        // finishes, before the history is opened again.
        AppStart.runUntil(() -> false, 1000);
        ListView list = (ListView) receipts(main).findViewById(R.id.item_list);
        assertEquals(2, list.getAdapter().getCount());
        // With one receipt gone, row 1 now shows the receipt that was row 2, and it must not be
        // the hidden one.
        assertFalse(row(list, 1).toString(), row(list, 1).contains("MPREIS Innsbruck Museumstraße"));
    }

    @Test
    public void hidingEveryReceiptThroughItsContextMenuLeavesAnEmptyList() throws Exception {
        ShoppingHistoryActvt history = receipts(Shopper.start());
        ListView list = (ListView) history.findViewById(R.id.item_list);
        // Hides the first visible row three times. The pause before each pass lets the list
        // refresh, so that getChildAt(0) is the row left after the previous hide. Option 0 of the
        // context dialog is the hide action.
        for (int hidden = 0; hidden < 3; hidden++) {
            AppStart.runUntil(() -> false, 300);
            list.showContextMenuForChild(list.getChildAt(0));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        }
        AppStart.runUntil(() -> false, 1000);
        assertEquals(0, list.getAdapter().getCount());
        // The history screen stays open when no receipt is left.
        assertFalse(history.isFinishing());
    }

    @Test
    public void theLoyaltyCardIsRegisteredAndItsPointsShown() throws Exception {
        Activity main = Shopper.start();
        Shopper.press(main, R.string.main_points);
        PointsActvt points = Shopper.follow(main, PointsActvt.class);
        ((EditText) points.findViewById(R.id.reg_lc_edit_nr)).setText("2900100000017");
        // Focusing the birthday field opens a date picker, which is read back as the latest
        // dialog.
        points.findViewById(R.id.reg_lc_edit_birthday).requestFocus();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 is May. This is why the field must then read
        // "17.05.1980" (day.month.year).
        date.updateDate(1980, 4, 17);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppStart.runUntil(() -> "17.05.1980".equals(
                ((EditText) points.findViewById(R.id.reg_lc_edit_birthday)).getText().toString()), 5000));
        // A zip code that does not belong to the card is refused and the form stays.
        ((EditText) points.findViewById(R.id.reg_lc_edit_zip)).setText("6060");
        // A zip code that does not match gives the invalid-card toast, and the registration form
        // (lc_reg) stays shown.
        points.findViewById(R.id.reg_lc_ok).performClick();
        assertTrue(AppStart.runUntil(() -> points.getString(R.string.register_card_invalid).equals(
                ShadowToast.getTextOfLatestToast()), 20000));
        assertTrue(points.findViewById(R.id.lc_reg).isShown());

        ((EditText) points.findViewById(R.id.reg_lc_edit_zip)).setText("6020");
        points.findViewById(R.id.reg_lc_ok).performClick();
        // With the matching zip code, the points view replaces the form. The wait can take up to
        // 20 s for the server round trip.
        assertTrue(AppStart.runUntil(AppStart.shows(points, R.id.lc_points), 20000));
        // The points count is parsed as an integer, so the field must hold digits only.
        assertTrue(Integer.parseInt(((TextView) points.findViewById(R.id.points_cnt)).getText().toString()) > 1250);
    }
}
