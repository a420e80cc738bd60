/*
 * Clickable span over the user agreement phrase of the registration confirmation text; a tap opens
 * CommonWebView with the agreement header as title and the given URL.
 */
package com.dratarel.registration.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dratarel.common.CommonWebView;
import com.dratarel.vpmpreis.R;

final class UserAgreementSpan extends ClickableSpan
{
  final PaymentRegistrationFragment fragment;
  final String url;

  UserAgreementSpan(PaymentRegistrationFragment fragment, String url)
  {
    super();
    this.fragment = fragment;
    this.url = url;
  }

  /**
   * Needs the fragment to be attached, since both the Intent and startActivity go through
   * getActivity().
   */
  @Override
  public final void onClick(View view)
  {
    Intent intent = new Intent(fragment.getActivity(), CommonWebView.class);
    intent.putExtra("title", fragment.getString(R.string.paymentreg_user_agreement_header));
    intent.putExtra("url", url);
    fragment.getActivity().startActivity(intent);
  }

  /**
   * Replaces ClickableSpan's default link look with an underlined, bold phrase in vp_text color.
   */
  @Override
  public final void updateDrawState(TextPaint textPaint)
  {
    textPaint.setUnderlineText(true);
    textPaint.setColor(fragment.getResources().getColor(R.color.vp_text));
    textPaint.setTypeface(Typeface.DEFAULT_BOLD);
  }
}
