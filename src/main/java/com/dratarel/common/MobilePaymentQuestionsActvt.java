/*
 * Shows the mobile-payment questions screen: a FAQ button wired to FaqClickListener and an HTML
 * text whose links can be tapped. An inactive session clears the back stack before any layout is
 * set.
 */
package com.dratarel.common;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import com.dratarel.common.model.SessionState;
import com.dratarel.vpmpreis.R;

public class MobilePaymentQuestionsActvt extends VpActivity {

	@Override
	protected final void applyTitle() {
		this.setTitleRes(R.string.mobile_payment_questions_header);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!SessionState.isActive()) { getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE); return; }

		setContentView(R.layout.mobile_payment_questions);

		Button faqButton = (Button)findViewById(R.id.mobile_payment_questions_faq);
		faqButton.setOnClickListener(new FaqClickListener(this));

		TextView mPaymentText = (TextView) this.findViewById(R.id.mobile_payment_questions_text);
		mPaymentText.setText(Html.fromHtml(this.getString(R.string.mobile_payment_questions_text)));
		// Html.fromHtml only creates the link spans. LinkMovementMethod is what makes them respond
		// to taps.
		mPaymentText.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
