/*
 * Drives the payment screens end to end under Robolectric against the backend, using Shopper's
 * start and registration steps. Each test logs in at the single favourite store, optionally
 * registers payment with PIN 2468, and then follows the screens. The pay and enterPin helpers wait
 * for what the screen settles on, either the PIN field or a VP-ID. Assertions read shared state
 * from PaymentModel and RegistrationManager, and decode the barcode bitmap that ScanStore holds.
 */
package com.dratarel.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.payment.ui.OneStepPaymentActivity;
import com.dratarel.qrinfo.barcode.ScanStore;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.registration.payment.LoginWithPayment;
import com.dratarel.registration.ui.SecurityCodesActivity;
import com.dratarel.vpmpreis.AppStart;
import com.dratarel.vpmpreis.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Paying at the favourite store: the one-step payment with and without PIN, the VP-ID with PIN/TAN, the EAN code screens. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * Casts without checking, so the id must belong to a TextView on that screen.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Opens payment from the main screen's button and waits up to 20000 for one of two outcomes. A
     * PIN field means the user has an enabled payment. A VP-ID text means the screen went straight
     * to the couponing code.
     */
    private static OneStepPaymentActivity pay(Activity main) throws Exception {
        Shopper.press(main, R.string.main_payment);
        OneStepPaymentActivity pay = Shopper.follow(main, OneStepPaymentActivity.class);
        AppStart.runUntil(() -> pay.findViewById(R.id.vpid_text) != null || pay.findViewById(R.id.hidden_pin) != null, 20000);
        return pay;
    }

    /**
     * Typing into the hidden field submits the PIN. The test then waits for the dialog holding the
     * expected mismatch text and closes it with the yes button, so the next attempt starts from a
     * clear screen.
     */
    private static void enterPin(OneStepPaymentActivity pay, String pin, int expected) throws Exception {
        ((EditText) pay.findViewById(R.id.hidden_pin)).setText(pin);
        assertTrue(AppStart.runUntil(() -> Shopper.dialog().contains(pay.getString(expected)), 20000));
        Shopper.answer(R.id.dlg_simple_yes);
    }

    @Test
    public void withoutPaymentRegistrationTheStoreGetsACouponingVpIdOrBarcode() throws Exception {
        // lisa, who never registered for payment (anna's registration stays from the other tests)
        OneStepPaymentActivity pay = pay(Shopper.start("lisa.pichler@example.at", "Almrose3"));
        // A user without a payment registration gets no PIN field, only the VP-ID.
        assertNull(pay.findViewById(R.id.hidden_pin));
        String vpid = text(pay, R.id.vpid_text);
        assertTrue(vpid, vpid.matches("[0-9]{6}"));

        // Selects the EAN menu entry directly, since Robolectric shows no action bar to click.
        pay.onOptionsItemSelected(new ActionMenuItem(pay, 0, R.id.itemEAN, 0, 0, ""));
        assertTrue(AppStart.runUntil(() -> pay.findViewById(R.id.barcode_image) != null, 5000));
        // The barcode's text must begin with a 0 followed by the six VP-ID digits.
        assertTrue(Shopper.decode(ScanStore.getBarcodeBitmap()).startsWith("0" + vpid));
    }

    @Test
    public void aPaymentRegistrationIsTheAccountsAndLeadsAtTheNextLoginToTheSecurityCodes() throws Exception {
        // The account keeps the registration across tests, while each login registers a new
        // installation.
        Shopper.start();
        Shopper.registerPayment("2468");
        // Each login is a new installation: the registration is found, its codes are asked for.
        LoginWithPayment login = Robolectric.buildActivity(LoginWithPayment.class).setup().get();
        Shopper.submit(login, "anna.huber@example.at", "Bergkaese1");
        // The registration exists but its codes are not committed, so the login asks for them. The
        // user state is already ENABLED at that point.
        assertTrue(AppStart.runUntil(() -> Shopper.dialog().contains(login.getString(R.string.secure_codes_dialog_title)), 30000));
        assertEquals("ENABLED", PaymentModel.paymentStateUser);
        Shopper.answer(R.id.dlg_simple_yes);
        SecurityCodesActivity codes = Shopper.follow(login, SecurityCodesActivity.class);
        ((EditText) codes.findViewById(R.id.pin_container1).findViewById(R.id.hidden_pin)).setText("4817");
        ((EditText) codes.findViewById(R.id.pin_container2).findViewById(R.id.hidden_pin)).setText("9302");
        // Both codes are saved, each with its own button, before the success message can appear.
        codes.findViewById(R.id.security_code_btn_sms_save).performClick();
        codes.findViewById(R.id.security_code_btn_account_save).performClick();
        assertTrue(AppStart.runUntil(() -> Shopper.dialog().contains(codes.getString(R.string.secure_codes_success_message)), 30000));
        // The codes are committed: the next login ends without asking, the payment ENABLED.
        LoginWithPayment again = Robolectric.buildActivity(LoginWithPayment.class).setup().get();
        Shopper.submit(again, "anna.huber@example.at", "Bergkaese1");
        assertTrue(AppStart.runUntil(again::isFinishing, 30000));
        assertEquals("ENABLED", PaymentModel.paymentStateUser);
    }

    @Test
    public void aRegisteredPayerGetsHisVpIdForTheRightPin() throws Exception {
        Activity main = Shopper.start();
        Shopper.enablePayment("2468");
        OneStepPaymentActivity pay = pay(main);
        // A digit typed and erased before it is masked leaves the digit fields empty.
        ((EditText) pay.findViewById(R.id.hidden_pin)).setText("1");
        ((EditText) pay.findViewById(R.id.hidden_pin)).setText("");
        // Idles the main looper for 300 ms so any delayed masking step runs before the first digit
        // field is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("", text(pay, R.id.pin1));
        // Each wrong PIN brings a numbered mismatch message. After two of them the right PIN still
        // opens the VP-ID.
        enterPin(pay, "1357", R.string.onestep_pin_mismatch1_text);
        enterPin(pay, "9999", R.string.onestep_pin_mismatch2_text);
        ((EditText) pay.findViewById(R.id.hidden_pin)).setText("2468");
        assertTrue(AppStart.runUntil(() -> pay.findViewById(R.id.vpid_text) != null, 20000));
        assertTrue(text(pay, R.id.vpid_text).matches("[0-9]{6}"));
    }

    @Test
    public void theThirdWrongPinLocksThePayment() throws Exception {
        Activity main = Shopper.start();
        Shopper.enablePayment("2468");
        OneStepPaymentActivity pay = pay(main);
        enterPin(pay, "1111", R.string.onestep_pin_mismatch1_text);
        enterPin(pay, "2222", R.string.onestep_pin_mismatch2_text);
        // The third mismatch closes the screen and the server state becomes LOCKED.
        enterPin(pay, "3333", R.string.onestep_pin_mismatch3_text);
        assertTrue(AppStart.runUntil(pay::isFinishing, 20000));
        assertEquals("LOCKED", PaymentModel.paymentStateUser);
        // Paying again goes straight to the couponing VP-ID.
        assertNull(pay(main).findViewById(R.id.hidden_pin));
    }

    @Test
    public void theVpIdIsAuthorizedWithPinAndTan() throws Exception {
        Shopper.start();
        Shopper.enablePayment("2468");
        ActivityController<VpNowId> controller = Robolectric.buildActivity(VpNowId.class).setup();
        VpNowId vp = controller.get();
        assertTrue(AppStart.runUntil(() -> text(vp, R.id.vpid_text).matches("[0-9]{6}"), 20000));
        String vpid = text(vp, R.id.vpid_text);
        vp.findViewById(R.id.next_button).performClick();
        PinTanActivity pinTan = Shopper.follow(vp, PinTanActivity.class);
        // PinTanActivity shows the same VP-ID that VpNowId displayed.
        assertEquals(vpid, text(pinTan, R.id.pin_tan_vpid));
        ((EditText) pinTan.findViewById(R.id.pin_edit)).setText("2468");
        ((EditText) pinTan.findViewById(R.id.tan_edit)).setText("5");
        pinTan.findViewById(R.id.button_ok).performClick();
        // A one-digit TAN only raises the length toast and keeps the screen open. The two-digit 57
        // is accepted and finishes it.
        assertEquals(pinTan.getString(R.string.tan_length_warn), ShadowToast.getTextOfLatestToast());
        assertFalse(pinTan.isFinishing());
        ((EditText) pinTan.findViewById(R.id.tan_edit)).setText("57");
        pinTan.findViewById(R.id.button_ok).performClick();
        assertTrue(pinTan.isFinishing());

        // Resuming makes VpNowId show the kept TAN. It also replaces the VP-ID and hides the next
        // button.
        controller.pause().resume();
        assertEquals("57", text(vp, R.id.tan_text));
        assertNotEquals(vpid, text(vp, R.id.vpid_text));
        assertEquals(View.GONE, vp.findViewById(R.id.next_button).getVisibility());
    }

    @Test
    public void theEanScreenShowsTheUidCodeAndAfterTanAndPinTheAuthorizedOne() throws Exception {
        Shopper.start();
        Shopper.enablePayment("2468");
        ScanFirstActvt scan = Robolectric.buildActivity(ScanFirstActvt.class).setup().get();
        String first = Shopper.decode(ScanStore.getBarcodeBitmap());
        // An in-store EAN-13 is a 2, then a rotation digit x from 1 to 9, then ten coded digits
        // and a check digit. Shopper.digits reverses this.
        assertTrue(first, first.matches("2[1-9][0-9]{11}"));
        assertTrue(AppStart.runUntil(() -> PaymentModel.paymentStateUser.equals("ENABLED"), 20000));
        // The condition never holds, so this just lets pending work run for the 300 timeout before
        // the next click.
        AppStart.runUntil(() -> false, 300);
        scan.findViewById(R.id.button_next_bc).performClick();
        AutorizeActvt authorize = Shopper.follow(scan, AutorizeActvt.class);
        ((EditText) authorize.findViewById(R.id.edit_auth1)).setText("12");
        ((EditText) authorize.findViewById(R.id.edit_auth2)).setText("3456");
        authorize.findViewById(R.id.button_authorize_ok).performClick();
        ScanFirstActvt second = Shopper.follow(authorize, ScanFirstActvt.class);
        String authorized = Shopper.decode(ScanStore.getBarcodeBitmap());
        assertTrue(authorized, authorized.matches("2[1-9][0-9]{11}"));
        // it carries the user's numeric id (ten digits), signed with TAN and PIN
        assertTrue(RegistrationManager.uid, RegistrationManager.uid.matches("[0-9]{1,10}"));
        // Left-pads the uid with zeros to ten digits, as getUidDigits does. For example, 4711
        // becomes 0000004711.
        String uid = String.format("%10s", RegistrationManager.uid).replace(' ', '0');
        assertEquals(uid, Shopper.digits(first));
        // The second-stage digits are the last ten digits of HMAC-SHA256 over the padded uid,
        // zero-padded to ten.
        assertEquals(Shopper.signed(uid, "12" + "3456"), Shopper.digits(authorized));
        // After authorization the code screen's next button reads finish.
        assertEquals(second.getString(R.string.finish), ((Button) second.findViewById(R.id.button_next_bc)).getText().toString());
    }
}
