/*
 * Asks the payment SOAP service for a new payment ID for the store chosen from favourites, then
 * hands the reply to PaymentModel. The WSCaller overrides supply the pieces of one call: the
 * service URL, the payment namespace, the storeId argument and the parsing of the reply.
 * handleResponse updates PaymentModel before it messages the handler, so the receiver of code 214
 * already sees the new payment. Any parse failure is reported as 920 instead.
 */
package com.dratarel.payment.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.calls.WSCaller;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.R;

import org.ksoap2.serialization.SoapObject;

/**
 * This class is used to generate a nowId.
 *
 * @category Engine
 */
public final class NowIdRequest extends WSCaller {

    public NowIdRequest(Context ctx, Handler handler, String username, String password) {
        super(ctx, handler, username, password);
        // methodName is the SOAP operation that WSCaller invokes, so it is set right after super.
        methodName = "requestNowId";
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
        // storeSelectedFromFavourites must be set before the request runs; a null selection throws
        // here.
        request.addProperty("storeId", StoreModel.storeSelectedFromFavourites.getStoreId());
    }

    @Override
    protected void handleResponse(SoapObject response) {
        Message m = new Message();

        try {
            // The first child must be a SoapObject, or the cast throws and the catch below reports
            // 920.
            SoapObject result = (SoapObject) response.getProperty(0);

            String nowId = result.getProperty("nowId").toString();
            // nowId, length and ttl are required; a missing property or non-numeric text throws
            // and ends in 920.
            int length = Integer.parseInt(result.getProperty("length").toString());
            int ttl = Integer.parseInt(result.getProperty("ttl").toString());
            String token = "";
            // token is optional, so any failure reading it falls back to an empty string instead
            // of aborting the reply.
            try {
                token = result.getProperty("token").toString();
            } catch (Exception e) {
                token = "";
            }

            String pr = "";
            String pl = "";

            // settings and its pr and pl entries are optional; absent values stay empty strings.
            if (result.hasProperty("settings")) {
                SoapObject settings = (SoapObject) result.getProperty("settings");

                if (settings.hasProperty("pr")) {
                    pr = settings.getPropertyAsString("pr");
                }
                if (settings.hasProperty("pl")) {
                    pl = settings.getPropertyAsString("pl");
                }
            }

            PaymentModel.startVpIdPayment(nowId, length, ttl, token);

            PaymentModel.vpIdPayment.setSettings(pr, pl);

            // send message, new Id was created
            // generate message for handler - only if request was answered with
            // success
            m.what = 214;
            handler.sendMessage(m);

        } catch (Exception ex) {
            // response format error
            m.what = 920;
            handler.sendMessage(m);
        }
    }
}
