/*
 * Shows the help screen. The HTML help string is rendered into a spannable text view. The
 * mobile-payment text is filled only if the layout contains that view. The mail button shows the
 * support address and passes it to HelpMailListener.
 */
package com.dratarel.common;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import com.dratarel.common.model.SessionState;
import com.dratarel.vpmpreis.R;

public class Help extends VpActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!SessionState.isActive()) { getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE); return; }
		setContentView(R.layout.act_help);

		TextView helpText = (TextView) this.findViewById(R.id.text_help);

		// render the HTML help text
		CharSequence text = Html.fromHtml(this.getResources().getString(R.string.help_content));
		helpText.setText(text, TextView.BufferType.SPANNABLE);

		TextView mPaymentHelpText = (TextView) this.findViewById(R.id.mobile_payment_questions_text);
		// findViewById returns null when act_help lacks this view, in which case the payment text
		// is skipped.
		if(mPaymentHelpText != null) {
			mPaymentHelpText.setText(Html.fromHtml(this
					.getString(R.string.mobile_payment_questions_text)));
		}
		
		String email = this.getString(R.string.info_mail);
	    Button emailButton = (Button)findViewById(R.id.btn_help_mail);
	    emailButton.setText(email);
	    emailButton.setOnClickListener(new HelpMailListener(this, email));
	}
	
	@Override
	protected final void applyTitle() {
		super.setTitleRes(R.string.header_um_help);
	}
}
