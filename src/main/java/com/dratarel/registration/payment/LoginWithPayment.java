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

	private void showMobileSelector() {
		PaymentModel.nextActionDialogShown = new Boolean(true);
		String str1 = getString(R.string.reg_sucess);
		String str2 = getString(R.string.payment_question);
		String str3 = getString(R.string.store_found_dlg_title);
		String str4 = "<html><body><p><b>" + str1 + "</b></p><p>" + str2 + "</p></body></html>";
		showConfirmDialog(str3, str4, new OpenPaymentInfoRunnable(this), new CancelPaymentRunnable(this));
	}

	@Override
	protected final void onMessage(Message paramMessage) {
		switch (paramMessage.what) {
			case 210:
				String str1 = "PaymentStateRetailer=" + PaymentModel.paymentStateRetailer;
				String str2 = "PaymentStateUser=" + PaymentModel.paymentStateUser;

				if (PaymentModel.paymentStateUser.equalsIgnoreCase("ENABLED")) {
					AppPreferences.setString(this, "paymentActivation", "PAYMENT_OK");
				}

				if ((PaymentModel.paymentStateRetailer.equalsIgnoreCase("PAYMENT")) || (((StoreModel.getFavouriteStores() != null) && (StoreModel.getFavouriteStores().hasPaymentEnabled())))) {
					if (PaymentModel.paymentStateUser.equalsIgnoreCase("ENABLED")) {
						RegistrationDbAdapter localRegistrationDbAdapter = RegistrationManager.getDbAdapter();
						MobileRegistration localMobileRegistration = localRegistrationDbAdapter.getMobileRegistration();
						String str3 = localMobileRegistration.getUserName();
						String str4 = localMobileRegistration.getPassword();
						new PaymentSecureCodesRequest(this, this.syncCallback, str3, str4).start();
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
					AppPreferences.setString(this, "paymentActivation", "NO_PAYMENT");
				}

				showToast(R.string.reg_finished_hint);
				setResult(27);
				finish();
				break;
			case 212:
				if ((StoreModel.getFavouriteStores() == null) || (!StoreModel.getFavouriteStores().hasPaymentEnabled())) {
					break;
				}
				showMobileSelector();

				break;
			case 725:
				hideProgress();
				RegistrationDbAdapter localRegistrationDbAdapter = RegistrationManager.getDbAdapter();
				MobileRegistration localMobileRegistration = localRegistrationDbAdapter.getMobileRegistration();
				String str3 = localMobileRegistration.getUserName();
				String str4 = localMobileRegistration.getPassword();
				showProgress(getString(R.string.progress_title_connecting), getString(R.string.progress_text_check_registration));
				new RegistrationOptionsRequest(this, this.syncCallback, str3, str4).start();
				break;
			case 732:
				dismissProgress();

				if ((RegistrationModel.secureCodes.isVerified()) || (AppConfig.getBrandName(this).equals("TSG"))) {
					showToast(R.string.reg_finished_hint);
					setResult(27);
					finish();
				} else if ((AppPreferences.getBoolean2(this, "anyStoreHasPaymentFlag")) || (AppPreferences.getBoolean2(this, "mainScreenCouponingFlag"))) {
					PaymentModel.secureCodeMessageShown = new Boolean(true);
					AppPreferences.setBoolean(getApplicationContext(), "securityCodesDate", true);
					String str5 = AppPreferences.getString2(this, "paymentRegistrationEndDate");
					int i = PaymentModel.getDaysUntil(str5);
					String str6 = String.format(getString(R.string.secure_codes_dialog_message_login), new Object[] { Integer.valueOf(i) });
					showConfirmDialog(getString(R.string.secure_codes_dialog_title), str6, new SecurityCodesLauncher(this), new PaymentResultRunnable(this));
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
				localRegistrationDbAdapter = RegistrationManager.getDbAdapter();
				localMobileRegistration = localRegistrationDbAdapter.getMobileRegistration();
				str3 = localMobileRegistration.getUserName();
				str4 = localMobileRegistration.getPassword();
				showProgress(getString(R.string.progress_title_connecting), getString(R.string.progress_text_check_registration));
				new GlobalPaymentLimitsRequest(this, this.syncCallback, str3, str4).start();
				break;
			case 745:
				hideProgress();
				Intent localIntent = new Intent(this, PaymentInfo.class);
				startActivityForResult(localIntent, 33);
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
				StoreModel.resetRetailers();
				StoreModel.loadRetailerAndAg(this, new Handler());
				String str7 = AppPreferences.getString2(this, "push_notifications");
				
				if ((str7 != null) && (str7.equals("true")))
					sendPushRegistration();
				String str8 = getString(R.string.progress_title_connecting);
				String str9 = getString(R.string.progress_text_check_registration);
				showProgress(str8, str9);
				PaymentModel.startRequest(getApplicationContext(), this.syncCallback, 210);
				break;
			case 918:
				if (!PaymentModel.isRegistrationComplete()){
					Intent localIntent3 = new Intent(this, RegistrationActivity.class);
					startActivityForResult(localIntent3, 1);
				}else{
					Intent localIntent2 = new Intent(this, PaymentInfo.class);
					startActivityForResult(localIntent2, 2);
				}
				break;
			case 923:
				showToast(R.string.reg_finished_hint);
				setResult(27);
				finish();
				break;
			default:
				super.onMessage(paramMessage); break;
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
	protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
	{
		super.onActivityResult(paramInt1, paramInt2, paramIntent);

		String str1 = "returned:" + paramInt1;
		if (paramInt1 == 1) {
			if (paramInt2 == -1) {
				Intent localIntent = new Intent(this, PaymentInfo.class);
				startActivityForResult(localIntent, 2);
			}
		} else if (paramInt1 == 33) {
			setResult(paramInt2);
			finish();
		}
	}
}
