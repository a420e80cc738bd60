/*
 * Displays PaymentModel.stornoId in the layout VpNowId uses, hiding the store, TAN and timeout
 * parts. The back button is wired to StornoIdCancelListener and the finish button to
 * StornoIdConfirmListener. A session that is no longer valid clears the back stack and closes the
 * screen before any layout is set.
 */
package com.dratarel.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.vpmpreis.R;

public class StornoIdActvt extends VpActivity
{

  @Override
  protected final void applyTitle()
  {
    super.setTitleRes(R.string.header_sm_stornoidactvt);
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
      // Reuses the VpNowId layout; store rows are made INVISIBLE (keeping their space), the TAN
      // and timeout boxes GONE.
      setContentView(R.layout.act_vpnowid);
      ((TextView)findViewById(R.id.vpnow_store_text)).setVisibility(View.INVISIBLE);
      ((TextView)findViewById(R.id.vpnow_store_adress)).setVisibility(View.INVISIBLE);
      ((TextView)findViewById(R.id.vpnow_store_city)).setVisibility(View.INVISIBLE);
      ((Button)findViewById(R.id.vpnow_store_change)).setVisibility(View.INVISIBLE);
      // The layout's done and next buttons are reused here as back and finish.
      Button button = (Button)findViewById(R.id.done_button);
      button.setText(R.string.back);
      button.setOnClickListener(new StornoIdCancelListener(this));
      Button button1 = (Button)findViewById(R.id.next_button);
      button1.setText(R.string.finish);
      button1.setOnClickListener(new StornoIdConfirmListener(this));
      // The bon_storno title is set here, separately from the header that applyTitle supplies.
      setTitleRes(R.string.bon_storno);
      findViewById(R.id.tan_text_box).setVisibility(View.GONE);
      ((TextView)findViewById(R.id.name_vpid_text)).setText(R.string.name_stornoid_text);
      ((TextView)findViewById(R.id.vpid_text)).setText(PaymentModel.stornoId);
      findViewById(R.id.timeout_box).setVisibility(View.GONE);
    }
  }
}
