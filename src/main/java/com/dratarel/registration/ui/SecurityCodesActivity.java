/*
 * Hosts SecurityCodesFragment and sends its two codes to the server in two requests.
 * saveSecureCodes stores them in RegistrationModel and starts SavePaymentCodesRequest; code 730
 * then reads code_sms and code_account from preferences and, when both are stored, starts
 * CommitSecureCodesRequest. Code 734 marks payment as enabled and closes the screen through a
 * dialog, while 735 refetches settings, whose reply 210 or 211 decides what error is shown.
 */
package com.dratarel.registration.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dratarel.common.VpActivity;
import com.dratarel.common.calls.SettingsRequest;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.common.model.SessionState;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.registration.model.RegistrationModel;
import com.dratarel.registration.model.SecureCodes;
import com.dratarel.registration.service.CommitSecureCodesRequest;
import com.dratarel.registration.service.SavePaymentCodesRequest;
import com.dratarel.vpmpreis.R;

public class SecurityCodesActivity extends VpActivity {

  SecurityCodesFragment securityCodesFragment = null;

  public static final int THREE_WRONG_ENTRIES = 11;

  @Override
  protected final void applyTitle() {
    showTitle(getString(R.string.header_security_codes));
  }

  @Override
  public final void onMessage(Message msg) {

    switch (msg.what) {
    case 210:
      hideProgress();
      // NOT_AVAILABLE shows a dialog that runs FinishWithResultRunnable; any other state only
      // shows an error message and keeps the screen open.
      if ("NOT_AVAILABLE".equals(PaymentModel.paymentStateUser)) {
        showSimpleDialog(getString(R.string.store_found_dlg_title),
            getString(R.string.secure_codes_failure_message), new FinishWithResultRunnable(this));
      } else {
        showMessage(getResources().getString(R.string.secure_codes_error_message));
      }
      break;

    case 211:
      hideProgress();
      break;

    case 730:

      String smsCode = AppPreferences.getString2(this, "code_sms");
      String accountCode = AppPreferences.getString2(this, "code_account");

      hideProgress();

      // If either code is missing from preferences, progress is already hidden and nothing more is
      // sent.
      if (smsCode != null && accountCode != null) {
        showProgress(getString(R.string.progress_title_connecting), getString(R.string.progress_text_check_registration));
        new CommitSecureCodesRequest(this, syncCallback, RegistrationManager.userName, RegistrationManager.password)
            .start();
      }
      break;

    case 731:
      hideProgress();
      break;

    case 734:

      AppPreferences.setString(this, "paymentActivation", "PAYMENT_OK");

      // Sets the in-memory state together with the stored paymentActivation, so code reading
      // PaymentModel sees ENABLED without a new settings request.
      PaymentModel.paymentStateUser = "ENABLED";
      hideProgress();
      showSimpleDialog(getString(R.string.store_found_dlg_title),
          getString(R.string.secure_codes_success_message), new FinishActivityRunnable(SecurityCodesActivity.this));
      break;

    case 735:
      new SettingsRequest(this, syncCallback).start();
      break;

    default:
      break;
    }
  }

  protected final void saveSecureCodes(String sms, String account) {
    RegistrationModel.secureCodes = new SecureCodes(sms, account);
    showProgressDialog();
    new SavePaymentCodesRequest(this, syncCallback).start();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (!SessionState.isValid()) {
      getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
      return;
    }
    setContentView(R.layout.act_registration);
    setInnerPadding(0);
    // Reuses a fragment the FragmentManager restored into the container after recreation, adding a
    // new one only when none is there.
    securityCodesFragment = (SecurityCodesFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    if (securityCodesFragment == null) {
      securityCodesFragment = new SecurityCodesFragment();
      getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, securityCodesFragment).commit();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);

    getSupportMenuInflater().inflate(R.menu.menu_ps_reg, menu);

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only cancel is handled, finishing without a result; every item still returns true.
    if (item.getItemId() == R.id.paysmart_reg_cancel) {
      finish();
    }
    return true;
  }

  @Override
  protected void onResumeFragments() {
    // Restores the codes into the fragment only with a valid session and a live activity; with an
    // invalid session onCreate returned early, leaving securityCodesFragment null.
    if (!SessionState.isValid() || isFinishing()) {
      super.onResumeFragments();
    } else {
      securityCodesFragment.restoreSecurityCodes();
      super.onResumeFragments();
    }
  }

}
