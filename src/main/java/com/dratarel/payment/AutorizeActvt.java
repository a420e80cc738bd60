/*
 * Reads a TAN and PIN from two text fields and stores them in PaymentModel. If the model then
 * reports both present, it starts the model's scan activity with request code 7; otherwise it
 * shows a dialog. When that scan activity returns 6, the activity passes 6 on as its own result
 * and closes. An invalid session clears the fragment back stack and closes the screen before any
 * layout is set.
 */
package com.dratarel.payment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.vpmpreis.R;

public class AutorizeActvt extends VpActivity
{

  @Override
  protected final void applyTitle()
  {
    super.setTitleRes(R.string.pm_main_header_pin);
  }

  protected final void submitAuthorization()
  {
    // edit_auth1 goes in as the first argument and edit_auth2 as the second.
    PaymentModel.setTanPin(((EditText)findViewById(R.id.edit_auth1)).getText().toString(), ((EditText)findViewById(R.id.edit_auth2)).getText().toString());
    if(PaymentModel.hasTanAndPin())
    {
      startActivityForResult(new Intent(this, PaymentModel.getScanActivity()), 7);
    } else
    {
      showSimpleDialog(getString(R.string.authorizing), getString(R.string.no_tan_pin), null);
    }
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
  	if (requestCode == 7)
  	{
  		if (resultCode == 6)
  		{
  			setResult(6);
  			finish();
  		}
  		
  	}
   }

  @Override
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    if(!SessionState.isValid())
    {
    	getSupportFragmentManager().popBackStack(null, getSupportFragmentManager().POP_BACK_STACK_INCLUSIVE);
    	finish();
    	return;
    } else
    {
      setContentView(R.layout.act_authorize);
      getIntent().getIntExtra("authorize_for_barcode", -1);
      ((Button)findViewById(R.id.button_authorize_ok)).setOnClickListener(new AuthorizeOkListener(this));
      ((Button)findViewById(R.id.button_authorize_cancel)).setOnClickListener(new AuthorizeCancelListener(this));
      return;
    }
  }
}
