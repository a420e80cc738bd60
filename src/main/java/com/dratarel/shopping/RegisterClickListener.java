/*
 * Collects the loyalty card registration input on OK: the trimmed card number and zip plus the
 * picked birthday go into shared PaymentModel fields, and only if all three are non-empty is a
 * registration request sent and a progress dialog shown.
 */
package com.dratarel.shopping;

import android.view.View;
import android.widget.EditText;

import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.shopping.requests.RegisterLoyaltyCardRequest;
import com.dratarel.vpmpreis.R;

/**
 * ClickListener for a loyalty card
 */
final class RegisterClickListener implements View.OnClickListener {

    final PointsActvt activity;
    final EditText cardNumberTxt;
    final EditText zipTxt;

    RegisterClickListener(PointsActvt activity, EditText cardNumberTxt, EditText zipTxt) {
        this.activity = activity;
        this.cardNumberTxt = cardNumberTxt;
        this.zipTxt = zipTxt;
    }

    @Override
    public final void onClick(View v) {

        // Stored before the check, so these fields change even when validation fails.
        PaymentModel.reg_card_number = cardNumberTxt.getText().toString().trim();
        // Birthday comes from PointsActvt.birthday, which is empty until the date dialog sets it.
        PaymentModel.reg_card_birthday = activity.birthday;
        PaymentModel.reg_card_zip = zipTxt.getText().toString().trim();


        // check if all values entered
        if (PaymentModel.reg_card_number.length() > 0 && PaymentModel.reg_card_birthday.length() > 0
                && PaymentModel.reg_card_zip.length() > 0){
            // register
            RegisterLoyaltyCardRequest request = new RegisterLoyaltyCardRequest(activity,
                    activity.syncCallback, "GERMANY_CARD");
            request.execute();
            activity.showProgress(activity.getResources().getString(R.string.progress_title_connecting),
                    activity.getResources().getString(R.string.register_card));
        } else {
            // Any empty field, including one holding only spaces, shows a missing-input dialog
            // instead.
            activity.showSimpleDialog(activity.getString(R.string.store_found_dlg_title),
                    activity.getString(R.string.error_missing_items), null);
        }
    }

}
