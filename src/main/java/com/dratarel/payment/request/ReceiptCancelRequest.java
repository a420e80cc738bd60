package com.dratarel.payment.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.calls.WSCaller;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.vpmpreis.R;

import org.ksoap2.serialization.SoapObject;

/**
 * This class is used to generate a cancellation id for the current active receipt.
 *
 * @category Engine
 */
public final class ReceiptCancelRequest extends WSCaller {

    /**
     * Unlike OneStepNowIdRequest, the caller supplies the credentials.
     */
    public ReceiptCancelRequest(Context ctx, Handler handler, String username, String password) {
        super(ctx, handler, username, password);
        methodName = "requestReceiptCancelId";
    }

    @Override
    protected void runInBackground() {
        this.serviceUrl = VersionChecker.getPaymentServiceUrl();
    }

    @Override
    protected void setNamespace(Context ctx) {
        namespace = ctx.getString(R.string.serviceNamespace_payment);
    }

    @Override
    protected void prepareRequest(SoapObject request) {
        // send the transaction id
        request.addProperty("tid", PaymentModel.shoppingHistory.getCancelTransactionId());
    }

    @Override
    protected void handleResponse(SoapObject response) {
        Message m = new Message();

        try {

            SoapObject result = (SoapObject) response.getProperty(0);

            // length, rcid and ttl must all be present, and length and ttl must be numeric. Any
            // exception in this block sends 920 instead of 220.
            int length = Integer.parseInt(result.getProperty("length").toString());
            String rcid = result.getProperty("rcid").toString();
            // Only the last length characters of rcid are kept. For example, "00012345" with
            // length 5 gives "12345", and length 0 gives "". A negative length or one longer than
            // rcid throws, which ends in 920.
            rcid = rcid.substring(rcid.length() - length);
            // A non-numeric ttl also leads to 920, even though the id is already cut.
            int ttl = Integer.parseInt(result.getProperty("ttl").toString());

            PaymentModel.setCancelId(rcid);

            // send message, new Id was created
            // generate message for handler - only if request was answered with
            // success
            m.what = 220;
            handler.sendMessage(m);

        } catch (Exception ex) {
            // response format error
            m.what = 920;
            handler.sendMessage(m);
        }
    }

}
