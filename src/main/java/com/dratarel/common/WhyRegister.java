/*
 * Shows a help text about registering, and picks the PIN-manager variant when the launching intent
 * carries for_pin_manager set to true. Without a valid session it clears the fragment back stack
 * and returns before setting any layout.
 */
package com.dratarel.common;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.widget.TextView;

import com.dratarel.common.model.SessionState;
import com.dratarel.vpmpreis.R;

public class WhyRegister extends VpActivity {
	@Override
	protected final void applyTitle() {
		super.setTitleRes(R.string.settings_why_register);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		if (!SessionState.isSessionValid()) {
            FragmentManager fm = getSupportFragmentManager();
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			return;
		}
		setContentView(R.layout.act_why_register); 
		TextView helpTextView = (TextView) findViewById(R.id.text_help);
		// A missing extra defaults to false and selects the general text; either text is parsed as
		// HTML.
		boolean forPinManager = getIntent().getBooleanExtra("for_pin_manager", false);
		helpTextView.setText(Html.fromHtml(forPinManager ? getString(R.string.pm_why_content) : getString(R.string.why_content)));
	}
}
