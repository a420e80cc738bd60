package com.dratarel.registration.payment;

import android.content.Intent;

import com.dratarel.registration.ui.SecurityCodesActivity;

final class SecurityCodesLauncher
  implements Runnable
{
  final LoginWithPayment payment;

  SecurityCodesLauncher(LoginWithPayment paramLoginWithPayment)
  {
    this.payment = paramLoginWithPayment;
  }

  @Override
  public final void run()
  {
    Intent localIntent = new Intent(this.payment, SecurityCodesActivity.class);
    this.payment.startActivity(localIntent);
    this.payment.setResult(27);
    this.payment.finish();
  }
}
