/*
 * Extends the login screen with payment follow-up steps driven by message codes. onMessage loads
 * the payment state and records the outcome under the "paymentActivation" preference. It fetches
 * secure codes, registration options or payment limits with the stored user name and password, and
 * offers dialogs that lead to payment info or the secure codes screen. Every path that completes
 * the flow sets result 27 and finishes. Codes not listed go to the superclass, and PaymentInfo's
 * result for request 33 is passed straight on to this screen's caller.
 */
package com.dratarel.registration.payment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.AppConfig;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.registration.Login;
import com.dratarel.registration.model.MobileRegistration;
import com.dratarel.registration.model.RegistrationDbAdapter;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.registration.model.RegistrationModel;
import com.dratarel.registration.service.GlobalPaymentLimitsRequest;
import com.dratarel.registration.service.PaymentSecureCodesRequest;
import com.dratarel.registration.service.RegistrationOptionsRequest;
import com.dratarel.registration.ui.RegistrationActivity;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.R;

public class LoginWithPayment extends Login
{
	int retryCount = 0;

	/**
	 * Marks the next-action dialog as shown, then asks under the store-found title, with the
	 * success text in bold and the payment question below; the two runnables handle confirm and
	 * cancel.
	 */
	private void showMobileSelector() {
		PaymentModel.nextActionDialogShown = new Boolean(true);
		String successText = getString(R.string.reg_sucess);
		String question = getString(R.string.payment_question);
		String title = getString(R.string.store_found_dlg_title);
		String message = "<html><body><p><b>" + successText + "</b></p><p>" + question + "</p></body></html>";
		showConfirmDialog(title, message, new OpenPaymentInfoRunnable(this), new CancelPaymentRunnable(this));
	}

