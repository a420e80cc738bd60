/*
 * Clickable span over the terms phrase of the agreement text.
 */
package com.dratarel.registration;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dratarel.common.CommonWebView;
import com.dratarel.vpmpreis.R;

final class TermsSpan extends ClickableSpan {
    final Login login;
    final String policyUrl;
    final String termsUrl;

    TermsSpan(Login login, String policyUrl, String termsUrl) {
        this.login = login;
        this.policyUrl = policyUrl;
        this.termsUrl = termsUrl;
    }

    @Override
    public final void onClick(View view) {
        Intent i = new Intent(login, CommonWebView.class);
        i.putExtra("title", login.getString(R.string.reg_user_agreement_header));
        // The user agreement header goes in as "title" and the terms URL as "url" for
        // CommonWebView.
        i.putExtra("url", termsUrl);
        login.startActivity(i);
    }
}
