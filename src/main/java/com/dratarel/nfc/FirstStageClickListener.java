/*
 * Opens FillData with request code 5, which FirstStage's onActivityResult checks for result 12.
 */
package com.dratarel.nfc;

import android.content.Intent;
import android.view.View;

/** Class is <b>Immutable</b>. */
final class FirstStageClickListener implements View.OnClickListener {
	final FirstStage stage;

	FirstStageClickListener(FirstStage stage) {
		this.stage = stage;
	}

	@Override
	public final void onClick(View v) {
		final Intent intent = new Intent(stage, FillData.class);
		stage.startActivityForResult(intent, 5);
	}
}
