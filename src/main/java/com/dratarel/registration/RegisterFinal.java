/*
 * Final step of registration. It shows the HTML success message and sets result code 4 for the
 * activity that started it. Taps on the OK button go to PaymentActivateListener. Without an
 * initialized session it clears the back stack and sets no layout.
 */
package com.dratarel.registration;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.vpmpreis.R;

/**
 * At the end of a registration process this activity notifies to the use about
 * the successful of the registration.
 * 
 * 
 */
public class RegisterFinal extends VpActivity
{

    @Override
    public void onCreate(final Bundle pSavedInstanceState)
    {
        super.onCreate(pSavedInstanceState);
        if (!SessionState.isInitialized()) {
            getSupportFragmentManager().popBackStack(null,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            setContentView(R.layout.act_reg_final);

            Button okButton = (Button) findViewById(R.id.button);

            // Result 4 is set as soon as the screen is created, before any button is tapped.
            setResult(4);
            okButton.setOnClickListener(new PaymentActivateListener(this));

            TextView message = (TextView) findViewById(R.id.message);

            // The message resource is rendered as HTML.
            message.setText(Html.fromHtml(getResources().getString(
                    R.string.reg_registration)));
        }
    }

    @Override
    protected final void applyTitle()
    {
        // Sets the title from a resource id instead of a string.
        super.setTitleRes(R.string.header_um_registerfinal);
    }

}
