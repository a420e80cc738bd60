/*
 * Sends the registration data held in the shared RegistrationModel.regOptions to the user web
 * service for a validity check only, without registering anything. prepareRequest builds one
 * registration element with nested user and userPayment children, plus a retailers child when
 * there are retailers. handleResponse copies every reported invalid input item into
 * RegistrationManager and then tells the handler whether any are stored. Results reach the caller
 * only as handler messages: 740 or 742 on a response, 741 on any error. regOptions must be set
 * before the request is prepared, because every getter is called on it without a null check.
 */
package com.dratarel.registration.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.calls.WSCaller;
import com.dratarel.registration.model.NameValuePair;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.registration.model.RegistrationModel;
import com.dratarel.vpmpreis.R;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.SoapFault;

import java.util.ArrayList;

/**
 * checks validity of registration request
 */
public final class CheckRegistrationRequest extends WSCaller {

    /**
     * SOAP operation name, copied into the inherited methodName by the constructor.
     */
    private static final String REQUEST = "checkInappVPRegistrationData";

    // tags of request and response
    private static final String TAG_INVALID_INPUT_ITEMS = "invalidInputItems";

    private static final String TAG_INVALID_ITEM_KEY = "key";

    private static final String TAG_INVALID_ITEM_TYPE = "type";

    /**
     * Element names sent in the request tree; they are written to the outgoing XML as they stand.
     */
    private static final String TAG_REGISTRATION = "registration";

    private static final String TAG_USER = "user";

    private static final String TAG_USER_EMAIL = "email";

    private static final String TAG_USER_TITLE = "title";

    private static final String TAG_USER_FIRST_NAME = "firstName";

    private static final String TAG_USER_LAST_NAME = "lastName";

    private static final String TAG_USER_ADDRESS_STREET = "addressStreet";

    private static final String TAG_USER_ADDRESS_STRET_NUMBER = "addressStreetNumber";

    private static final String TAG_USER_CITY = "city";

    private static final String TAG_USER_POSTAL_CODE = "postalCode";

    private static final String TAG_USER_COUNTRY_CODE = "countryCode";

    private static final String TAG_USER_BIRTHDAY = "birthday";

    private static final String TAG_USER_PAYMENT = "userPayment";

    private static final String TAG_USER_PAYMENT_TRANSACTION_LIMIT = "transactionLimit";

    private static final String TAG_USER_PAYMENT_TIME_LIMIT_VALUE = "timeLimitValue";

    private static final String TAG_USER_PAYMENT_TIME_LIMIT_PERIOD = "timeLimitPeriod";

    private static final String TAG_USER_PAYMENT_USER_PIN = "userPin";

    private static final String TAG_USER_PAYMENT_BANK_INSTITUTE = "bankInstitute";

    private static final String TAG_USER_PAYMENT_BANK_NUMBER = "bankNumber";

    private static final String TAG_USER_PAYMENT_ACCOUNT_NUMBER = "accountNumber";

    private static final String TAG_USER_PAYMENT_POLICY_ACCEPTED = "policyAccepted";

    private static final String TAG_USER_PAYMENT_PHONE_NUMBER = "phoneNumber";
    
    private static final String TAG_USER_PAYMENT_PERSONAL_ID = "personalId";

    private static final String TAG_USER_PAYMENT_NATIONALITY_ID = "nationalityId";
    
    private static final String TAG_RETAILERS = "retailers";
    
    private static final String TAG_RETAILER = "retailer";

    private static final String TAG_RETAILER_ID = "id";

    private static final String TAG_RETAILER_NAME = "name";

    /**
     * constructor
     * 
     * @param context - the context in which the application runs
     * @param handler - set to pass and receive data/status asynchronously
     * @param username - username for webservice access
     * @param password - password for webservice access
     */
    public CheckRegistrationRequest(Context context, Handler handler, String username, String password) {
        super(context, handler, username, password);

        // Assigned after super, so this value wins over anything the base constructor may have
        // set.
        methodName = REQUEST;
    }

