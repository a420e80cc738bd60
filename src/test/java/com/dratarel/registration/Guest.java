package com.dratarel.registration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dratarel.common.model.PhoneRegistration;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.vpmpreis.AppStart;
import com.dratarel.vpmpreis.R;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The registration tests' user: a guest on the main screen who opens the login and fills its screens. */
public final class Guest {

    /** Starts the app, waits for the main screen and declines push messages. */
    public static Activity main() throws Exception {
        // A guest: no login of an earlier test in this JVM is left.
        RegistrationManager.clearCredentials();
        Activity main = AppStart.launch();
        assertTrue(AppStart.runUntil(AppStart.shows(main, R.id.image_center), 60000));
        for (Dialog push : new ArrayList<Dialog>(ShadowDialog.getShownDialogs())) {
            if (push.isShowing() && texts(push).contains(main.getString(R.string.push_msg_dlg_title))) {
                push.findViewById(R.id.dlg_simple_no).performClick();
            }
        }
        return main;
    }

    /** Whether the app holds no login: no credentials, or the anonymous ones. */
    public static boolean isGuest() {
        return !PhoneRegistration.isRegistered() || RegistrationManager.isAndroidUser();
    }

    /** The login screen, opened by the points button's "log in now?" question. */
    public static Login login(Activity main) throws Exception {
        view(main.getWindow().getDecorView(), main.getString(R.string.main_points)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_simple_yes).performClick();
        return (Login) next(main);
    }

    /** The activity the given one started last, created and resumed. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
    }

    /** Enters the credentials and presses the login button. */
    public static void submit(Login login, String user, String password, boolean acceptTerms) {
        ((EditText) login.findViewById(R.id.edit_usrname)).setText(user);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        if (acceptTerms != RegistrationManager.sUserRegistration.termsAccepted) {
            login.findViewById(R.id.registration_input_privacy).performClick();
        }
        login.findViewById(R.id.button_login).performClick();
    }

    /**
     * Logs in as anna until done holds. Once earlier logins in this JVM gave her three phones, the
     * phone chooser asks which one this is: the first.
     */
    public static void anna(Login login, BooleanSupplier done) throws Exception {
        submit(login, "anna.huber@example.at", "Bergkaese1", true);
        assertTrue(AppStart.runUntil(() -> done.getAsBoolean() || chooser() != null, 30000));
        if (chooser() != null) {
            Dialog chooser = chooser();
            ((RadioButton) chooser.findViewById(R.id.mobile_selector_rb1)).setChecked(true);
            chooser.findViewById(R.id.dlg_simple_yes).performClick();
            assertTrue(AppStart.runUntil(done, 30000));
        }
    }

    /** The phone chooser of the login, when it shows. */
    public static Dialog chooser() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.mobile_selector_rb1) != null ? dialog : null;
    }

    /** The view showing that text, or null. */
    public static View view(View view, String text) {
        return AppStart.withText(view, text);
    }

    /** The texts of the dialog shown last, or an empty list when it is gone. */
    public static ArrayList<String> dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? new ArrayList<String>() : texts(dialog);
    }

    private static ArrayList<String> texts(Dialog dialog) {
        return (ArrayList<String>) AppStart.texts(dialog.getWindow().getDecorView(), new ArrayList<String>());
    }
}
