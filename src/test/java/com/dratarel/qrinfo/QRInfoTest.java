/*
 * Drives the QR screen end to end under Robolectric. Each test starts the app through AppStart,
 * opens QRInfo from the main screen's tile, and feeds it a code. A code is either typed into the
 * entry dialog or painted as an NV21 frame and pushed through the scanner activity's camera
 * preview callback. Outcomes are read from the activities the screen queues, the dialogs and
 * toasts it shows, and the shopping list rows in the app's database. Lookups finish
 * asynchronously, so the helpers poll with AppStart.runUntil before anything is asserted. Tests
 * that add an article take it off the list first.
 */
package com.dratarel.qrinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratarel.backend.Backend;
import com.dratarel.common.CommonWebView;
import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.lists.model.ListsManager;
import com.dratarel.offers.OfferDetailPager;
import com.dratarel.qrinfo.zxing.ZXingScanActivity;
import com.dratarel.qrinfo.zxing.camera.CameraManager;
import com.dratarel.recipies.RecipiesPagerDetail;
import com.dratarel.recipies.model.RecipeModel;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.AppStart;
import com.dratarel.vpmpreis.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/** The QR tile's screen: scanning with the camera, codes typed by hand, the lookups and what follows them. */
@RunWith(RobolectricTestRunner.class)
public class QRInfoTest {

    /** Starts the app on a device with an autofocus camera and opens QRInfo through the main screen's QR tile. */
    private static QRInfo openQrInfo() throws Exception {
        // Declares the camera features first, since launch sets them before the app starts, then
        // opens the screen from the resulting main activity.
        return openQrInfo(launch());
    }