	@Override
	protected final void onMessage(Message msg) {
		switch (msg.what) {
			case 210:
				// paymentStateUser must not be null here. PAYMENT_OK is stored whenever the user
				// state is ENABLED, even when the retailer check below fails.
				if (PaymentModel.paymentStateUser.equalsIgnoreCase("ENABLED")) {
					AppPreferences.setString(this, "paymentActivation", "PAYMENT_OK");
				}

				// Continue only if the retailer state is PAYMENT or a favourite store has payment;
				// otherwise the toast and finish below run without further requests.
				if ((PaymentModel.paymentStateRetailer.equalsIgnoreCase("PAYMENT")) || (((StoreModel.getFavouriteStores() != null) && (StoreModel.getFavouriteStores().hasPaymentEnabled())))) {
					if (PaymentModel.paymentStateUser.equalsIgnoreCase("ENABLED")) {
						RegistrationDbAdapter dbAdapter = RegistrationManager.getDbAdapter();
						MobileRegistration registration = dbAdapter.getMobileRegistration();
						String userName = registration.getUserName();
						String userPassword = registration.getPassword();
						// The break skips the finish below, so the screen stays open while this
						// request runs.
						new PaymentSecureCodesRequest(this, this.syncCallback, userName, userPassword).start();
						showProgress(getResources().getString(R.string.progress_title_connecting), getResources().getString(R.string.progress_settings));
						break;
					}else if (PaymentModel.paymentStateUser.equalsIgnoreCase("NOT_AVAILABLE")) {
						AppPreferences.setString(this, "paymentActivation", "REGISTER_PAYMENT");

						if ((StoreModel.getFavouriteStores() != null) && (StoreModel.getFavouriteStores().hasPaymentEnabled())) {
							showMobileSelector();
							break;
						}
						setResult(27);
						finish();
						break;
					}
					// Any other user state is recorded as NO_PAYMENT and falls through to the
					// common toast and finish.
					AppPreferences.setString(this, "paymentActivation", "NO_PAYMENT");
				}

				showToast(R.string.reg_finished_hint);
				setResult(27);
				finish();
				break;
			case 212:
				// Offers the payment dialog only when a favourite store has payment; otherwise
				// nothing happens and the screen stays open. Case 909 behaves the same.
				if ((StoreModel.getFavouriteStores() == null) || (!StoreModel.getFavouriteStores().hasPaymentEnabled())) {
					break;
				}
				showMobileSelector();

				break;
			case 725:
				hideProgress();
				// Credentials come from the database record, not from RegistrationManager's static
				// fields; the record must exist, or getUserName fails.
				RegistrationDbAdapter dbAdapter = RegistrationManager.getDbAdapter();
				MobileRegistration registration = dbAdapter.getMobileRegistration();
				String userName = registration.getUserName();
				String userPassword = registration.getPassword();
				showProgress(getString(R.string.progress_title_connecting), getString(R.string.progress_text_check_registration));
				new RegistrationOptionsRequest(this, this.syncCallback, userName, userPassword).start();
				break;
			case 732:
				dismissProgress();

				// Verified secure codes, or the brand "TSG", skip the prompt and end the flow.
				if ((RegistrationModel.secureCodes.isVerified()) || (AppConfig.getBrandName(this).equals("TSG"))) {
					showToast(R.string.reg_finished_hint);
					setResult(27);
					finish();
				} else if ((AppPreferences.getBoolean2(this, "anyStoreHasPaymentFlag")) || (AppPreferences.getBoolean2(this, "mainScreenCouponingFlag"))) {
					PaymentModel.secureCodeMessageShown = new Boolean(true);
					AppPreferences.setBoolean(getApplicationContext(), "securityCodesDate", true);
					String endDate = AppPreferences.getString2(this, "paymentRegistrationEndDate");
					int days = PaymentModel.getDaysUntil(endDate);
					String message = String.format(getString(R.string.secure_codes_dialog_message_login), new Object[] { Integer.valueOf(days) });
					showConfirmDialog(getString(R.string.secure_codes_dialog_title), message, new SecurityCodesLauncher(this), new PaymentResultRunnable(this));
				} else {
					showToast(R.string.reg_finished_hint);
					setResult(27);
					finish();
				}
				break;
			case 733:
				dismissProgress();
				showToast(R.string.reg_finished_hint);
				setResult(27);
				finish();	
				break;
			case 738:
				hideProgress();
				// These names were declared under case 725 and share the switch block's scope, so
				// here they are only assigned; moving that declaration into braces would break
				// this case.
				dbAdapter = RegistrationManager.getDbAdapter();
				registration = dbAdapter.getMobileRegistration();
				userName = registration.getUserName();
				userPassword = registration.getPassword();
				showProgress(getString(R.string.progress_title_connecting), getString(R.string.progress_text_check_registration));
				new GlobalPaymentLimitsRequest(this, this.syncCallback, userName, userPassword).start();
				break;
			case 745:
				hideProgress();
				// Opened with request 33; onActivityResult passes PaymentInfo's result on and
				// finishes.
				Intent intent = new Intent(this, PaymentInfo.class);
				startActivityForResult(intent, 33);
				break;
			case 746:
				hideProgress();
				break;
			case 909:
				if ((StoreModel.getFavouriteStores() == null) || (!StoreModel.getFavouriteStores().hasPaymentEnabled())) 
				{
					break;
				}
				showMobileSelector();

				break;
			case 913:
				// Retailers are reset and reloaded, and push registration is sent only when the
				// stored flag is the text "true". The payment state request then starts with code
				// 210, the value case 210 matches.
				StoreModel.resetRetailers();
				StoreModel.loadRetailerAndAg(this, new Handler());
				String pushOn = AppPreferences.getString2(this, "push_notifications");
				
				if ((pushOn != null) && (pushOn.equals("true")))
					sendPushRegistration();
				String title = getString(R.string.progress_title_connecting);
				String text = getString(R.string.progress_text_check_registration);
				showProgress(title, text);
				PaymentModel.startRequest(getApplicationContext(), this.syncCallback, 210);
				break;
			case 918:
				// An incomplete registration opens RegistrationActivity first (request 1); when it
				// returns RESULT_OK, onActivityResult then opens PaymentInfo with request 2.
				if (!PaymentModel.isRegistrationComplete()){
					Intent registrationIntent = new Intent(this, RegistrationActivity.class);
					startActivityForResult(registrationIntent, 1);
				}else{
					Intent paymentInfoIntent = new Intent(this, PaymentInfo.class);
					startActivityForResult(paymentInfoIntent, 2);
				}
				break;
			case 923:
				showToast(R.string.reg_finished_hint);
				setResult(27);
				finish();
				break;
			default:
				super.onMessage(msg); break;
		}
	}

	/**
	 * Run before the secure codes prompt is declined with result 27: like every other exit with
	 * 27 it tells the user that the login is done.
	 */
	final void cleanUp() {
		showToast(R.string.reg_finished_hint);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Request 1 continues to PaymentInfo only on RESULT_OK, so a cancelled registration leaves
		// this screen open; request 33 hands PaymentInfo's result to the caller and closes.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent(this, PaymentInfo.class);
				startActivityForResult(intent, 2);
			}
		} else if (requestCode == 33) {
			setResult(resultCode);
			finish();
		}
	}
}
