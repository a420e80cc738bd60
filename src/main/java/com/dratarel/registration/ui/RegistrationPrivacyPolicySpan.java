/*
 * Clickable text span that launches CommonWebView from the fragment's activity. It passes the
 * privacy-policy header string as the "title" extra and the given URL as the "url" extra, so the
 * web screen shows the policy under its own heading.
 */
package com.dratarel.registration.ui;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dratarel.common.CommonWebView;
import com.dratarel.vpmpreis.R;

final class  RegistrationPrivacyPolicySpan extends ClickableSpan {
    final RegistrationInputFragment fragment;
    final String url;

    RegistrationPrivacyPolicySpan(RegistrationInputFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    public final void onClick(View textView) {
        Intent privacyPolicyIntent = new Intent(this.fragment.getActivity(), CommonWebView.class);
        privacyPolicyIntent.putExtra("title", this.fragment.getString(R.string.reg_privacy_header));
        privacyPolicyIntent.putExtra("url", this.url);
        this.fragment.getActivity().startActivity(privacyPolicyIntent);
    }

}
