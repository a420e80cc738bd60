/*
 * Runs payment registration as a chain of background requests whose outcomes come back as Message
 * codes in onMessage, where each code either starts the next request or swaps the shown fragment.
 * onCreate fetches settings through a separate PaymentRegistrationHandler, while
 * startPaymentRequest and startPaymentConfirm start CheckRegistrationRequest and
 * RegisterPaymentRequest on syncCallback. Credentials come from static RegistrationManager fields,
 * and options and identity live in static RegistrationModel fields shared with other screens.
 * fragmentType records the shown step and steers back navigation, the options menu and onPause.
 */
package com.dratarel.registration.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dratarel.common.HeaderView;
import com.dratarel.common.VpActivity;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.common.model.SessionState;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.registration.model.IdentityInfo;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.registration.model.RegistrationModel;
import com.dratarel.registration.service.BankIdentificationRequest;
import com.dratarel.registration.service.CheckRegistrationRequest;
import com.dratarel.registration.service.GlobalPaymentLimitsRequest;
import com.dratarel.registration.service.RegisterPaymentRequest;
import com.dratarel.registration.service.RegistrationOptionsRequest;
import com.dratarel.common.calls.SettingsRequest;
import com.dratarel.vpmpreis.R;

public class PaymentRegistrationActivity extends VpActivity {

  private static final String LOG_TAG = "PaymentRegistrationActivity";
  /**
   * Step ids passed to showFragment; fragmentType holds one of them, or -1 before any fragment is
   * shown.
   */
  public static final int PAYMENT_REG_FRAGMENT = 0;
  public static final int ERROR_FRAGMENT = 1;
  public static final int CONFIRMATION_FRAGMENT = 2;
  public static final int FINAL_FRAGMENT = 3;
  private int fragmentType = -1;
  private Fragment currentFragment = null;
  private FrameLayout fragmentContainer = null;
  private HeaderView header = null;

  @Override
  final protected void applyTitle() {
    showTitle(getString(R.string.register_payment));
  }

  @Override
  public final void onMessage(Message msg) {

    switch (msg.what) {
    // Maps PaymentModel.paymentStateUser to the stored paymentActivation before the final step:
    // ENABLED or PENDING give PAYMENT_OK and clear the registration date if
    // paymentRegistrationEndDate is expired, otherwise ACTIVATE_PAYMENT; NOT_AVAILABLE or DISABLED
    // clear the date and give REGISTER_PAYMENT; LOCKED gives NO_PAYMENT; any other state leaves
    // the stored value as it was.
    case 210:

      if (PaymentModel.paymentStateUser.equals("ENABLED")
          || PaymentModel.paymentStateUser.equals("PENDING")) {
        AppPreferences.setString(this, "paymentActivation", "PAYMENT_OK");
        if (PaymentModel.isExpired(AppPreferences.getString2(this, "paymentRegistrationEndDate"))) {
          AppPreferences.setString(this, "paymentRegistrationDate", null);
        } else {
          AppPreferences.setString(this, "paymentActivation", "ACTIVATE_PAYMENT");
        }

      } else if (PaymentModel.paymentStateUser.equals("NOT_AVAILABLE")
          || PaymentModel.paymentStateUser.equals("DISABLED")) {
        AppPreferences.setString(this, "paymentRegistrationDate", null);
        AppPreferences.setString(this, "paymentActivation", "REGISTER_PAYMENT");
      } else if (PaymentModel.paymentStateUser.equals("LOCKED")) {
        AppPreferences.setString(this, "paymentActivation", "NO_PAYMENT");
      }

      showFragment(FINAL_FRAGMENT);
      hideProgress();
      break;

    case 211:
      hideProgress();
      showFragment(FINAL_FRAGMENT);
      break;

    // Codes 725, 738, 740 and 743 only start the next request on syncCallback, so the progress
    // dialog stays up until a later code hides it.
    case 725:
      new RegistrationOptionsRequest(this, syncCallback, RegistrationManager.userName, RegistrationManager.password)
          .start();
      break;

    // Codes 726, 739 and 746 show an error message but leave the current fragment in place.
    case 726:
      showMessage(getString(R.string.payment_reg_error));
      hideProgress();
      break;

    case 736:
      hideProgress();
      showFragment(CONFIRMATION_FRAGMENT);
      break;

    case 737:
      hideProgress();
      showFragment(CONFIRMATION_FRAGMENT);
      break;

    case 738:
      new GlobalPaymentLimitsRequest(this, syncCallback, RegistrationManager.userName, RegistrationManager.password)
          .start();
      break;

    case 739:
      showMessage(getString(R.string.payment_reg_error));
      hideProgress();
      break;

    case 740:
      // The identity takes bank number and account from regOptions, so regOptions must be non-null
      // when 740 arrives.
      RegistrationModel.ident = new IdentityInfo();
      RegistrationModel.ident.setBankNumber(RegistrationModel.regOptions.getBankNumber());
      RegistrationModel.ident.setBankAccount(RegistrationModel.regOptions.getAccountNumber());
      new BankIdentificationRequest(this, syncCallback, RegistrationManager.userName, RegistrationManager.password)
          .start();
      break;

    // Codes 741, 742 and 744 all show the error step, while 745 returns to the registration form.
    case 741:
      hideProgress();
      showFragment(ERROR_FRAGMENT);
      break;

    case 742:
      hideProgress();
      showFragment(ERROR_FRAGMENT);
      break;

    case 743:
      new SettingsRequest(this, syncCallback).start();
      break;

    case 744:
      hideProgress();
      showFragment(ERROR_FRAGMENT);
      break;

    case 745:
      hideProgress();
      showFragment(PAYMENT_REG_FRAGMENT);
      break;

    case 746:
      showMessage(getString(R.string.payment_reg_error));
      hideProgress();
      break;

    default:
      break;
    }
  }

