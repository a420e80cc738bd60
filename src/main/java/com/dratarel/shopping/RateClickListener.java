/*
 * Opens a rating web page for the selected receipt: the URL is the portal prefix, a fixed path and
 * the receipt id of the history's selected item, viewed through an ACTION_VIEW intent started from
 * the receipt activity.
 */
package com.dratarel.shopping;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dratarel.common.calls.VersionChecker;
import com.dratarel.payment.engine.PaymentModel;

/**
 * ClickListener for managing the rate button onClick
 */
final class RateClickListener implements View.OnClickListener {

    final SelectedShopActvt activity;

    RateClickListener(SelectedShopActvt activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String urlAsString = VersionChecker.getPortalUrlPrefix().concat("bewertung/?id=").concat(
                PaymentModel.shoppingHistory.getSelectedItem().getReceiptId());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(urlAsString));
        activity.startActivity(intent);
    }

}
