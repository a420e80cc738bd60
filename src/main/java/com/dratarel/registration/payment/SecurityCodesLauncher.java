/*
 * Confirm action of the secure codes prompt in LoginWithPayment: opens the secure codes screen,
 * then ends the login screen with result 27, as the other finishing paths do.
 */
package com.dratarel.registration.payment;

import android.content.Intent;

import com.dratarel.registration.ui.SecurityCodesActivity;

final class SecurityCodesLauncher
  implements Runnable
{
  final LoginWithPayment payment;

  SecurityCodesLauncher(LoginWithPayment payment)
  {
    this.payment = payment;
  }

  @Override
  public final void run()
  {
    Intent intent = new Intent(this.payment, SecurityCodesActivity.class);
    this.payment.startActivity(intent);
    this.payment.setResult(27);
    this.payment.finish();
  }
}
