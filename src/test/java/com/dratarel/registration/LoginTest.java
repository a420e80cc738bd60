/*
 * Drives the app's login with the Guest helpers against the Backend, whose recorded SOAP call
 * names the tests count to tell whether a login registered a new phone. Each test starts as a
 * guest on the main screen, opens the login, submits credentials, then waits with
 * AppStart.runUntil until the login screen finishes or the phone chooser shows. anna's registered
 * phones and the static RegistrationManager state carry over from test to test in this JVM. For
 * that reason the tests accept the chooser as a possible outcome and compare call counts taken
 * before and after a login, never absolute counts.
 */
package com.dratarel.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.RadioButton;

import com.dratarel.backend.Backend;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.registration.payment.LoginWithPayment;
import com.dratarel.vpmpreis.AppStart;
import com.dratarel.vpmpreis.R;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Logging in with a portal account: the phone is registered to it (at most three) and the app gets its credentials.
 * anna's phones outlive a test in this JVM; JUnit's fixed order (by name hash) runs aFourthPhone... last.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The backend call whose count rises by one when a login registers a phone that anna does not
     * have yet.
     */
    private static final String DEVICE = "SOAP registerMobileDeviceForRegisteredUser";

    /**
     * Counts one call name in the Backend's recorded calls, holding the list's lock so a call
     * recorded while the app runs cannot change the list mid-count; the result only means
     * something as a difference between two readings.
     */
    private static int count(String call) throws Exception {
        List<String> calls = Backend.start().calls;
        synchronized (calls) {
            return Collections.frequency(calls, call);
        }
    }

    /**
     * True while the latest dialog is showing and has the first phone radio button, the end
     * condition every wait here accepts besides a finished login.
     */
    private static boolean chooserShows() {
        return Guest.chooser() != null;
    }

    @Test
    public void loginRegistersThisPhoneAndStoresTheAccountsCredentials() throws Exception {
        Activity main = Guest.main();
        assertTrue(Guest.isGuest());
        Login login = Guest.login(main);
        // Both counts are taken before submitting, so the assertions below hold whatever earlier
        // tests in this JVM already sent.
        int devices = count(DEVICE);
        int installations = count("SOAP registerMobileApplicationForRegisteredUser");
        Guest.submit(login, "anna.huber@example.at", "Bergkaese1", true);
        assertTrue(AppStart.runUntil(() -> login.isFinishing() || chooserShows(), 30000));
        if (chooserShows()) {
            // Earlier logins in this JVM already gave anna three phones: one of them is reused.
            ((RadioButton) Guest.chooser().findViewById(R.id.mobile_selector_rb1)).setChecked(true);
            Guest.chooser().findViewById(R.id.dlg_simple_yes).performClick();
            assertTrue(AppStart.runUntil(login::isFinishing, 30000));
        } else {
            // Only a login without the chooser adds a phone; when the chooser showed, an existing
            // phone was reused, so the device count is asserted only in this branch.
            assertEquals(devices + 1, count(DEVICE));
        }
        // In both branches the app installation is registered exactly once.
        assertEquals(installations + 1, count("SOAP registerMobileApplicationForRegisteredUser"));
        // 27 is the result code this test expects a successful login screen to hand back.
        assertEquals(27, shadowOf(login).getResultCode());
        assertFalse(Guest.isGuest());
        // The user name the manager now holds must be the same as the one stored in the local
        // registration database.
        assertEquals(RegistrationManager.userName,
                RegistrationManager.getDbAdapter().getMobileRegistration().getUserName());
    }

    @Test
    public void aFourthPhoneMustReplaceOneOfTheThree() throws Exception {
        Login login = Guest.login(Guest.main());
        for (int phone = 0; ; phone++) {
            // Each round is another phone of anna's, until she has three.
            AppPreferences.setString(login, "device_imei", "phone-" + phone + "-" + System.nanoTime());
            Guest.submit(login, "anna.huber@example.at", "Bergkaese1", true);
            // login is reassigned below, so the lambda gets this effectively final copy of the
            // screen being waited on.
            Login current = login;
            assertTrue(AppStart.runUntil(() -> current.isFinishing() || chooserShows(), 30000));
            if (chooserShows()) {
                break;
            }
            // Traced from no earlier phones: rounds 0, 1 and 2 register three phones and pass,
            // while round 3 must show the chooser, because reaching here with phone 3 fails.
            assertTrue(phone < 3);
            // A finished login screen cannot be submitted again, so each further round builds a
            // new one directly.
            login = Robolectric.buildActivity(LoginWithPayment.class).setup().get();
        }
        Dialog chooser = Guest.chooser();
        assertTrue(Guest.dialog().contains(login.getString(R.string.mobile_selector_overwrite)));
        // Counted after the chooser is showing, so the comparison below covers only the
        // replacement.
        int devices = count(DEVICE);
        chooser.findViewById(R.id.dlg_simple_yes).performClick(); // nothing chosen: the dialog stays
        assertTrue(chooser.isShowing());
        ((RadioButton) chooser.findViewById(R.id.mobile_selector_rb3)).setChecked(true);
        chooser.findViewById(R.id.dlg_simple_yes).performClick();
        Login current = login;
        assertTrue(AppStart.runUntil(current::isFinishing, 30000));
        // Overwriting the third phone sends no new device registration, so the count is unchanged.
        assertEquals(devices, count(DEVICE));
        assertFalse(Guest.isGuest());
    }

    @Test
    public void aLoginAfterATermsRefusalGoesThrough() throws Exception {
        Login login = Guest.login(Guest.main());
        // A submission with the terms refused is stopped and leaves the screen usable, so the
        // second submit, with the terms accepted, runs on the same screen.
        Guest.submit(login, "anna.huber@example.at", "Bergkaese1", false);
        Guest.submit(login, "anna.huber@example.at", "Bergkaese1", true);
        assertTrue(AppStart.runUntil(() -> login.isFinishing() || chooserShows(), 30000));
        assertFalse(chooserShows());
        assertFalse(Guest.isGuest());
    }

    @Test
    public void theSamePhoneLogsInAgainWithoutANewRegistration() throws Exception {
        Login login = Guest.login(Guest.main());
        Guest.submit(login, "anna.huber@example.at", "Bergkaese1", true);
        // The first login must finish without the chooser, which means this phone becomes one of
        // anna's.
        assertTrue(AppStart.runUntil(login::isFinishing, 30000));
        int devices = count(DEVICE);
        // A fresh login screen with the same device id, so the second login is made from a phone
        // the backend already knows.
        Login again = Robolectric.buildActivity(LoginWithPayment.class).setup().get();
        Guest.submit(again, "anna.huber@example.at", "Bergkaese1", true);
        assertTrue(AppStart.runUntil(() -> again.isFinishing() || chooserShows(), 30000));
        assertFalse(chooserShows());
        // No device registration is sent for the known phone.
        assertEquals(devices, count(DEVICE));
    }

    @Test
    public void refusedLoginsSayWhy() throws Exception {
        Login login = Guest.login(Guest.main());
        // Empty fields and refused terms are checked on the device, so their messages are read at
        // once; the wrong password and the unknown user need the server's answer, so those are
        // waited for.
        Guest.submit(login, "", "", true);
        assertTrue(Guest.dialog().contains("Benutzername/ E-Mail oder Passwort sind leer!"));
        Guest.submit(login, "anna.huber@example.at", "Bergkaese1", false);
        assertTrue(Guest.dialog().contains(login.getString(R.string.error_message_special_terms)));
        Guest.submit(login, "anna.huber@example.at", "Bergkaese2", true);
        assertTrue(AppStart.runUntil(() -> Guest.dialog().contains(login.getString(R.string.error_incorrect_password)), 30000));
        Guest.submit(login, "max.muster@example.at", "Gipfelkreuz2", true);
        assertTrue(AppStart.runUntil(() -> Guest.dialog().contains(login.getString(R.string.error_unknown_user)), 30000));
        // After every refusal the login screen stays open and the app still holds no login.
        assertFalse(login.isFinishing());
        assertTrue(Guest.isGuest());
    }
}
