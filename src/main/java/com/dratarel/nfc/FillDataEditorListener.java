/*
 * Handles the Done key on the PIN field: it checks the lengths of both fields, stores TAN and PIN,
 * and starts ThirdStage for result code 38.
 */
package com.dratarel.nfc;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.vpmpreis.R;

import android.content.Intent;

/** Class is <b>Immutable</b>. */
final class FillDataEditorListener implements OnEditorActionListener {
	final FillData fillData;

	FillDataEditorListener(FillData fillData) {
		this.fillData = fillData;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean result = false;
		// Only the Done action is handled here; every other action returns false so the framework
		// treats it as usual.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			final EditText editPinText = (EditText) fillData.findViewById(R.id.pin_edit);
			final String pin = editPinText.getText().toString();
			final EditText editTanText = (EditText) fillData.findViewById(R.id.tan_edit);
			final String tan = editTanText.getText().toString();
			boolean doSend = false;
			// Only the length in chars is checked, not the content: "1234" passes and "123" shows
			// the PIN warning, with nothing stored or started. The PIN is checked first, so when
			// both fields are wrong only the PIN warning appears.
			if (pin.length() != 4) {
				fillData.showToast(R.string.pin_length_warn);
			} else if (tan.length() != 2) {
				fillData.showToast(R.string.tan_length_warn);
			} else {
				PaymentModel.setTanPin(tan, pin);
				doSend = true;
			}
			if (doSend) {
				final Intent intent = new Intent(fillData, ThirdStage.class);
				fillData.startActivityForResult(intent, 38);
			}
			// True is returned even when a check failed, so the Done action always counts as
			// consumed.
			result = true;
		}
		return result;
	}
}
