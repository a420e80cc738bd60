/*
 * Shows the result of the NFC exchange from the static NdefHelper.NfcResult flag, which FirstStage
 * resets to false when it is created. It reuses FirstStage's layout and changes only the info
 * text.
 */
package com.dratarel.nfc;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.nfc.ndef.NdefHelper;
import com.dratarel.vpmpreis.R;

public class NfcResult extends VpActivity {

	@Override
	protected final void applyTitle() {
		super.setTitleRes(R.string.header_sm_scanfirstactvt);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!SessionState.isActive()) {
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			finish();
			return;
		}
		setContentView(R.layout.act_nfc_firststage);
		final TextView infoText = (TextView) findViewById(R.id.textInfo);
		{
			// The flag is read once, in onCreate; a later change to it does not update the text.
			if (NdefHelper.NfcResult) {
				infoText.setText(R.string.nfc_finished_ok);
			} else {
				infoText.setText(R.string.nfc_failed_send_data);
			}
		}
	}
}
