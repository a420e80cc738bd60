package com.dratarel.payment.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.calls.WSCaller;
import com.dratarel.payment.engine.OneStepPaymentTimer;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.R;

import org.ksoap2.serialization.SoapObject;

/**
 * This request is used for the Payment One Step.
 *
 * @category Engine
 */
public final class OneStepNowIdRequest extends WSCaller {

    // tags for xml parsing
    private static final String TAG_PE = "pe";
    private static final String TAG_PIN_HASH = "pinHash";
    private static final String TAG_LENGTH = "length";
    private static final String TAG_PL = "pl";
    private static final String TAG_STORE_ID = "storeId";
    private static final String TAG_SETTINGS = "settings";
    private static final String TAG_TTL = "ttl";
    private static final String TAG_FAILURE_COUNT = "failuresCount";
    private static final String TAG_PR = "pr";
    private static final String TAG_NOW_ID = "nowId";
    private static final String TAG_ONESTEP_NOWID_REPLY = "oneStepNowIdReply";

    // request method
    private static final String REQUEST = "requestOneStepNowId";

    /**
     * The credentials are read from RegistrationManager's static fields when the request is built,
     * so a request built earlier keeps the values those fields held at that time.
     */
    public OneStepNowIdRequest(Context context, Handler handler) {
        super(context, handler, RegistrationManager.userName, RegistrationManager.password);
        methodName = REQUEST;
    }

    @Override
    protected void runInBackground() {
        this.serviceUrl = VersionChecker.getPaymentServiceUrl();
    }

    @Override
    protected void setNamespace(Context ctx) {
        namespace = ctx.getString(R.string.serviceNamespace_payment);
    }

    /**
     * Intercepts the error if the pin was wrong. In this case a message is send to the calling activity.
     */
    @Override
    protected void reportError(Exception ex, org.ksoap2.SoapFault fault, int messageCode) {
        if (fault != null) {
            // Only faults whose text contains "Pin check failed" become pin messages. The failure
            // count in the text picks the message: [2] gives 223, [3] gives 219, and any other
            // count gives 218. All other faults go to the base class.
            if (fault.toString().contains("Pin check failed")) {
                Message m = new Message();
                // wrong pin, first attempt
                m.what = 218;
                if (fault.toString().contains("FailureCount: [2]")) {
                    m.what = 223;
                } else if (fault.toString().contains("FailureCount: [3]")) {
                    m.what = 219;
                }
                handler.sendMessage(m);
            } else {
                super.reportError(ex, fault, messageCode);
            }
        } else {
            super.reportError(ex, fault, messageCode);
        }
    }

    @Override
    protected void prepareRequest(SoapObject request) {
        // storeId
        request.addProperty(TAG_STORE_ID, StoreModel.storeSelectedFromFavourites.getStoreId());

        // pin hash
        if (PaymentModel.sOneStepPayment.pinData != null) {
            request.addProperty(TAG_PIN_HASH, PaymentModel.sOneStepPayment.pinData);
        }
    }

    @Override
    protected void handleResponse(SoapObject response) {

        Message m = new Message();

        // Each field below stays null if the reply does not carry it.
        SoapObject result = (SoapObject) response.getProperty(TAG_ONESTEP_NOWID_REPLY);

        String nowId = null;
        String length = null;
        String ttl = null;
        String failuresCount = null;

        if (result.hasProperty(TAG_NOW_ID)) {
            nowId = result.getPropertyAsString(TAG_NOW_ID);
        }

        if (result.hasProperty(TAG_LENGTH)) {
            length = result.getPropertyAsString(TAG_LENGTH);
        }

        if (result.hasProperty(TAG_TTL)) {
            ttl = result.getPropertyAsString(TAG_TTL);
        }

        if (result.hasProperty(TAG_FAILURE_COUNT)) {
            failuresCount = result.getPropertyAsString(TAG_FAILURE_COUNT);
        }

        String pe = null;
        String pr = null;
        String pl = null;

        // The settings block is optional. Without it, pe, pr and pl stay null. This differs from
        // NowIdRequest, which uses empty strings.
        if (result.hasProperty(TAG_SETTINGS)) {
            SoapObject settings = (SoapObject) result.getProperty(TAG_SETTINGS);

            if (settings.hasProperty(TAG_PE)) {
                pe = settings.getPropertyAsString(TAG_PE);
            }

            if (settings.hasProperty(TAG_PR)) {
                pr = settings.getPropertyAsString(TAG_PR);
            }

            if (settings.hasProperty(TAG_PL)) {
                pl = settings.getPropertyAsString(TAG_PL);
            }
        }

        // This replaces the timer the activity created with one bound to this request's handler.
        // Nothing from the previous object is copied here, including the pinData read in
        // prepareRequest.
        PaymentModel.sOneStepPayment = new OneStepPaymentTimer(handler);
        PaymentModel.sOneStepPayment.nowId = nowId;

        /* length, ttl or failuresCount can be invalid */
        m.what = 214;
        try {
            // Integer.parseInt throws on null as well as on non-numeric text, and the fields are
            // parsed in this order. For example, with length "6" and failuresCount missing, length
            // is set to 6 and ttlSeconds is not assigned here.
            PaymentModel.sOneStepPayment.length = Integer.parseInt(length);
            PaymentModel.sOneStepPayment.failuresCount = Integer.parseInt(failuresCount);
            PaymentModel.sOneStepPayment.ttlSeconds = Integer.parseInt(ttl);
        } catch (NumberFormatException e) {
            // response format error, as in NowIdRequest
            m.what = 920;
        }

        PaymentModel.sOneStepPayment.pl = pl;
        PaymentModel.sOneStepPayment.pr = pr;
        PaymentModel.sOneStepPayment.pe = pe;

        // send message, new Id was created
        // note: take care that the message is sent before the task is started!
        handler.sendMessage(m);

        // start One Step Timer
        if (m.what == 214) {
            PaymentModel.sOneStepPayment.start();
        }

    }

}
