package com.dratarel.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import com.dratarel.backend.Backend;
import com.dratarel.common.model.SessionState;
import com.dratarel.lists.model.ListsDbAdapter;
import com.dratarel.lists.model.ListsManager;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.registration.payment.LoginWithPayment;
import com.dratarel.stores.locator.Store;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.AppStart;
import com.dratarel.vpmpreis.R;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The steps the payment, coupon and shopping tests share: a first start at the Reichenau store
 * (10002: VP-ID, barcode, NFC), which the start's store search makes the only favourite, then the
 * login of the seeded user anna through the points button's login question.
 */
public final class Shopper {

    private Shopper() {
    }

    /** Clicks the main screen's button with that text. */
    public static void press(Activity main, int text) {
        AppStart.withText(main.getWindow().getDecorView(), main.getString(text)).performClick();
    }

    /** Clicks a button of the dialog that shows last. */
    public static void answer(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** The texts the dialog that shows last holds. */
    public static List<String> dialog() {
        return AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<String>());
    }

    /** Lets the screens started from 'from' pass until one of that class starts, and opens it. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) throws Exception {
        AppStart.runUntil(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            if (next != null && !cls.getName().equals(next.getComponent().getClassName())) {
                shadowOf(from).getNextStartedActivity();
            }
            return next != null && cls.getName().equals(next.getComponent().getClassName());
        }, 30000);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent == null ? null : intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** {@link #start(String, String)} as anna. */
    public static Activity start() throws Exception {
        return start("anna.huber@example.at", "Bergkaese1");
    }

    /**
     * Starts the app at the Reichenau store and logs in as that user: anonymous, through the points
     * button's login question; already logged in (a later test in this JVM), on the login screen
     * again. Each login registers a new installation, so the backend's receipt and card state
     * starts fresh; the payment registration is the account's and stays. Returns the main screen.
     */
    public static Activity start(String user, String password) throws Exception {
        AppStart.locateAt(47.2672, 11.4214);
        StoreModel.autoSearchStarted = false;
        if (SessionState.isValid()) {
            // A later test in this JVM: the session starts anew as in a new process, the stored
            // data stays; of the favourites earlier tests left only the Reichenau store is kept.
            for (Store store : StoreModel.getFavouriteStores().getStores()) {
                if (!"10002".equals(store.getId())) {
                    StoreModel.removeFavourite(store.getId());
                }
            }
            SessionState.reset();
        }
        Activity main = AppStart.launch();
        assertTrue(AppStart.runUntil(AppStart.shows(main, R.id.image_center), 60000));
        Dialog push = ShadowDialog.getLatestDialog();
        if (push != null && push.isShowing() && push.findViewById(R.id.dlg_simple_no) != null) {
            answer(R.id.dlg_simple_no);
        }
        assertTrue(AppStart.runUntil(() -> StoreModel.getFavouriteCount() == 1, 30000));
        assertEquals("10002", StoreModel.getFavouriteStores().getStore(0).getId());

        Activity login;
        if (RegistrationManager.isAndroidUser()) {
            press(main, R.string.main_points);
            answer(R.id.dlg_simple_yes);
            login = follow(main, LoginWithPayment.class);
        } else {
            login = Robolectric.buildActivity(LoginWithPayment.class).setup().get();
        }
        submit(login, user, password);
        // The favourite store takes payments: without a payment registration the login ends with the
        // question to register for it; with one whose codes are committed (or locked) it just ends.
        assertTrue(AppStart.runUntil(() -> login.isFinishing()
                || String.join(" ", dialog()).contains(login.getString(R.string.payment_question)), 30000));
        if (!login.isFinishing()) {
            answer(R.id.dlg_simple_no);
        }
        assertTrue(login.isFinishing());
        return main;
    }

    /** Enters the credentials on the login screen, accepts the terms and presses the login button. */
    public static void submit(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.edit_usrname)).setText(user);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.registration_input_privacy).performClick();
        login.findViewById(R.id.button_login).performClick();
    }

    private static void soap(String method, String body) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL(Backend.BASE + "/ws/user").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
                (RegistrationManager.userName + ":" + RegistrationManager.password).getBytes(StandardCharsets.UTF_8)));
        c.getOutputStream().write(("<Envelope xmlns=\"http://schemas.xmlsoap.org/soap/envelope/\"><Body><" + method + ">"
                + body + "</" + method + "></Body></Envelope>").getBytes(StandardCharsets.UTF_8));
        assertEquals(method, 200, c.getResponseCode());
    }

    /**
     * What the payment registration screens send for anna (direct debit with that PIN, then both
     * security codes), so the backend makes her payment ENABLED with the codes committed.
     */
    public static void enablePayment(String pin) throws Exception {
        registerPayment(pin);
        soap("savePaymentSecureCodes", "<paymentSecurityCodes><smsSecureCode>4711</smsSecureCode>"
                + "<accountSecureCode>0815</accountSecureCode></paymentSecurityCodes>");
        soap("commitSecureCodes", "");
    }

    /** What the payment registration form sends for anna: direct debit with that PIN, the codes still to come. */
    public static void registerPayment(String pin) throws Exception {
        soap("registerUserPayment", "<registration><user><firstName>Anna</firstName><lastName>Huber</lastName>"
                + "<addressStreet>Anichstraße 5</addressStreet><city>Innsbruck</city><postalCode>6020</postalCode>"
                + "<birthday>1980-05-17</birthday></user><userPayment><bankNumber>36000</bankNumber>"
                + "<accountNumber>12345678</accountNumber><policyAccepted>true</policyAccepted><userPin>" + pin
                + "</userPin></userPayment></registration>");
    }

    /**
     * The ten digits an in-store EAN-13 of Ean13Generator ("2", x, ten digits coded with one of
     * them and turned by x, check digit) carries.
     */
    public static String digits(String ean) {
        int x = ean.charAt(1) - '0';
        boolean even = x % 2 == 0;
        String turned = ean.substring(2, 12);
        String coded = even ? turned.substring(x) + turned.substring(0, x) : turned.substring(10 - x) + turned.substring(0, 10 - x);
        int[] operations = even ? Ean13Generator.CALCULATION_OPERATIONS_EVEN : Ean13Generator.CALCULATION_OPERATIONS_ODD;
        int k = coded.charAt(even ? 8 : 9) - '0';
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            digits.append(Math.floorMod(coded.charAt(i) - '0' - operations[i] * k, 10));
        }
        return digits.toString();
    }

    /** The till's check of a second-stage code: the last ten digits of HMAC-SHA256(key, uid). */
    public static String signed(String uid, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "HmacSHA256"));
        return String.format("%010d", new BigInteger(1, mac.doFinal(uid.getBytes(StandardCharsets.US_ASCII))).mod(BigInteger.TEN.pow(10)));
    }

    /** The text a barcode or QR code image holds. */
    public static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** The items of the shopping list of that name in the app's database. */
    public static List<String> listItems(String list) {
        ListsDbAdapter db = ListsManager.getDbAdapter();
        Cursor c = db.queryItems(db.findListIdByTitle(list), null, null);
        List<String> items = new ArrayList<String>();
        while (c.moveToNext()) {
            items.add(c.getString(1));
        }
        c.close();
        return items;
    }
}
