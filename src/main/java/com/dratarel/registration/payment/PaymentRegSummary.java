/*
 * Summary screen for payment registration. When a session exists, it clears the cached payment
 * state and settings flag and starts a settings request before showing its layout; without a
 * session it only pops the back stack.
 */
package com.dratarel.registration.payment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;

import com.dratarel.common.VpActivity;
import com.dratarel.common.calls.SettingsRequest;
import com.dratarel.common.model.SessionState;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.vpmpreis.R;

public class PaymentRegSummary extends VpActivity
{
  @Override
  protected final void applyTitle()
  {
    super.setTitleRes(R.string.header_sm_paymentregsummary);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    if (!SessionState.isInitialized())
    {
      getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
    else
    {
      // Cleared before the request starts, so no earlier value remains in these fields.
      PaymentModel.paymentStateUser = null;
      PaymentModel.paymentSettingloaded = null;
      Handler handler = new Handler();
      SettingsRequest settingsRequest = new SettingsRequest(this, handler);
      settingsRequest.start();
      setContentView(R.layout.payment_reg_summary);
    }
  }
}
