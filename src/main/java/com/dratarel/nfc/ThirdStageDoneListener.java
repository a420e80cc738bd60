/*
 * Clears TAN and PIN and finishes ThirdStage with result 12, so FillData and then FirstStage close
 * in turn.
 */
package com.dratarel.nfc;

import android.view.View;

import com.dratarel.payment.engine.PaymentModel;

/** Class is <b>Immutable</b>. */
final class ThirdStageDoneListener implements View.OnClickListener {
	final ThirdStage stage;

	ThirdStageDoneListener(ThirdStage stage) {
		this.stage = stage;
	}

	@Override
	public final void onClick(View v) {
		stage.setResult(12);
		PaymentModel.setTanPin("", "");
		stage.finish();
	}
}
