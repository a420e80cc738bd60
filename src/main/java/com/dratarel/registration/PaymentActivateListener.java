/*
 * Click handler that sets the paymentActivation preference to REGISTER_PAYMENT and closes
 * RegisterFinal. PaymentSecureCodesRequest writes the same key with PAYMENT_OK or
 * ACTIVATE_PAYMENT.
 */
package com.dratarel.registration;

import android.view.View;

import com.dratarel.common.model.AppPreferences;

final class PaymentActivateListener implements android.view.View.OnClickListener
{
    final RegisterFinal registerFinal;

    PaymentActivateListener(RegisterFinal registerFinal)
    {
        this.registerFinal = registerFinal;
    }

    @Override
    public final void onClick(View view)
    {
        AppPreferences.setString(registerFinal, "paymentActivation", "REGISTER_PAYMENT");
        registerFinal.finish();
    }
}
