/*
 * Drives the coupon and promotion screens under Robolectric. Each test starts the app through
 * Shopper, opens a screen, and follows the activity that screen started by building it from the
 * start intent. Rows are found by the texts their adapter views show, then clicked. The assertions
 * check both the static PaymentModel and PromotionRegistry state the clicks leave behind and what
 * the pagers render. The promotions test runs its steps in a fixed order: it clears the registry
 * before building the list, and it resets the session only after the first pager has been checked.
 */
package com.dratarel.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.dratarel.common.model.SessionState;
import com.dratarel.common.ui.MainActivity;
import com.dratarel.payment.Shopper;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.promotions.PromotionsList;
import com.dratarel.promotions.PromotionsPager;
import com.dratarel.promotions.model.Promotion;
import com.dratarel.promotions.model.PromotionRegistry;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.AppStart;
import com.dratarel.vpmpreis.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The coupons and gift certificates of the user's card at the favourite store; the campaign promotions. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

    /**
     * Collects every text under the view into a new list on each call, so calling it again after a
     * swipe or click reads the view's current contents.
     */
    private static List<String> texts(View view) {
        return AppStart.texts(view, new ArrayList<String>());
    }

    /**
     * The coupon list, reached the way the main menu's coupons tile does (MainMenuFragment calls
     * startPaymentFlow; the MPREIS main screen has no such tile). One card: straight to its coupons.
     */
    private static CouponsListActvt coupons() throws Exception {
        MainActivity main = (MainActivity) Shopper.start();
        main.startPaymentFlow();
        // Shopper.follow builds the activity the main screen started, so it must come after
        // startPaymentFlow, which issues that start.
        return Shopper.follow(main, CouponsListActvt.class);
    }

    /**
     * Scans positions in order and inflates each row with no recycled view, so rows that are not
     * on screen are checked too; the first row showing the title wins.
     */
    private static int row(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(title)) {
                return i;
            }
        }
        // Throwing here makes a missing row fail with its title named, instead of returning an
        // index that a later click would misuse.
        throw new AssertionError(title + " not listed");
    }

    @Test
    public void theStoresCouponsAreListedAndOneGoesOnTheShoppingList() throws Exception {
        CouponsListActvt list = coupons();
        ListView rows = (ListView) list.findViewById(R.id.item_list);
        // 10002 Reichenau: the loyalty bonus always, coffee everywhere, speck there only; no bread.
        assertEquals(1, PaymentModel.infinitCoupons.getCount());
        assertEquals(2, PaymentModel.coupons.getCount());
        // The adapter holds eight rows while the two model collections count three, so the list
        // also shows other rows, such as the gift certificates the next test opens.
        assertEquals(8, rows.getAdapter().getCount());
        int speck = row(rows, "Tiroler Speck");
        // A null view is enough here: the click handler takes the position, and the id passed is
        // the same position.
        rows.performItemClick(null, speck, speck);
        CouponPager pager = Shopper.follow(list, CouponPager.class);
        // The pager's "2/2" label shows it opened at the clicked coupon, not at the first one.
        assertTrue(texts(pager.getWindow().getDecorView()).contains("Coupon 2/2"));
        // Calls the options handler directly with a bare menu item that carries only the
        // add-to-shopping-list id, because the handler dispatches on that id.
        pager.onOptionsItemSelected(new ActionMenuItem(pager, 0, R.id.menu_offers_detail_add_to_sl, 0, 0, ""));
        // The coupon must land on the shopping list kept under the app name held in the
        // registration info.
        assertTrue(Shopper.listItems(RegistrationManager.registrationInfoMobile.appName).contains("Tiroler Speck"));
    }

    @Test
    public void aGiftCertificateOpensInTheVoucherPager() throws Exception {
        CouponsListActvt list = coupons();
        ListView rows = (ListView) list.findViewById(R.id.item_list);
        int gift = row(rows, "Geburtstagsgutschein");
        rows.performItemClick(null, gift, gift);
        VoucherPager pager = Shopper.follow(list, VoucherPager.class);
        // The list click records the chosen gift in the shared PaymentModel.vouchers, so the
        // selection is read there rather than from the pager.
        assertEquals("801", PaymentModel.vouchers.getSelectedGift().getId());
        // The message argument prints every text shown, so a failure reveals what the pager
        // displayed instead.
        assertTrue(texts(pager.getWindow().getDecorView()).toString(), texts(pager.getWindow().getDecorView()).contains("5 € zum Geburtstag"));
        assertTrue(texts(pager.getWindow().getDecorView()).contains("2/2"));
        pager.viewPager.setCurrentItem(0); // a swipe to the first voucher
        // Moving the pager to item 0 must update the position label from 2/2 to 1/2.
        assertTrue(texts(pager.getWindow().getDecorView()).contains("1/2"));
    }

    @Test
    public void theCampaignPromotionsAreListedAndShownWithTheirCode() throws Exception {
        // Opened as FavStoreSelection does for selection type 7, which nothing in the app sets.
        Shopper.start();
        StoreModel.getPaymentMethodById(-1);
        // Clearing the registry makes the list load its promotions afresh, so nothing left from an
        // earlier test is shown.
        PromotionRegistry.clear();
        PromotionsList list = Robolectric.buildActivity(PromotionsList.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.promotion_list);
        // The adapter is attached asynchronously; this waits up to 20 seconds for it before any
        // row is read.
        assertTrue(AppStart.runUntil(() -> rows.getAdapter() != null, 20000));
        int first = 0;
        // Positions the adapter reports as disabled are skipped to reach the first enabled row.
        // The loop assumes at least one enabled row exists.
        while (!rows.getAdapter().isEnabled(first)) {
            first++;
        }
        // This click passes the inflated row view rather than null, together with the position as
        // the id.
        rows.performItemClick(rows.getAdapter().getView(first, null, rows), first, first);
        PromotionsPager pager = Shopper.follow(list, PromotionsPager.class);
        List<String> shown = texts(pager.getWindow().getDecorView());
        // The pager must show the serial number of the promotion the registry marks as selected,
        // which the list click set.
        assertTrue(shown.toString(), shown.contains(((Promotion) PromotionRegistry.getPromotions().get(PromotionRegistry.getSelectedPromotion())).getSerialNumber()));
        assertTrue(shown.contains("MPREIS Innsbruck Reichenau"));
        // swiped only: no arrow buttons, which this pager does not wire
        assertFalse(pager.findViewById(R.id.cv_btn_left).isShown() || pager.findViewById(R.id.cv_btn_right).isShown());

        // opened again when the session has ended: nothing is shown, so no sharing is offered
        SessionState.reset();
        // After the reset the new pager has no promotion to show.
        PromotionsPager empty = Robolectric.buildActivity(PromotionsPager.class).setup().get();
        MenuBuilder menu = new MenuBuilder(empty);
        empty.onCreateOptionsMenu(menu);
        // With nothing shown, building the options menu must leave out the share entry.
        assertNull(menu.findItem(R.id.menu_offers_detail_share));
    }
}
