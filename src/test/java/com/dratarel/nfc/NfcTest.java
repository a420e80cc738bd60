/*
 * Walks through the NFC payment screens. An NDEF text intent from the till starts FirstStage,
 * which leads to FillData with the till's TAN filled in, and a valid PIN and TAN then start
 * ThirdStage. ThirdStage's NDEF message carries the code the phone pushes, and later till intents
 * saying NACK or ACK decide whether its done view shows. The TAN and PIN live in the static
 * PaymentModel, which the micro-payment test fills first and then expects cleared.
 */
package com.dratarel.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.EditText;

import com.dratarel.nfc.ndef.NdefHelper;
import com.dratarel.payment.Shopper;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.vpmpreis.R;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Paying by NFC: the till sends a TAN, the user adds the PIN, the phone pushes the authorized code, the till acknowledges. */
@RunWith(RobolectricTestRunner.class)
public class NfcTest {

    /**
     * Builds the intent a till tag delivers: NDEF_DISCOVERED with one message that holds one
     * English text record.
     */
    private static Intent fromTill(String text) {
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
                new NdefMessage[] {new NdefMessage(NdefHelper.createTextRecord(text, Locale.ENGLISH))});
    }

    /**
     * Types both values and presses OK; validation problems show up as toasts.
     */
    private static void fill(FillData fill, String pin, String tan) {
        ((EditText) fill.findViewById(R.id.pin_edit)).setText(pin);
        ((EditText) fill.findViewById(R.id.tan_edit)).setText(tan);
        fill.findViewById(R.id.button_ok).performClick();
    }

    @Test
    public void theTillsTanIsPaidWithAFourDigitPinAndAcknowledged() throws Exception {
        Shopper.start();
        FirstStage first = Robolectric.buildActivity(FirstStage.class, fromTill("42")).setup().get();
        FillData data = Shopper.follow(first, FillData.class);
        // The TAN from the till's record is filled in already.
        assertEquals("42", ((EditText) data.findViewById(R.id.tan_edit)).getText().toString());

        // A three-digit PIN is rejected first. A one-digit TAN with a valid PIN then gets the TAN
        // warning, and neither attempt starts the next screen.
        fill(data, "123", "42");
        assertEquals(data.getString(R.string.pin_length_warn), ShadowToast.getTextOfLatestToast());
        fill(data, "1234", "4");
        assertEquals(data.getString(R.string.tan_length_warn), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(data).getNextStartedActivity());

        // A four-digit PIN and a two-digit TAN pass, and the intent they start builds ThirdStage.
        fill(data, "1234", "42");
        ActivityController<ThirdStage> third = Robolectric.buildActivity(ThirdStage.class,
                shadowOf(data).getNextStartedActivity()).setup();
        // The pushed text is read back from the first record of the message ThirdStage creates.
        String pushed = NdefHelper.extractText(third.get().createNdefMessage(null).getRecords()[0].toByteArray());
        // The in-store code ("2", rotation, ten digits, check digit) of the uid with TAN and PIN.
        assertTrue(pushed, pushed.matches("2[1-9][0-9]{11}"));
        assertEquals("42", PaymentModel.getTan());
        assertFalse(third.get().findViewById(R.id.buttonContinue).isShown()); // FirstStage's button

        // NACK leaves the done view gone; only ACK shows it.
        third.newIntent(fromTill("NACK"));
        assertEquals(View.GONE, third.get().findViewById(R.id.nfc_done).getVisibility());
        third.newIntent(fromTill("ACK"));
        assertEquals(View.VISIBLE, third.get().findViewById(R.id.nfc_done).getVisibility());
    }

    @Test
    public void aMicroPaymentNeedsNoPin() throws Exception {
        Shopper.start();
        // TAN and PIN are stored beforehand so the test can see them cleared.
        PaymentModel.setTanPin("12", "3456");
        FirstStage first = Robolectric.buildActivity(FirstStage.class, fromTill("MICRO_PAYMENT")).setup().get();
        // A MICRO_PAYMENT message makes FirstStage finish at once with result code 12, without
        // asking for a PIN.
        assertTrue(first.isFinishing());
        assertEquals(12, shadowOf(first).getResultCode());
        assertTrue(!PaymentModel.hasTanAndPin());
    }
}
