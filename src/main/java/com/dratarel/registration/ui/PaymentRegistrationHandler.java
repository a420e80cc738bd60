/*
 * Handles the reply to the SettingsRequest that PaymentRegistrationActivity starts in onCreate,
 * doing all UI work through the held activity.
 */
package com.dratarel.registration.ui;

import android.os.Handler;
import android.os.Message;

import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.registration.service.NationalityListRequest;
import com.dratarel.vpmpreis.R;

final class PaymentRegistrationHandler extends Handler {

	final PaymentRegistrationActivity activity;

	PaymentRegistrationHandler(PaymentRegistrationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 901:
			activity.hideProgress();
			activity.showUpdateDialog(true);
			break;

		case 210:
			// Only the NOT_AVAILABLE state continues, fetching the nationality list on the
			// activity's syncCallback so its reply reaches onMessage; any other state hides
			// progress and shows a dialog whose OK runs ResultFinishRunnable.
			if ("NOT_AVAILABLE".equals(PaymentModel.paymentStateUser))
				new NationalityListRequest(activity, activity.syncCallback).start();
			else {
				activity.hideProgress();
				String title = activity.getString(R.string.store_found_dlg_title);
				String msg2 = activity.getString(R.string.error_payment_registered);
				ResultFinishRunnable okRunnable = new ResultFinishRunnable(this);
				activity.showSimpleDialog(title, msg2, okRunnable);
			}
			break;

		case 211:
			activity.hideProgress();
			activity.showMessage(activity.getString(R.string.error_loading_payment_settings));
			break;

		case 924:
			activity.hideProgress();
			activity.showUpdateDialog(false);
			break;

		default:
			break;
		}
	}
}