    @Override
    protected void runInBackground() {
        // The endpoint is looked up from VersionChecker each time this runs, not fixed when the
        // object is built.
        serviceUrl = VersionChecker.getUserServiceUrl();
    }

    /**
     * The namespace comes from a string resource, so it is the same one the other user-service
     * requests in this package read.
     */
    @Override
    protected void setNamespace(Context context) {
        namespace = context.getString(R.string.serviceNamespace_mobileuser);
    }

    @Override
    protected void reportError(Exception ex, SoapFault fault, int messageCode) {
        // A new Message is built for each send, and messageCode is ignored as well, so the handler
        // cannot tell one kind of failure from another.
        Message message = new Message();
        // Every error maps to 741; the exception and fault are not passed on.
        message.what = 741;
        handler.sendMessage(message);
    }

    // preparing request by filling out all parameters into request document
    @Override
    protected void prepareRequest(SoapObject request) {

        // Each nested element reuses the request's namespace, so the whole tree is serialized in
        // the operation's namespace.
        SoapObject registrationTree = new SoapObject(request.getNamespace(), TAG_REGISTRATION);

        // general user's data
        SoapObject userTree = new SoapObject(registrationTree.getNamespace(), TAG_USER);

        // The email element is filled from getUserName. Values go in exactly as the getters return
        // them; nothing here checks for null or format, which leaves validation to the service.
        userTree.addProperty(TAG_USER_EMAIL, RegistrationModel.regOptions.getUserName());
        userTree.addProperty(TAG_USER_TITLE, RegistrationModel.regOptions.getTitle());
        userTree.addProperty(TAG_USER_FIRST_NAME, RegistrationModel.regOptions.getFirstName());
        userTree.addProperty(TAG_USER_LAST_NAME, RegistrationModel.regOptions.getLastName());
        userTree.addProperty(TAG_USER_ADDRESS_STREET, RegistrationModel.regOptions.getAddressStreet());
        userTree.addProperty(TAG_USER_ADDRESS_STRET_NUMBER, RegistrationModel.regOptions.getAddressStreetNumber());
        userTree.addProperty(TAG_USER_CITY, RegistrationModel.regOptions.getAddressCity());
        userTree.addProperty(TAG_USER_POSTAL_CODE, RegistrationModel.regOptions.getPostalCode());
        userTree.addProperty(TAG_USER_COUNTRY_CODE, RegistrationModel.regOptions.getCountryCode());
        userTree.addProperty(TAG_USER_BIRTHDAY, RegistrationModel.regOptions.getBirthday());

        // The order of the addProperty calls fixes the order of child elements in the sent XML;
        // the user subtree is attached only after all ten fields are in it.
        registrationTree.addProperty(TAG_USER, userTree);

        // user's payment data
        SoapObject userPaymentTree = new SoapObject(registrationTree.getNamespace(), TAG_USER_PAYMENT);

        userPaymentTree.addProperty(TAG_USER_PAYMENT_TRANSACTION_LIMIT, RegistrationModel.regOptions.getTransactionLimit());
        userPaymentTree.addProperty(TAG_USER_PAYMENT_TIME_LIMIT_VALUE, RegistrationModel.regOptions.getTimeLimitValue());
        userPaymentTree.addProperty(TAG_USER_PAYMENT_TIME_LIMIT_PERIOD, RegistrationModel.regOptions.getTimeLimitPeriod());
        userPaymentTree.addProperty(TAG_USER_PAYMENT_BANK_INSTITUTE, RegistrationModel.regOptions.getBankInstitute());
        userPaymentTree.addProperty(TAG_USER_PAYMENT_ACCOUNT_NUMBER, RegistrationModel.regOptions.getAccountNumber());
        userPaymentTree.addProperty(TAG_USER_PAYMENT_BANK_NUMBER, RegistrationModel.regOptions.getBankNumber());
        userPaymentTree.addProperty(TAG_USER_PAYMENT_USER_PIN, RegistrationModel.regOptions.getUserPin());
        // isPolicyAccepted returns a boolean, so this property is added as a boolean value rather
        // than as text.
        userPaymentTree.addProperty(TAG_USER_PAYMENT_POLICY_ACCEPTED, RegistrationModel.regOptions.isPolicyAccepted());
        userPaymentTree.addProperty(TAG_USER_PAYMENT_PHONE_NUMBER, RegistrationModel.regOptions.getPhoneNumber());
        userPaymentTree.addProperty(TAG_USER_PAYMENT_PERSONAL_ID, RegistrationModel.regOptions.getPersonalId());
        userPaymentTree.addProperty(TAG_USER_PAYMENT_NATIONALITY_ID, RegistrationModel.regOptions.getNationalityId());

        registrationTree.addProperty(TAG_USER_PAYMENT, userPaymentTree);
        
        // retailers
        SoapObject retailersTree = new SoapObject(registrationTree.getNamespace(), TAG_RETAILERS);
        ArrayList<NameValuePair> retailers = RegistrationModel.regOptions.getRetailers();
        // A null or empty list skips the loop. Each pair becomes one retailer element, with
        // getName sent as id and getValue as name. For example, two pairs produce a retailers
        // element holding two retailer children.
        if (retailers != null && retailers.size() > 0) {
            for (int i = 0; i < retailers.size(); i++) {
                SoapObject retailerTree = new SoapObject(registrationTree.getNamespace(), TAG_RETAILER);
                NameValuePair pair = retailers.get(i);
                retailerTree.addProperty(TAG_RETAILER_ID, pair.getName());
                retailerTree.addProperty(TAG_RETAILER_NAME, pair.getValue());
                retailersTree.addProperty(TAG_RETAILER, retailerTree);
            }
        }
        // Only a non-empty retailers element is attached, so with no retailers the registration
        // carries just user and userPayment.
        if (retailersTree.getPropertyCount() > 0) {
            registrationTree.addProperty(TAG_RETAILERS, retailersTree);
        }

        request.addProperty(TAG_REGISTRATION, registrationTree);
    }

