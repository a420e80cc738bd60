/*
 * Registers a new portal account through the screen the login opens and checks the rules behind
 * it. The form is filled with a captcha answer that Backend looks up from the captcha id the app
 * stored. One test follows the way from the server's check through the confirmation page to the
 * final page. Another lists an empty form's errors on the device, then the server's refusals.
 * passwordAndNameRules calls PasswordValidator directly on the static
 * RegistrationManager.sUserRegistration.
 */
package com.dratarel.registration.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratarel.backend.Backend;
import com.dratarel.registration.Guest;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.registration.model.UserRegistration;
import com.dratarel.registration.model.ValidationError;
import com.dratarel.vpmpreis.AppStart;
import com.dratarel.vpmpreis.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Registering a portal account: the form with captcha, the server's check, the confirmation and the registration. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

    /** The registration screen, opened by the login screen's register button, with its form shown. */
    private static Activity open() throws Exception {
        Activity login = Guest.login(Guest.main());
        login.findViewById(R.id.button_register).performClick();
        Activity registration = Guest.next(login);
        // The input button shows once the form and its captcha have loaded, so captcha() is called
        // only after this wait.
        assertTrue(AppStart.runUntil(AppStart.shows(registration, R.id.registration_input_button), 30000));
        return registration;
    }

    private static void pick(Activity activity, int button, int item) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static void fill(Activity activity, String email, String captcha) {
        // Item 0 of the title list becomes "Herr" on the confirmation page.
        pick(activity, R.id.registration_input_title, 0);
        ((EditText) activity.findViewById(R.id.registration_input_firstname)).setText("Lena");
        ((EditText) activity.findViewById(R.id.registration_input_lastname)).setText("Gruber");
        ((EditText) activity.findViewById(R.id.registration_input_username)).setText(email);
        ((EditText) activity.findViewById(R.id.registration_input_password)).setText("Almrausch7");
        ((EditText) activity.findViewById(R.id.registration_input_retype_password)).setText("Almrausch7");
        pick(activity, R.id.button_sec_question, 2);
        ((EditText) activity.findViewById(R.id.registration_input_answer)).setText("Hall");
        ((EditText) activity.findViewById(R.id.registration_input_answer_captcha)).setText(captcha);
        // Clicking the privacy field accepts the terms; fill is called once on a fresh form in the
        // first test.
        activity.findViewById(R.id.registration_input_privacy).performClick();
    }

    /** What the user reads off the captcha image. */
    private static String captcha() throws Exception {
        // Must run after the form has loaded, since the captcha id is read from the local
        // registration record the form stored.
        return Backend.start().captcha(RegistrationManager.getDbAdapter().getMobileRegistration().getCaptchaId());
    }

    /** The rows of the error list: field and message. */
    static List<String> errors(Activity activity) {
        // Builds each row's view from the list's adapter and joins its title and text with ": ";
        // PaymentRegistrationActivityTest reads its error page through this too.
        ListView list = (ListView) activity.findViewById(R.id.registration_error_list);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.item_title)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.item_text)).getText());
        }
        return rows;
    }

    @Test
    public void newAccountIsRegisteredAfterCheckAndConfirmation() throws Exception {
        Activity registration = open();
        // The nanoTime part gives an address not used by any earlier run, so the server does not
        // refuse it as in use.
        String email = "lena.gruber." + System.nanoTime() + "@example.at";
        fill(registration, email, captcha());
        registration.findViewById(R.id.registration_input_button).performClick();
        assertTrue(AppStart.runUntil(AppStart.shows(registration, R.id.registration_confirmation_button), 30000));
        assertEquals(email, ((TextView) registration.findViewById(R.id.registration_confirmation_email)).getText().toString());
        assertEquals("Herr", ((TextView) registration.findViewById(R.id.registration_confirmation_usertitle)).getText().toString());
        registration.findViewById(R.id.registration_confirmation_button).performClick();
        assertTrue(AppStart.runUntil(AppStart.shows(registration, R.id.registration_final_button), 30000));
        // 4 is the result code this test expects once the account is registered.
        assertEquals(4, shadowOf(registration).getResultCode());
        // The app now holds the new account's installation.
        assertFalse(Guest.isGuest());
        assertEquals(RegistrationManager.userName, RegistrationManager.getDbAdapter().getMobileRegistration().getUserName());
    }

    @Test
    public void invalidInputIsListedNotRegistered() throws Exception {
        Activity registration = open();
        // Counted before the empty submission so the assertion below can show that it sent no
        // check.
        int checks = java.util.Collections.frequency(new ArrayList<String>(Backend.start().calls), "SOAP checkUserRegistration");
        // An empty form is refused before anything is sent: every field is listed.
        registration.findViewById(R.id.registration_input_button).performClick();
        assertTrue(AppStart.runUntil(AppStart.shows(registration, R.id.registration_error_list), 10000));
        // An empty form lists nine rows, and more than one row selects the plural title.
        assertEquals(9, errors(registration).size());
        assertEquals(registration.getString(R.string.registration_error_title_plural),
                ((TextView) registration.findViewById(R.id.registration_error_title)).getText().toString());
        assertEquals(checks, java.util.Collections.frequency(new ArrayList<String>(Backend.start().calls), "SOAP checkUserRegistration"));
        // Back fetches a new captcha; the server refuses a used e-mail and a wrong captcha.
        registration.onBackPressed();
        assertTrue(AppStart.runUntil(AppStart.shows(registration, R.id.registration_input_button), 30000));
        // Prefixing "x" makes the captcha answer wrong; anna's address is already in use.
        fill(registration, "anna.huber@example.at", "x" + captcha());
        registration.findViewById(R.id.registration_input_button).performClick();
        assertTrue(AppStart.runUntil(AppStart.shows(registration, R.id.registration_error_list), 30000));
        List<String> errors = errors(registration);
        // The server's two refusals come in this order: the address in use, then the captcha.
        assertEquals(2, errors.size());
        assertTrue(errors.get(0).endsWith(registration.getString(R.string.reg_mail_in_use_message)));
        assertTrue(errors.get(1).startsWith(registration.getString(R.string.payment_reg_invalid_captcha)));
        assertTrue(Guest.isGuest());
    }

    @Test
    public void passwordAndNameRules() {
        // Letters with a digit or a special character pass; letters alone or digits alone do not.
        assertTrue(PasswordValidator.isStrongPassword("almrausch7"));
        assertTrue(PasswordValidator.isStrongPassword("ALMRAUSCH!"));
        assertFalse(PasswordValidator.isStrongPassword("almrausch"));
        assertFalse(PasswordValidator.isStrongPassword("12345678"));
        assertTrue(PasswordValidator.isStrongPassword("Übersee1")); // the first letter is of neither kind
        // A new UserRegistration is put in the static field that validateRegistration reads its
        // input from.
        RegistrationManager.sUserRegistration = new UserRegistration();
        UserRegistration user = RegistrationManager.sUserRegistration;
        user.title = "Frau";
        user.firstName = "L";
        user.lastName = "Gruber2";
        user.email = "lena@example";
        user.password = "Almrausch7";
        user.securityQuestion = "?";
        user.securityAnswer = "Hall";
        user.captchaAnswer = "12345";
        user.termsAccepted = true;
        // The argument is the re-entered password, so Almrausch8 against Almrausch7 gives
        // NONUNIQUE.
        assertFalse(PasswordValidator.validateRegistration("Almrausch8"));
        List<String> found = new ArrayList<String>();
        for (Object error : RegistrationManager.getInvalidItems()) {
            found.add(((ValidationError) error).getKey() + " " + ((ValidationError) error).getType());
        }
        // The items are expected in this order; the question "?" and the captcha 12345 give no
        // error.
        assertEquals(java.util.Arrays.asList("user.firstName SHORT", "user.lastName INVALID", "user.email INVALID",
                "user.password.reenter NONUNIQUE"), found);
        user.firstName = "Lena";
        user.lastName = "Gruber";
        user.email = "lena@example.at";
        assertTrue(PasswordValidator.validateRegistration("Almrausch7"));
        user.password = "Übersee1";
        // A password whose first letter is Ü also passes the full registration check once
        // re-entered the same.
        assertTrue(PasswordValidator.validateRegistration("Übersee1"));
    }
}
