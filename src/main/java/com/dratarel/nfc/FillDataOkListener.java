/*
 * Runs the same checks as the Done key when OK is clicked: a PIN of exactly 4 chars, then a TAN of
 * exactly 2.
 */
package com.dratarel.nfc;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.vpmpreis.R;

/** Class is <b>Immutable</b>. */
final class FillDataOkListener implements View.OnClickListener {
	final FillData fillData;

	FillDataOkListener(FillData fillData) {
		this.fillData = fillData;
	}

	@Override
	public final void onClick(View v) {
		final EditText pinText = (EditText) fillData.findViewById(R.id.pin_edit);
		final String pin = pinText.getText().toString();
		final EditText tanText = (EditText) fillData.findViewById(R.id.tan_edit);
		final String tan = tanText.getText().toString();

		boolean doSend = false;
		if (pin.length() != 4) {
			fillData.showToast(R.string.pin_length_warn);
		} else if (tan.length() != 2) {
			fillData.showToast(R.string.tan_length_warn);
		} else {
			// Reached only when both lengths match, e.g. PIN "1234" and TAN "07". Otherwise one
			// toast is shown and PaymentModel is not changed.
			PaymentModel.setTanPin(tan, pin);
			doSend = true;
		}
		if (doSend) {
			final Intent intent = new Intent(fillData, ThirdStage.class);
			fillData.startActivityForResult(intent, 38);
		}
	}
};
