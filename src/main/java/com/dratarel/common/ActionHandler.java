/*
 * Turns result codes from the settings screen's background work into UI steps on the owning
 * SettingsFragment: opening another activity, showing a message or update dialog, completing an
 * app reset, or starting a follow-up registration request. Every message first clears the progress
 * indicator. The two request cases then show it again and execute a request whose reply goes to
 * owner.resultHandler rather than back here. A code with no case does nothing beyond hiding the
 * progress.
 */
package com.dratarel.common;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dratarel.common.model.AppRefresher;
import com.dratarel.news.NewsActivity;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.registration.payment.PaymentInfo;
import com.dratarel.registration.service.GlobalPaymentLimitsRequest;
import com.dratarel.registration.service.RegistrationOptionsRequest;
import com.dratarel.registration.ui.RegistrationActivity;
import com.dratarel.shopping.ShoppingHistoryActvt;
import com.dratarel.vpmpreis.R;

final class ActionHandler extends Handler {

    /**
     * The fragment whose activity, views and helpers every case acts on; each case reaches the
     * screen through this reference.
     */
    final SettingsFragment owner;

    ActionHandler(SettingsFragment settingsFragment) {
        owner = settingsFragment;
    }

    @Override
    public final void handleMessage(Message message) {
        // Runs before the switch, so even a code that matches no case clears the progress
        // indicator.
        owner.hideProgress();
        switch (message.what) {
            case 710:
                owner.startActivity(new Intent(owner.getActivity(), NewsActivity.class));
                return;

            case 203:
                ((VpActivity) owner.getActivity()).showMessage(owner.getString(R.string.warning_no_receipt));
                return;

            // DisablePushNotificationCaller posts 926 after both success and failure, so a reset
            // always completes here. Refresh and re-enable come before finish(), and the result
            // APP_RESET matches the one ResetAfterPushCheck sets.
            case 926:
                AppRefresher.refresh(owner.getActivity().getApplicationContext());
                owner.enablePushNotifications();
                owner.getActivity().setResult(SettingsFragment.APP_RESET);
                owner.getActivity().finish();
                Toast.makeText(owner.getActivity(), R.string.settings_reset_success, Toast.LENGTH_SHORT).show();
                return;

            case 948:
                // The empty-store-list dialog is skipped only when the brand name from AppConfig
                // is exactly "TSG"; every other brand sees it.
                if (!AppConfig.getBrandName(owner.getActivity().getApplicationContext()).equals("TSG")) {
                    owner.showEmptyStoreListDialog();
                }
                return;

            case 924:
                owner.hideProgress();
                ((VpActivity) owner.getActivity()).showUpdateDialog(false);
                return;

            case 901:
                owner.hideProgress();
                ((VpActivity) owner.getActivity()).showUpdateDialog(true);
                return;

            case 207:
                owner.startActivity(new Intent(owner.getActivity(), ShoppingHistoryActvt.class));
                return;

            case 745:
                owner.hideProgress();
                // Request code 33 is what the fragment receives in onActivityResult when
                // PaymentInfo returns.
                owner.startActivityForResult(new Intent(owner.getActivity(), PaymentInfo.class), 33);
                return;

            case 746:
                owner.hideProgress();
                return;

            case 725:
                owner.hideProgress();
                // The request below replies to owner.resultHandler, not to this handler, so the
                // indicator is shown again to cover that wait.
                owner.showProgress();
                (new RegistrationOptionsRequest(owner.getActivity(), owner.resultHandler, RegistrationManager.userName, RegistrationManager.password)).execute();
                return;

            case 738:
                owner.hideProgress();
                owner.showProgress();
                (new GlobalPaymentLimitsRequest(owner.getActivity(), owner.resultHandler, RegistrationManager.userName, RegistrationManager.password)).execute();
                return;

            case 907:
                // Request code 3 identifies the RegistrationActivity result when it comes back to
                // the fragment.
                owner.startActivityForResult(new Intent(owner.getActivity(), RegistrationActivity.class), 3);
                return;

        }
    }
}
