/*
 * Clickable span over the privacy phrase of the agreement text. A tap opens CommonWebView with the
 * privacy header as "title" and the policy URL as "url".
 */
package com.dratarel.registration;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dratarel.common.CommonWebView;
import com.dratarel.vpmpreis.R;

final class PrivacySpan extends ClickableSpan {
    final Login login;
    final String policyUrl;

    PrivacySpan(Login login, String policyUrl) {
        this.login = login;
        this.policyUrl = policyUrl;
    }

    @Override
    public final void onClick(View view) {
        Intent i = new Intent(login, CommonWebView.class);
        i.putExtra("title", login.getString(R.string.reg_privacy_header));
        i.putExtra("url", policyUrl);
        login.startActivity(i);
    }
}
