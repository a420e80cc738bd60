/*
 * Reuses the act_help layout but hides its text views and buttons and shows its web view instead,
 * which loads a bundled HTML help page from the app's assets. The payment help page is chosen only
 * when the stored paymentActivation preference equals PAYMENT_OK. A missing or any other value
 * loads the plain page.
 */
package com.dratarel.common;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.dratarel.common.model.AppPreferences;
import com.dratarel.common.model.SessionState;
import com.dratarel.vpmpreis.R;

public class HelpComic extends VpActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!SessionState.isActive()) { getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE); return; }
		setContentView(R.layout.act_help);

		TextView helpText = (TextView) this.findViewById(R.id.text_help);
		helpText.setVisibility(View.GONE);

		TextView mPaymentHelpText = (TextView) this.findViewById(R.id.mobile_payment_questions_text);
		// These views are used without null checks, so act_help must contain each of them, or a
		// NullPointerException is thrown.
		mPaymentHelpText.setVisibility(View.GONE);

		Button faqButton = (Button) this.findViewById(R.id.mobile_payment_questions_faq);
		faqButton.setVisibility(View.GONE);
		this.findViewById(R.id.btn_help_mail).setVisibility(View.GONE);

		WebView webView = (WebView) this.findViewById(R.id.web_help);
		webView.setVisibility(View.VISIBLE);

		String mPaymentActivation = AppPreferences.getString2(this, "paymentActivation");
		// The null check comes first, so an unset preference falls through to the plain page
		// rather than throwing.
		if (mPaymentActivation != null && mPaymentActivation.equals("PAYMENT_OK")) {
			webView.loadUrl("file:///android_asset/help/index_de_payment.html");
		} else {
			webView.loadUrl("file:///android_asset/help/index_de.html");
		}
		webView.requestLayout();
	}

	@Override
	protected final void applyTitle() {
		super.setTitleRes(R.string.super_menu_help);
	}
}
