/*
 * Registers anna for payment from start to end and checks the validation rules behind the form.
 * The first test logs anna in, opens the form the way PaymentInfo does, and goes through the
 * device's checks and the server's bank check. It then confirms the SEPA mandate and enters the
 * two security codes. The second test calls RegistrationModel.validate and CheckDigitValidator
 * directly on a CustomerData placed in the static RegistrationModel.regOptions. Backend calls are
 * counted by name to prove that a step sent nothing.
 */
package com.dratarel.registration.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dratarel.backend.Backend;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.registration.Guest;
import com.dratarel.registration.Login;
import com.dratarel.registration.model.CustomerData;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.registration.model.RegistrationModel;
import com.dratarel.registration.model.ValidationError;
import com.dratarel.registration.payment.CheckDigitValidator;
import com.dratarel.registration.payment.PaymentInfo;
import com.dratarel.vpmpreis.AppStart;
import com.dratarel.vpmpreis.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Registering for payment (direct debit with SEPA mandate) and entering the security codes afterwards. */
@RunWith(RobolectricTestRunner.class)
public class PaymentRegistrationActivityTest {

    /**
     * Opens the list dialog behind a button and runs the main looper so the dialog exists before
     * its item is clicked by index.
     */
    private static void pick(Activity activity, int button, int item) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Counts on a copy of the recorded calls and wraps the checked exception of Backend.start, so
     * it can be used inside the BooleanSupplier lambdas given to runUntil.
     */
    private static int calls(String call) {
        try {
            return Collections.frequency(new ArrayList<String>(Backend.start().calls), call);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The payment form of anna, logged in, opened from the payment info as a store's payment detail opens it. */
    private static Activity form() throws Exception {
        Login login = Guest.login(Guest.main());
        // Waits until the login screen finishes, answering the phone chooser with the first phone
        // if it shows.
        Guest.anna(login, login::isFinishing);
        Activity info = Robolectric.buildActivity(PaymentInfo.class).setup().get();
        // This button on the payment info screen starts the payment form, which Guest.next then
        // builds from the started intent.
        info.findViewById(R.id.faq_comic_btn).performClick();
        Activity form = Guest.next(info);
        // The continue button shows once the form has loaded, so the fields are filled only after
        // this wait.
        assertTrue(AppStart.runUntil(AppStart.shows(form, R.id.button_continue), 30000));
        return form;
    }

    /** Fills the form, checks it with the server and confirms it with the SEPA mandate. */
    private static Activity registered() throws Exception {
        Activity form = form();
        // A second form on its error page, re-created by the system (turned, say): that page still leads back.
        ActivityController<PaymentRegistrationActivity> turned = Robolectric.buildActivity(PaymentRegistrationActivity.class, form.getIntent()).setup();
        assertTrue(AppStart.runUntil(AppStart.shows(turned.get(), R.id.button_continue), 30000));
        turned.get().findViewById(R.id.button_continue).performClick();
        assertTrue(AppStart.runUntil(AppStart.shows(turned.get(), R.id.registration_error_list), 30000));
        // Re-creating the activity while its error list shows is the case under test: the error
        // page's button must still lead back to the form.
        turned.recreate();
        turned.get().findViewById(R.id.registration_error_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppStart.shows(turned.get(), R.id.button_continue).getAsBoolean());
        // The second form is torn down so that only the first one takes part in the rest of the
        // registration.
        turned.pause().stop().destroy();
        pick(form, R.id.button_title, 1);
        type(form, R.id.edit_first_name, "Anna");
        type(form, R.id.edit_last_name, "Huber");
        type(form, R.id.edit_street, "Museumstraße");
        type(form, R.id.edit_streetno, "34");
        type(form, R.id.edit_postal_code, "80331");
        type(form, R.id.edit_city, "München");
        pick(form, R.id.button_nationality, 1);
        // The check-digit test below accepts this id as valid.
        type(form, R.id.edit_personalId, "L01X00T471");
        type(form, R.id.edit_birthday, "1985-03-07");
        type(form, R.id.edit_phone, "+491701234567");
        type(form, R.id.edit_account_number, "1234567");
        type(form, R.id.edit_bank_number, "99999");
        type(form, R.id.edit_pin, "2580");
        type(form, R.id.edit_reenter_pin, "2580");
        form.findViewById(R.id.image_privacy).performClick();
        form.findViewById(R.id.button_continue).performClick();
        // A birthday not written as dd.MM.yyyy is listed as missing before anything is sent.
        assertTrue(AppStart.runUntil(AppStart.shows(form, R.id.registration_error_list), 30000));
        // Each row reads as field title, ": ", a bullet and the error type, as
        // RegistrationActivityTest.errors joins them; only the birthday is wrong, so exactly one
        // row is listed.
        assertEquals(List.of(form.getString(R.string.payment_reg_invalid_birthdate) + ": \u2022 "
                + form.getString(R.string.payment_reg_invalid_type_empty)), RegistrationActivityTest.errors(form));
        // Back leaves the error page; idling the looper lets the form show again before it is
        // typed into.
        form.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        type(form, R.id.edit_birthday, "07.03.1985");
        form.findViewById(R.id.button_continue).performClick();
        // The server knows no such bank: its check is listed; back on the form the input is kept.
        assertTrue(AppStart.runUntil(AppStart.shows(form, R.id.registration_error_list), 30000));
        assertEquals(List.of(form.getString(R.string.payment_reg_invalid_bank) + ": \u2022 "
                + form.getString(R.string.payment_reg_invalid_type_unknown)), RegistrationActivityTest.errors(form));
        form.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The account number survives the server's refusal.
        assertEquals("1234567", ((EditText) form.findViewById(R.id.edit_account_number)).getText().toString());
        type(form, R.id.edit_bank_number, "20503");
        form.findViewById(R.id.button_continue).performClick();
        assertTrue(AppStart.runUntil(AppStart.shows(form, R.id.sepa_checkbox), 30000));
        assertEquals("SPIHAT22XXX", ((TextView) form.findViewById(R.id.cfm_bic)).getText().toString());
        // The IBAN is AT, two check digits, bank 20503 and the account zero-padded to eleven
        // digits: 1234567 becomes 00001234567, giving 2050300001234567.
        assertTrue(((TextView) form.findViewById(R.id.cfm_iban)).getText().toString().matches("AT\\d\\d2050300001234567"));
        // Without the SEPA mandate nothing is registered.
        int registrations = calls("SOAP registerUserPayment");
        form.findViewById(R.id.button_confirm).performClick();
        // The confirm press without the mandate sent no registerUserPayment call.
        assertEquals(registrations, calls("SOAP registerUserPayment"));
        form.findViewById(R.id.sepa_checkbox).performClick();
        form.findViewById(R.id.button_confirm).performClick();
        // The done button shows only after the registration with the mandate has gone through.
        assertTrue(AppStart.runUntil(AppStart.shows(form, R.id.reg_done_button), 30000));
        return form;
    }

    /** One test: the registration is anna's account's, and the form is only for a user not registered yet. */
    @Test
    public void paymentIsRegisteredWithTheSepaMandateThenTheSecurityCodesAreSavedAndCommitted() throws Exception {
        Activity form = registered();
        // 34 is the result code this test expects the form to set after a successful registration.
        assertEquals(34, shadowOf(form).getResultCode());
        assertEquals("ENABLED", PaymentModel.paymentStateUser);
        assertEquals("ACTIVATE_PAYMENT", AppPreferences.getString2(form, "paymentActivation"));
        form.findViewById(R.id.reg_done_button).performClick();
        assertTrue(form.isFinishing());

        // As the main screen's "enter the security codes?" question does.
        Activity codes = Robolectric.buildActivity(SecurityCodesActivity.class).setup().get();
        // Both code fields reuse one layout, so each hidden_pin is looked up inside its own
        // container.
        EditText sms = (EditText) codes.findViewById(R.id.pin_container1).findViewById(R.id.hidden_pin);
        EditText account = (EditText) codes.findViewById(R.id.pin_container2).findViewById(R.id.hidden_pin);
        // Three digits are refused on the device with the empty code message.
        sms.setText("481");
        codes.findViewById(R.id.security_code_btn_sms_save).performClick();
        assertTrue(Guest.dialog().contains(codes.getString(R.string.empty_security_code)));
        // The message dialog is dismissed so that the later Guest.dialog checks do not see it.
        ShadowDialog.getLatestDialog().dismiss();
        sms.setText("4817");
        codes.findViewById(R.id.security_code_btn_sms_save).performClick();
        // Waits until the SMS code has been sent and the connecting dialog is gone, so the account
        // code is not saved while the first request is still running.
        assertTrue(AppStart.runUntil(() -> calls("SOAP savePaymentSecureCodes") > 0 && !Guest.dialog().contains(
                codes.getString(R.string.progress_title_connecting)), 30000));
        account.setText("9302");
        codes.findViewById(R.id.security_code_btn_account_save).performClick();
        assertTrue(AppStart.runUntil(() -> Guest.dialog().contains(codes.getString(R.string.secure_codes_success_message)), 30000));
        // Once both codes are saved, the activation state moves on and the SMS code is stored.
        assertEquals("PAYMENT_OK", AppPreferences.getString2(codes, "paymentActivation"));
        assertEquals("4817", AppPreferences.getString2(codes, "code_sms"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_simple_yes).performClick();
        assertTrue(codes.isFinishing());
    }

    /** The invalid items RegistrationModel.validate finds in the form, as "key TYPE". */
    private static List<String> errors(String reenteredPin) {
        // The re-entered PIN is passed in because validate compares it with the form's PIN; a null
        // list of invalid items counts as no errors.
        List<String> found = new ArrayList<String>();
        RegistrationModel.validate(reenteredPin);
        for (Object error : RegistrationManager.getInvalidItems() == null ? List.of() : RegistrationManager.getInvalidItems()) {
            found.add(((ValidationError) error).getKey() + " " + ((ValidationError) error).getType());
        }
        return found;
    }

    @Test
    public void paymentFormRules() throws Exception {
        // Assigning a new CustomerData to the static regOptions puts the values below in front of
        // validate; the setters are used as they stand.
        Guest.main(); // the brand decides whether the personal id is checked
        RegistrationModel.regOptions = new CustomerData();
        CustomerData form = RegistrationModel.regOptions;
        form.setSalutation("Frau");
        form.setZipCode("Anna");
        form.setCity("Huber");
        form.setCountry("Museumstraße");
        form.setEmail("34");
        form.setPhone("München");
        // 8033 here gives user.zip SHORT, and the 80331 set below clears it.
        form.setMobile("8033");
        form.setAltPhone("DE");
        form.setAlternateEmail("1");
        form.setBirthDate("07.03.1985");
        // This phone value gives user.phoneNumber INVALID, and the +491701234567 set below clears
        // it.
        form.setPhonePrefix("+431701234");
        form.setAddressLine3("1234567");
        form.setAddressLine2("20503");
        form.setSecondaryPhone("L01X00T471");
        form.setVerified(true);
        // A three-digit PIN gives payment.userPin SHORT.
        form.setMiddleName("258");
        assertEquals(List.of("user.zip SHORT", "user.phoneNumber INVALID", "payment.userPin SHORT"), errors("258"));
        form.setMobile("80331");
        form.setPhonePrefix("+491701234567");
        // Too easy: one digit, pairs, runs, two digits only, the birthday.
        for (String pin : new String[] {"7777", "1122", "3456", "6543", "1211", "0703", "1985"}) {
            form.setMiddleName(pin);
            // The PIN is the assertion's message, so a failure names the PIN that passed.
            assertEquals(pin, List.of("payment.userPin EASY"), errors(pin));
        }
        form.setMiddleName("2580");
        // The re-entered 2581 differs from 2580, which is reported as INVALID rather than too
        // easy.
        assertEquals(List.of("payment.userPin INVALID"), errors("2581"));
        assertEquals(List.of(), errors("2580"));
        // A birthday only 17 years back is refused; in any year Y the date becomes 07.03.(Y-17).
        form.setBirthDate("07.03." + (java.time.Year.now().getValue() - 17));
        assertEquals(List.of("user.birthday INVALID"), errors("2580"));

        CheckDigitValidator id = new CheckDigitValidator();
        // Both accepted id forms pass; a changed last digit, a letter in last place, ten plain
        // digits and an eight-character id are refused.
        assertTrue(id.isValid("L01X00T471"));
        assertTrue(id.isValid("1220001297D"));
        assertFalse(id.isValid("L01X00T472"));
        assertFalse(id.isValid("L01X00T47A"));
        assertFalse(id.isValid("1234567890"));
        assertFalse(id.isValid("L01X00T4"));
    }
}