    private static Activity launch() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Both camera features are set before the app starts, so tapping scan leads straight to
        // the scanner intent; the last test clears them instead to reach the no-camera and
        // no-autofocus paths.
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        Activity main = AppStart.launch();
        // Waits up to 60 s for the main screen's centre image, taken as the start being done; if
        // it never shows, assertTrue fails the test.
        assertTrue(AppStart.runUntil(AppStart.shows(main, R.id.image_center), 60000));
        return main;
    }

    private static QRInfo openQrInfo(Activity main) throws Exception {
        // Drains every intent already queued on the main activity, so the one read after the tile
        // click is the one that click caused.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // earlier screens are not this test's business
        }
        View tile = main.findViewById(R.id.tile8);
        Intent next = null;
        // The loop stops at the first click that queues an intent; if neither click queues one,
        // next stays null and the assertion below throws a NullPointerException instead of
        // reporting a mismatch.
        for (int click = 0; click < 2 && next == null; click++) { // the first click may only flip the tile
            tile.performClick();
            next = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(QRInfo.class.getName(), next.getComponent().getClassName());
        // Builds QRInfo from the captured intent and runs it through create, start and resume with
        // setup, so its buttons exist for click().
        return Robolectric.buildActivity(QRInfo.class, next).setup().get();
    }

    /** The view showing that text in the tree. */
    private static View withText(View view, String text) {
        return AppStart.withText(view, text);
    }

    /**
     * Finds the view whose text equals the resource string anywhere in the window and clicks it,
     * so buttons are matched by their visible label rather than by id.
     */
    private static void click(Activity activity, int textRes) {
        withText(activity.getWindow().getDecorView(), activity.getString(textRes)).performClick();
    }

    /** A camera preview frame (NV21: luminance plane, then chroma) showing the code in its middle. */
    private static byte[] frame(BarcodeFormat format, String text, int width, int height) throws Exception {
        // QR codes are drawn 170 by 170, other formats 230 wide by 80 high; the code must fit
        // inside the preview size, or left and top turn negative and the writes below fall outside
        // the plane.
        boolean qr = format == BarcodeFormat.QR_CODE;
        BitMatrix code = new MultiFormatWriter().encode(text, format, qr ? 170 : 230, qr ? 170 : 80);
        // NV21 needs width*height luminance bytes plus half as many interleaved chroma bytes; e.g.
        // 640x480 gives 307200 + 153600 = 460800.
        byte[] frame = new byte[width * height * 3 / 2];
        // Everything, chroma included, starts white at 255; only the luminance plane is drawn into
        // afterwards, and that plane is what the decoder reads.
        Arrays.fill(frame, (byte) 255);
        // Centres the code; e.g. a 170-wide QR code in a 640-wide frame starts at column (640 -
        // 170) / 2 = 235.
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Each set module becomes a black luminance byte at row top+y, column left+x
                    // of the row-major plane.
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    /** Taps "scan", opens the scanner the intent resolves to and holds the code before its camera until it closes. */
    private static void scan(QRInfo qrInfo, BarcodeFormat format, String text) throws Exception {
        // With both camera features on, the scan button queues a scan intent rather than showing a
        // dialog.
        click(qrInfo, R.string.scan_code);
        Intent intent = shadowOf(qrInfo).getNextStartedActivity();
        // Resolving through the package manager checks that the manifest routes this intent to the
        // ZXing scanner, not just that some intent was sent.
        assertEquals(ZXingScanActivity.class.getName(),
                qrInfo.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<ZXingScanActivity> scanner = Robolectric.buildActivity(ZXingScanActivity.class, intent).setup();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(
                (SurfaceView) scanner.get().findViewById(R.id.camera_view_preview_view)).getFakeSurfaceHolder();
        // Robolectric never creates the preview surface, so the test calls surfaceCreated on every
        // registered callback itself; it iterates over a copy so that callbacks added or removed
        // during those calls cannot disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // CameraManager keeps the camera it opened in a private field named camera; reflection
        // reads it from the CameraManager.get() instance so the frame can be sized to its preview
        // and delivered through its shadow.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // invokePreviewCallback hands the painted frame to the preview callback the scanner
        // registered, as if the camera had captured it.
        shadowOf(camera).invokePreviewCallback(frame(format, text, size.width, size.height));
        // Decoding ends with the scanner finishing itself; up to 10 s is allowed, and failing to
        // finish fails the test.
        assertTrue(AppStart.runUntil(() -> scanner.get().isFinishing(), 10000));
        // Runs the scanner's teardown before another scan in the same test builds a fresh scanner.
        scanner.pause().stop().destroy();
    }

    /** Whether the app's default shopping list holds that article (the app keeps its database open across tests). */
    private static boolean onList(String article) {
        // The default list is looked up by a title equal to registrationInfoMobile.appName; any
        // count of matching items above zero counts as present.
        String list = RegistrationManager.registrationInfoMobile.appName;
        return ListsManager.getDbAdapter().countItemsMatching(ListsManager.getDbAdapter().findListIdByTitle(list), article) > 0;
    }

    /** Takes the article off the default list, should an earlier test have left it there. */
    private static void offList(String article) {
        // The assertFalse after deleting by name ensures that a later true from onList comes from
        // the current test's own action.
        ListsManager.deleteItemFromList(article, RegistrationManager.registrationInfoMobile.appName);
        assertFalse(onList(article));
    }

    /** The next activity the screen starts, once the host's work has started one. */
    private static Intent started(Activity activity) throws Exception {
        // The one-element array lets the lambda keep the intent it polled; getNextStartedActivity
        // removes it from the queue, so returning the stored one is the only way not to lose it.
        Intent[] next = new Intent[1];
        assertTrue(AppStart.runUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 20000));
        return next[0];
    }

    /** Taps "enter code", types the code into the dialog and confirms it. */
    private static void enter(QRInfo qrInfo, String code) {
        click(qrInfo, R.string.enter_code);
        // The latest dialog is the entry dialog just opened by the click; the first child of its
        // container is the EditText for the code.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.dlg_simple_container)).getChildAt(0)).setText(code);
        dialog.findViewById(R.id.dlg_simple_yes).performClick();
    }

    private static String text(Activity activity, int id) {
        // Returns the displayed text of the TextView with that id as a String.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for a dialog whose message holds that text. */
    private static Dialog dialogSaying(String text) throws Exception {
        assertTrue(text, AppStart.runUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // No dialog yet, or one already dismissed, counts as not yet; the message only has to
            // contain the text, so callers pass a fragment.
            View message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.dlg_simple_msg);
            return message != null && ((TextView) message).getText().toString().contains(text);
        }, 20000));
        // Nothing runs between the match and this call, so the latest dialog is the one that
        // matched.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void scannedProductGoesOnTheShoppingList() throws Exception {
        QRInfo qrInfo = openQrInfo();
        // Clearing first means the final onList check can only pass through this test's yes click.
        offList("Mineralwasser prickelnd 1,5 l");
        scan(qrInfo, BarcodeFormat.EAN_13, "4006381333931");
        dialogSaying("\"Mineralwasser prickelnd 1,5 l\" auf die Einkaufsliste").findViewById(R.id.dlg_simple_yes).performClick();
        assertTrue(onList("Mineralwasser prickelnd 1,5 l"));
    }

    @Test
    public void eightDigitCodeTypedByHandOffersItsArticle() throws Exception {
        QRInfo qrInfo = openQrInfo();
        offList("Bio-Eier aus Freilandhaltung 6 Stück");
        // An eight-digit code leads to a proposals screen rather than a dialog, and QRInfo
        // finishes itself when it starts that screen.
        enter(qrInfo, "96385074");
        Intent intent = started(qrInfo);
        assertTrue(qrInfo.isFinishing());
        EAN8Actvt proposals = Robolectric.buildActivity(EAN8Actvt.class, intent).setup().get();
        ListView list = (ListView) proposals.findViewById(R.id.list_ean8_propose);
        // Exactly one proposal is expected for this code, at position 0.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        dialogSaying("\"Bio-Eier aus Freilandhaltung 6 Stück\" in Ihre Einkaufsliste").findViewById(R.id.dlg_simple_yes).performClick();
        assertTrue(onList("Bio-Eier aus Freilandhaltung 6 Stück"));
        // Confirming the proposal also closes the proposals screen.
        assertTrue(proposals.isFinishing());
    }

    @Test
    public void unknownCodeIsNamedByTheUserListedAndUploaded() throws Exception {
        QRInfo qrInfo = openQrInfo();
        offList("Zirbenschnaps 0,5 l");
        // The server has no name for this code, so QRInfo asks the user for one through the
        // proposal dialog.
        enter(qrInfo, "9009876000015");
        Dialog proposal = dialogSaying(qrInfo.getString(R.string.make_proposal));
        ((EditText) ((ViewGroup) proposal.findViewById(R.id.dlg_simple_container)).getChildAt(0)).setText("Zirbenschnaps 0,5 l");
        proposal.findViewById(R.id.dlg_simple_yes).performClick();
        // The typed name is already on the list at this point, checked before the upload call is
        // awaited.
        assertTrue(onList("Zirbenschnaps 0,5 l"));
        java.util.List<String> calls = Backend.start().calls;
        // Backend.start() exposes the log of calls the app made; the upload is awaited for up to
        // 20 s.
        assertTrue(AppStart.runUntil(() -> calls.contains("SOAP uploadUserEANCode"), 20000));
        // The server now knows the code by the user's name.
        enter(qrInfo, "9009876000015");
        dialogSaying("\"Zirbenschnaps 0,5 l\" auf die Einkaufsliste");
    }

    @Test
    public void scannedQrCodeOpensItsRecipe() throws Exception {
        QRInfo qrInfo = openQrInfo();
        // A recipe QR code queues the recipe detail; RecipeModel.recipe holds the recipe loaded
        // for it.
        scan(qrInfo, BarcodeFormat.QR_CODE, "MPREIS-REZEPT-4");
        assertEquals(RecipiesPagerDetail.class.getName(), started(qrInfo).getComponent().getClassName());
        assertEquals("Apfelstrudel", RecipeModel.recipe.getTitle());
    }

    @Test
    public void scannedQrCodeOpensItsOfferInTheFavouriteStore() throws Exception {
        // The position is set before launch so the start's store search runs from it.
        AppStart.locateAt(47.2830, 11.5090);
        Activity main = launch();
        String[] favourites = StoreModel.getStoreIds(); // left by earlier tests
        // Favourites are removed one by one; a null array means there are none.
        for (int i = 0; favourites != null && i < favourites.length; i++) {
            StoreModel.removeFavourite(favourites[i]);
        }
        // The push question answered, the start's store search makes the nearest store the favourite.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_simple_no).performClick();
        // Waits for exactly one favourite, the store the search picked.
        assertTrue(AppStart.runUntil(() -> StoreModel.getFavouriteCount() == 1, 30000));
        // Reuses the already launched main activity so the favourite just set stays in place.
        QRInfo qrInfo = openQrInfo(main);
        scan(qrInfo, BarcodeFormat.QR_CODE, "MPREIS-ANGEBOT-400001");
        Intent detail = started(qrInfo);
        assertEquals(OfferDetailPager.class.getName(), detail.getComponent().getClassName());
        OfferDetailPager pager = Robolectric.buildActivity(OfferDetailPager.class, detail).setup().get();
        // A condition that is never true just runs the app for 300 ms, letting the pager load its
        // offer.
        AppStart.runUntil(() -> false, 300);
        // Collects every text in the pager's window and looks for the offer's title among them.
        assertTrue(AppStart.texts(pager.getWindow().getDecorView(), new ArrayList<String>()).contains("Tiroler Äpfel Gala"));
        // The Grillwürstel are not on sale yet, so the store's list does not hold them: not found, no detail.
        scan(qrInfo, BarcodeFormat.QR_CODE, "MPREIS-ANGEBOT-400008");
        assertTrue(AppStart.runUntil(() -> qrInfo.getString(R.string.offer_not_found).equals(ShadowToast.getTextOfLatestToast()), 20000));
        // Besides the toast, nothing must be queued: a refused offer opens no detail.
        assertNull(shadowOf(qrInfo).getNextStartedActivity());
    }

    @Test
    public void scannedVCardBecomesAContact() throws Exception {
        QRInfo qrInfo = openQrInfo();
        // A vCard 2.1 with a CELL and a plain TEL number, a WORK address with empty components,
        // and an INTERNET email.
        scan(qrInfo, BarcodeFormat.QR_CODE, "BEGIN:VCARD\r\nVERSION:2.1\r\nFN:Anna Berger\r\nORG:MPREIS\r\n"
                + "TEL;CELL:+43 664 1234567\r\nTEL:+43 512 580101\r\nADR;WORK:;;Museumstrasse 34;Innsbruck;;6020;\r\n"
                + "EMAIL;INTERNET:anna.berger@example.at\r\nEND:VCARD");
        VCardParser card = Robolectric.buildActivity(VCardParser.class, started(qrInfo)).setup().get();
        // The plain TEL fills the phone field and the CELL number the mobile one; the address's
        // empty components leave no extra spaces in the joined text.
        assertEquals(Arrays.asList("Anna Berger", "MPREIS", "+43 512 580101", "+43 664 1234567",
                "anna.berger@example.at", "Museumstrasse 34 Innsbruck 6020"), Arrays.asList(
                text(card, R.id.add_contact_name), text(card, R.id.add_contact_organization), text(card, R.id.add_contact_phone),
                text(card, R.id.add_contact_mobile), text(card, R.id.add_contact_mail), text(card, R.id.add_contact_address)));
        card.findViewById(R.id.add_contact_yes).performClick();
        Intent contact = shadowOf(card).getNextStartedActivity();
        // The yes button hands the card to the contacts app: email as mailto data, the mobile
        // number first with TYPE_MOBILE, the plain number as secondary phone, the address typed as
        // work, and the organisation as company.
        assertEquals(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, contact.getAction());
        assertEquals("mailto:anna.berger@example.at", contact.getDataString());
        assertEquals("+43 664 1234567", contact.getStringExtra("phone"));
        assertEquals(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, contact.getIntExtra("phone_type", 0));
        assertEquals("+43 512 580101", contact.getStringExtra("secondary_phone"));
        assertEquals(StructuredPostal.TYPE_WORK, contact.getIntExtra("postal_type", 0));
        assertEquals("MPREIS", contact.getStringExtra(ContactsContract.Intents.Insert.COMPANY));
        // A vCard 3.0 with a plain EMAIL line shows and mails its address too.
        scan(qrInfo, BarcodeFormat.QR_CODE, "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Anna Berger\r\nEMAIL:a.berger@example.at\r\nEND:VCARD");
        VCardParser plain = Robolectric.buildActivity(VCardParser.class, started(qrInfo)).setup().get();
        assertEquals("a.berger@example.at", text(plain, R.id.add_contact_mail));
        plain.findViewById(R.id.add_contact_yes).performClick();
        assertEquals("mailto:a.berger@example.at", shadowOf(plain).getNextStartedActivity().getDataString());
    }

    /** The lookup's answers: invalid code, locked product, similar products, empty input. */
    @Test
    public void lookupAnswersLeadToTheirDialogs() throws Exception {
        QRInfo qrInfo = openQrInfo();
        // Empty input is refused with a dialog before any lookup.
        enter(qrInfo, "");
        dialogSaying(qrInfo.getString(R.string.enter_ean_empty));
        enter(qrInfo, "12345");
        // Five digits are not a valid code; the refusal comes as a toast after the lookup.
        assertTrue(AppStart.runUntil(() -> qrInfo.getString(R.string.ean_error_txt).equals(ShadowToast.getTextOfLatestToast()), 20000));
        scan(qrInfo, BarcodeFormat.EAN_13, "9001234000034"); // a locked product of the catalogue: the user may name it
        dialogSaying(qrInfo.getString(R.string.make_proposal)).findViewById(R.id.dlg_simple_no).performClick();
        enter(qrInfo, "9001234000041"); // unknown, but its maker's other products are known
        // Declining the similar article closes the dialog without listing anything.
        dialogSaying("Ähnlicher Artikel \"Tiroler Bergkäse 250 g\" gefunden").findViewById(R.id.dlg_simple_no).performClick();
        // An exact match after it is asked about in the plain wording again.
        enter(qrInfo, "4006381333931");
        dialogSaying("\"Mineralwasser prickelnd 1,5 l\" auf die Einkaufsliste setzen?");
    }

    /** What a scanned QR code stands for decides the screen; unknown codes and formats are refused. */
    @Test
    public void qrObjectTypesAndRefusedScans() throws Exception {
        QRInfo qrInfo = openQrInfo();
        // A news code opens the in-app web view on the portal's news page for id 1, the screen
        // width being passed in the URL.
        scan(qrInfo, BarcodeFormat.QR_CODE, "MPREIS-NEWS-1");
        Intent news = started(qrInfo);
        assertEquals(CommonWebView.class.getName(), news.getComponent().getClassName());
        assertEquals(VersionChecker.getPortalUrlPrefix() + "/mobile/news.xhtml?id=1&screenwidth=320", news.getStringExtra("url"));
        // A plain web address is handed to the system as an ACTION_VIEW intent.
        scan(qrInfo, BarcodeFormat.QR_CODE, "https://www.mpreis.at");
        Intent web = started(qrInfo);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.mpreis.at", web.getDataString());
        scan(qrInfo, BarcodeFormat.QR_CODE, "MPREIS-UNBEKANNT");
        // A code with an unknown object type gets the error dialog.
        dialogSaying(qrInfo.getString(R.string.qrinfo_error)).findViewById(R.id.dlg_simple_yes).performClick();
        scan(qrInfo, BarcodeFormat.CODE_128, "MPREIS-128");
        // The CODE_128 toast is read straight after scan, since scan has already waited for the
        // scanner to finish.
        assertEquals(qrInfo.getString(R.string.scan_format_not_supported), ShadowToast.getTextOfLatestToast());
    }

    /** Scanning asks the device: without a camera a message; without autofocus a warning, whose OK is remembered. */
    @Test
    public void scanNeedsACameraAndWarnsWithoutAutofocus() throws Exception {
        // Launches without the helper, so the camera features can be switched off after the start
        // and before the screen opens.
        Activity main = AppStart.launch();
        assertTrue(AppStart.runUntil(AppStart.shows(main, R.id.image_center), 60000));
        PackageManager pm = main.getPackageManager();
        // With neither feature, scanning only shows a message.
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, false);
        QRInfo qrInfo = openQrInfo(main);
        click(qrInfo, R.string.scan_code);
        dialogSaying(qrInfo.getString(R.string.scan_not_available));
        // With a camera but no autofocus, scanning first shows a warning dialog.
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        click(qrInfo, R.string.scan_code);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(qrInfo.getString(R.string.scan_not_available_no_autofocus), shadowOf(warning).getMessage().toString());
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the warning still queues the scan intent, with its action, and stores the
        // auto_focus preference as true.
        assertEquals("com.dratarel.vpmpreis.qrinfo.SCAN", started(qrInfo).getAction());
        assertTrue(AppPreferences.getBoolean2(qrInfo, "auto_focus"));
    }
}
