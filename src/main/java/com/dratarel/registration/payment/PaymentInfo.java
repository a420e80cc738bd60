/*
 * Shows the payment FAQ: three HTML-formatted texts from string resources and a button wired to
 * RegisterPaymentClickListener. Whatever result a started activity returns is forwarded as this
 * screen's result, and the screen closes.
 */
package com.dratarel.registration.payment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.vpmpreis.R;

public class PaymentInfo extends VpActivity
{
  private static final String LOG_TAG = "PaymentInfo";

  @Override
  protected final void applyTitle()
  {
    setTitleRes(R.string.payment_faq_header);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Every request code is handled alike: the result goes to the caller, such as
    // LoginWithPayment's request 33.
    setResult(resultCode);
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Without an initialized session, the back stack is popped and setup stops before
    // setContentView, so the view lookups below are never run.
    if (!SessionState.isInitialized())
    {
      getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
      return;
    }

    setContentView(R.layout.act_payment_faq);

    TextView comicOneView = (TextView)findViewById(R.id.faq_comic_one_msg);
    TextView comicTwoView = (TextView)findViewById(R.id.faq_comic_two_msg);
    TextView comicThreeView = (TextView)findViewById(R.id.faq_comic_three_msg);

    // Html.fromHtml turns the markup in the resource into styled text.
    Spanned comicOneMsg = Html.fromHtml(getString(R.string.comic_one_msg));
    comicOneView.setText(comicOneMsg);

    Spanned comicTwoMsg = Html.fromHtml(getString(R.string.comic_two_msg));
    comicTwoView.setText(comicTwoMsg);

    // Link movement makes the anchors in the third text clickable; the first two texts are shown
    // without it.
    comicThreeView.setMovementMethod(LinkMovementMethod.getInstance());
    Spanned comicThreeMsg = Html.fromHtml(getString(R.string.comic_three_msg));
    comicThreeView.setText(comicThreeMsg);
    comicThreeView.setMovementMethod(LinkMovementMethod.getInstance());

    Button comicButton = (Button)findViewById(R.id.faq_comic_btn);
    comicButton.setOnClickListener(new RegisterPaymentClickListener(this));
  }
}