    @Override
    protected void handleResponse(SoapObject response) {

        // check result
        if (response.hasProperty(TAG_INVALID_INPUT_ITEMS)) {
            // The cast assumes a complex element. Each child is cast the same way below, so a
            // child carrying a plain value would throw ClassCastException.
            SoapObject invalidItemsTree = (SoapObject) response.getProperty(TAG_INVALID_INPUT_ITEMS);

            // iterate over invalid items tree
            for (int x = 0; x < invalidItemsTree.getPropertyCount(); x++) {
                SoapObject invalidItemTree = (SoapObject) invalidItemsTree.getProperty(x);

                // A missing key or type stays null and is still passed to addInvalidItem, so every
                // child is recorded even when it is only partly filled.
                String itemKey = null;
                if (invalidItemTree.hasProperty(TAG_INVALID_ITEM_KEY)) {
                    itemKey = invalidItemTree.getPropertySafelyAsString(TAG_INVALID_ITEM_KEY);
                }

                String itemType = null;
                if (invalidItemTree.hasProperty(TAG_INVALID_ITEM_TYPE)) {
                    itemType = invalidItemTree.getPropertySafelyAsString(TAG_INVALID_ITEM_TYPE);
                }

                // Items accumulate in RegistrationManager's static state rather than in this
                // object.
                RegistrationManager.addInvalidItem(itemKey, itemType);
            }
        }

        // notify user interface that processing is done
        Message message = new Message();
        // The choice reads what RegistrationManager holds after the loop, not a count taken from
        // this response. If no item is stored, 740 is sent; if any is stored, 742 is sent.
        if (!RegistrationManager.hasInvalidItems()) {
            message.what = 740;
        } else {
            message.what = 742;
        }
        handler.sendMessage(message);
    }
}
