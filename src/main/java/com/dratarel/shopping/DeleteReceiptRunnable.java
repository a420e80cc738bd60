/*
 * Hides the shared history's selected receipt: it sends a request marking it invisible, drops it
 * from the local list, then closes the receipt screen.
 */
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
                PaymentModel.shoppingHistory.getSelectedItem().getReceiptId());
        // The receipt id is read before removeItem below, since removal changes which item is
        // selected.
        request.execute();

        // Entferne aktuelles Receipt
        PaymentModel.shoppingHistory.removeItem(PaymentModel.shoppingHistory.getSelectedIndex());

        activity.finish();
    }

}
