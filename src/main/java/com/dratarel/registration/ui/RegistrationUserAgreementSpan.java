/*
 * Clickable text span for the user-agreement link. A tap launches CommonWebView from the
 * fragment's activity, with the user-agreement header string as its title.
 */
package com.dratarel.registration.ui;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dratarel.common.CommonWebView;
import com.dratarel.vpmpreis.R;

/**
 * Opens the user agreement in CommonWebView. The url field is what gets loaded; policyUrl is not
 * read.
 */
final class RegistrationUserAgreementSpan extends ClickableSpan {
    final RegistrationInputFragment fragment;
    final String policyUrl;
    final String url;

    RegistrationUserAgreementSpan(RegistrationInputFragment fragment, String policyUrl, String url) {
        this.fragment = fragment;
        this.policyUrl = policyUrl;
        this.url = url;
    }

    /**
     * The extra keys "title" and "url" are the same ones the privacy-policy span sends, so both
     * links open the same web screen with different content.
     */
    public final void onClick(View textView) {
        Intent userAgreementIntent = new Intent(this.fragment.getActivity(), CommonWebView.class);
        userAgreementIntent.putExtra("title", this.fragment.getString(R.string.reg_user_agreement_header));
        userAgreementIntent.putExtra("url", this.url);
        this.fragment.getActivity().startActivity(userAgreementIntent);
    }
}
