/*
 * Collects a PIN and a TAN before the push stage. On create it closes itself when no session is
 * active, pre-fills the TAN field from PaymentModel, and wires the OK button and the PIN field's
 * Done key to listeners. Those listeners check both lengths, store the values with
 * PaymentModel.setTanPin and start ThirdStage with request code 38. Result code 12 flows back up:
 * a 12 from ThirdStage, or a back press, makes this screen finish with 12 for its caller.
 */
package com.dratarel.nfc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.vpmpreis.R;

public class FillData extends VpActivity {
	private static final String LOG_TAG = "FillData";

	@Override
	protected final void applyTitle() {
		super.setTitleRes(R.string.pin_enter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 38 with result 12 is passed on; any other result leaves this screen open,
		// so the user can enter the values again.
		if (requestCode == 38 && resultCode == 12) {
			setResult(12);
			finish();
		}

	}

	@Override
	public void onBackPressed() {
		setResult(12);
		finish();
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no active session, the fragment back stack is cleared and the activity closes
		// before a layout is set, so none of the view lookups below run.
		if (!SessionState.isActive()) {
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			finish();
			return;
		}
		setContentView(R.layout.act_nfc_filldata);
		final Button button_ok = (Button) findViewById(R.id.button_ok);
		button_ok.setOnClickListener(new FillDataOkListener(this));

		final EditText edit_pin = (EditText) findViewById(R.id.pin_edit);
		edit_pin.setOnEditorActionListener(new FillDataEditorListener(this));

		final EditText edit_tan = (EditText) findViewById(R.id.tan_edit);
		// The TAN may already have been set by FirstStage from a received tag; toString is called
		// on getTan() directly, so a null from it would throw here.
		final String tanString = PaymentModel.getTan().toString();
		edit_tan.setText(tanString);
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit_pin.getWindowToken(), 0);
	}
}
