package com.dratarel.registration.payment;

import android.content.Intent;
import android.os.Bundle;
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
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    String str = "onActivityResult resultCode =" + paramInt2;
    setResult(paramInt2);
    finish();
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);

    if (!SessionState.isInitialized())
    {
      getSupportFragmentManager().popBackStack(null, 1);
      return;
    }

    setContentView(R.layout.act_payment_faq);

    TextView localTextView1 = (TextView)findViewById(R.id.faq_comic_one_msg);
    TextView localTextView2 = (TextView)findViewById(R.id.faq_comic_two_msg);
    TextView localTextView3 = (TextView)findViewById(R.id.faq_comic_three_msg);

    Spanned localSpanned1 = Html.fromHtml(getString(R.string.comic_one_msg));
    localTextView1.setText(localSpanned1);

    Spanned localSpanned2 = Html.fromHtml(getString(R.string.comic_two_msg));
    localTextView2.setText(localSpanned2);

    localTextView3.setMovementMethod(LinkMovementMethod.getInstance());
    Spanned localSpanned3 = Html.fromHtml(getString(R.string.comic_three_msg));
    localTextView3.setText(localSpanned3);
    localTextView3.setMovementMethod(LinkMovementMethod.getInstance());

    Button localButton = (Button)findViewById(R.id.faq_comic_btn);
    localButton.setOnClickListener(new RegisterPaymentClickListener(this));
  }
}
