package com.dratarel.shopping;

import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.shopping.requests.SetReceiptInvisibleRequest;

/**
 * Delete receipt function Runnable class
 */
final class DeleteReceiptRunnable implements Runnable {

    final SelectedShopActvt activity;

    DeleteReceiptRunnable(SelectedShopActvt activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Receipt auf Invisible setzen
        SetReceiptInvisibleRequest request = new SetReceiptInvisibleRequest(activity, activity.syncCallback,
                PaymentModel.shoppingHistory.getSelectedShopping().getId());
        request.execute();

        // Entferne aktuelles Receipt
        PaymentModel.shoppingHistory.removeShopping(PaymentModel.shoppingHistory.getSelectedPosition());

        // Closes without waiting for the request result.
        activity.finish();
    }

}
