/*
 * Offers four buttons that open the app and payment terms of use and privacy texts in
 * CommonWebView. onCreateView inflates user_agreements and registers this fragment on each button.
 * onClick builds the page address by appending a string resource to VersionChecker's portal
 * prefix. It then starts CommonWebView with a header string under "title" and that address under
 * "url".
 */
package com.dratarel.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dratarel.common.CommonWebView;
import com.dratarel.common.calls.VersionChecker;
import com.dratarel.vpmpreis.R;

public final class UserAgreementsFragment extends Fragment implements View.OnClickListener {
   /**
    * These fields are filled by onCreateView and are null before it runs.
    */
   protected Button appUserButton = null;
   protected Button appPrivacyButton = null;
   protected Button paymentUserButton = null;
   protected Button paymentPrivacyButton = null;
   protected TextView paymentLabel = null;

    @Override
    public final void onClick(View view) {
        // Each case joins the prefix and the resource path directly with no separator added. For
        // example, prefix P and path R give PR. Ids without a case start nothing.
        switch (view.getId()) {
            case R.id.user_agreements_app_user:
            {
                String url = VersionChecker.getPortalUrlPrefix()
                        		.concat(getResources().getString(R.string.terms_of_use));
                Intent intent = new Intent(getActivity(), CommonWebView.class);
                intent.putExtra("title", this.getString(R.string.reg_user_agreement_header));
                intent.putExtra("url", url);
                startActivity(intent);
            }
            break;
            case R.id.user_agreements_app_privacy:
            {
                String url = VersionChecker.getPortalUrlPrefix()
                		.concat(getResources().getString(R.string.policy));
                Intent intent = new Intent(getActivity(), CommonWebView.class);
                intent.putExtra("title", this.getString(R.string.reg_privacy_header));
                intent.putExtra("url", url);
                startActivity(intent);
            }
            break;
            // The payment cases build the same prefix-plus-path string with a StringBuilder
            // instead of concat. The url extra they pass has the same form.
            case R.id.user_agreements_payment_user:
            {
                StringBuilder url = new StringBuilder(VersionChecker.getPortalUrlPrefix()).append(getResources().getString(R.string.terms_of_use_dpz)); 
                Intent intent = new Intent(getActivity(), CommonWebView.class);
                intent.putExtra("title", this.getString(R.string.paymentreg_user_agreement_header));
                intent.putExtra("url", url.toString());
                startActivity(intent);
            }
            break;
            case R.id.user_agreements_payment_privacy:
            {
                StringBuilder url = new StringBuilder(VersionChecker.getPortalUrlPrefix()).append(getResources().getString(R.string.policy_dpz));
                Intent intent = new Intent(getActivity(), CommonWebView.class);
                intent.putExtra("title", this.getString(R.string.paymentreg_privacy_header));
                intent.putExtra("url", url.toString());
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * Every button is used right after its lookup. The layout must therefore contain all four ids,
     * or a NullPointerException is thrown while the view is being created.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(
                R.layout.user_agreements, container, false);
        this.appUserButton = (Button) view.findViewById(R.id.user_agreements_app_user);
        this.appUserButton.setOnClickListener(this);
        this.appPrivacyButton = (Button) view.findViewById(R.id.user_agreements_app_privacy);
        this.appPrivacyButton.setOnClickListener(this);
        this.paymentUserButton = (Button) view.findViewById(R.id.user_agreements_payment_user);
        this.paymentUserButton.setOnClickListener(this);
        this.paymentPrivacyButton = (Button) view.findViewById(R.id.user_agreements_payment_privacy);
        this.paymentPrivacyButton.setOnClickListener(this);
        this.paymentLabel = (TextView) view.findViewById(R.id.user_agreements_payment_label);
        return view;
    }
}