  public final void showFragment(int fragment) {
    // Empties the container and detaches the old fragment, then adds a new instance, so each call
    // builds a fresh fragment; fragmentType is set first because supportInvalidateOptionsMenu
    // leads to onPrepareOptionsMenu, which reads it.
    fragmentContainer.removeAllViews();
    if (currentFragment != null) {
      getSupportFragmentManager().beginTransaction().detach(currentFragment).commit();
    }
    fragmentType = fragment;

    switch (fragment) {
    case PAYMENT_REG_FRAGMENT:
      showTitle(getString(R.string.register_payment));
      currentFragment = new PaymentRegistrationFragment();
      break;

    case ERROR_FRAGMENT:
      setTitleRes(R.string.reg_header_error);
      currentFragment = new RegistrationErrorFragment((byte) 0);
      break;

    case CONFIRMATION_FRAGMENT:
      setTitleRes(R.string.reg_header_confirm);
      currentFragment = new PaymentConfirmFragment();
      break;

    case FINAL_FRAGMENT:
      setTitleRes(R.string.reg_header_done);
      currentFragment = new PaymentFinalFragment();
      break;

    default:
      break;
    }
    getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, currentFragment).commit();
    supportInvalidateOptionsMenu();
  }

  public final void startPaymentRequest() {
    new CheckRegistrationRequest(this, syncCallback, RegistrationManager.userName, RegistrationManager.password)
        .start();
    showProgressDialog();
  }

  public final void startPaymentConfirm() {
    new RegisterPaymentRequest(this, syncCallback, RegistrationManager.userName, RegistrationManager.password)
        .start();
    showProgressDialog();
  }

  /**
   * Result 34 goes to whichever activity started this one for result, e.g. PaymentInfo with
   * request code 33.
   */
  public final void finishWithSuccess() {
    setResult(34);
    finish();
  }

  @Override
  public void onBackPressed() {

    // From the error or confirmation step, back returns to the registration form; from any other
    // step, the final one included, the default handling leaves the activity.
    if (fragmentType == ERROR_FRAGMENT || fragmentType == CONFIRMATION_FRAGMENT) {
      showFragment(PAYMENT_REG_FRAGMENT);
    } else {
      super.onBackPressed();
    }
  }

  @SuppressLint("HandlerLeak")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without a valid session, pops the whole fragment back stack and returns before any layout is
    // set or request started.
    if (!SessionState.isValid()) {
      getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
      return;
    }
    setContentView(R.layout.act_registration);
    fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
    header = (HeaderView) findViewById(R.id.header);
    header.setTitle(R.string.register_payment);
    // The settings reply goes to PaymentRegistrationHandler rather than onMessage, so its code 210
    // decides whether registration proceeds with the nationality list.
    RegistrationManager.clearInvalidItems();
    showProgressDialog();
    PaymentRegistrationHandler handler = new PaymentRegistrationHandler(this);
    new SettingsRequest(this, handler).start();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    getSupportMenuInflater().inflate(R.menu.menu_ps_reg, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Cancel and done both drop the shared regOptions and sUserRegistration; only done reports
    // result 34, while cancel finishes without setting a result.
    if (item.getItemId() == R.id.paysmart_reg_cancel) {
      finish();
      RegistrationModel.regOptions = null;
      RegistrationManager.sUserRegistration = null;
    } else if (item.getItemId() == R.id.paysmart_reg_done) {
      RegistrationModel.regOptions = null;
      RegistrationManager.sUserRegistration = null;
      finishWithSuccess();
    }
    return true;
  }

  @Override
  protected void onPause() {
    // Any pause while on the final step also finishes with result 34, so that step is never shown
    // again on return.
    if (fragmentType == FINAL_FRAGMENT) {
      setResult(34);
      finish();
    }
    super.onPause();
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {

    MenuItem cancel = menu.findItem(R.id.paysmart_reg_cancel);
    MenuItem done = menu.findItem(R.id.paysmart_reg_done);

    // Done is offered only on the final step; cancel shows on every other step, including before
    // the first fragment when fragmentType is -1.
    if (fragmentType == FINAL_FRAGMENT) {
      done.setVisible(true);
      cancel.setVisible(false);
    } else {
      done.setVisible(false);
      cancel.setVisible(true);
    }
    return super.onPrepareOptionsMenu(menu);
  }

}
