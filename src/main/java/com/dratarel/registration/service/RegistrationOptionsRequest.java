/*
 * Fetches the registration defaults from the user web service and turns the response's options
 * element into a CustomerData that replaces the shared RegistrationModel.regOptions. No parameters
 * are sent. handleResponse reads global limits with currency, user defaults, payment defaults, a
 * retailer list and a payment clearance flag, each only when its element is present. A parsed
 * response always sends 738 to the handler, even when there is no options element, in which case
 * regOptions is left as it was. Any error sends 739.
 */
package com.dratarel.registration.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.calls.WSCaller;
import com.dratarel.registration.model.CustomerData;
import com.dratarel.registration.model.RegistrationModel;
import com.dratarel.vpmpreis.R;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.SoapFault;

/**
 * retrieves registration options
 */
public final class RegistrationOptionsRequest extends WSCaller {

    /**
     * SOAP operation name, copied into methodName by the constructor.
     */
    private static final String REQUEST = "getVPRegistrationOptions";

    // tags for parsing the response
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

    private static final String TAG_USER_PAYMENT_BANK_INSTITUTE = "bankInstitute";

    private static final String TAG_USER_PAYMENT_BANK_NUMBER = "bankNumber";

    private static final String TAG_USER_PAYMENT_ACCOUNT_NUMBER = "accountNumber";

    private static final String TAG_USER_PAYMENT_POLICY_ACCEPTED = "policyAccepted";

    private static final String TAG_USER_PAYMENT_PHONE_NUMBER = "phoneNumber";

    private static final String TAG_USER_PAYMENT_PERSONAL_ID = "personalId";

    private static final String TAG_USER_PAYMENT_NATIONALITY_ID = "nationalityId";

    /**
     * Root of the parsed response; every other tag here is looked up beneath it, at the nesting
     * levels used in handleResponse.
     */
    private static final String TAG_OPTIONS = "options";

    private static final String TAG_GLOBAL_LIMITS = "globalLimits";

    private static final String TAG_TRX_LIMIT = "trxLimit";

    private static final String TAG_CLEARANCE_LIMIT = "clearanceLimit";

    private static final String TAG_CURRENCY = "currency";

    /**
     * Child names inside the currency element, read as they stand.
     */
    private static final String TAG_CURRENCY_SYMBOL = "s";

    private static final String TAG_CURRENCY_SYMBOL_AT_LEFT = "l";

    private static final String TAG_RETAILERS = "retailers";

    private static final String TAG_RETAILER_ID = "id";

    private static final String TAG_RETAILER_NAME = "name";

    private static final String TAG_PAYMENT_CLEARANCE = "paymentClearance";

    /**
     * Filled field by field during parsing and then published as regOptions. Any field whose
     * element is missing keeps the value CustomerData's constructor gave it.
     */
    private CustomerData options = new CustomerData();

    /**
     * constructor
     * 
     * @param context - the context in which the application runs
     * @param handler - set to pass and receive data/status asynchronously
     * @param username - username for webservice access
     * @param password - password for webservice access
     */
    public RegistrationOptionsRequest(Context context, Handler handler, String username, String password) {
        super(context, handler, username, password);

        // Assigned after super, so it overrides any methodName the base constructor set.
        methodName = REQUEST;
    }

    @Override
    protected void runInBackground() {
        // The endpoint is resolved from VersionChecker at run time.
        serviceUrl = VersionChecker.getUserServiceUrl();
    }

    /**
     * The namespace is read from the same string resource the other user-service requests use.
     */
    @Override
    protected void setNamespace(Context context) {
        namespace = context.getString(R.string.serviceNamespace_mobileuser);
    }

    @Override
    protected void reportError(Exception ex, SoapFault fault, int messageCode) {
        // Every error sends 739, whatever the exception or code; neither the exception nor the
        // fault reaches the handler.
        Message message = new Message();
        message.what = 739;
        handler.sendMessage(message);
    }

    // no paramter to be passed
    @Override
    protected void prepareRequest(SoapObject request) {
    }

    @Override
    protected void handleResponse(SoapObject response) {
        // parse response
        if (response.hasProperty(TAG_OPTIONS)) {
            // The cast assumes options is a complex element. The same holds for every nested tree
            // cast below, and a plain value there would throw ClassCastException before regOptions
            // is replaced.
            SoapObject optionsTree = (SoapObject) response.getProperty(TAG_OPTIONS);

            // global limits
            if (optionsTree.hasProperty(TAG_GLOBAL_LIMITS)) {
                SoapObject limitsTree = (SoapObject) optionsTree.getProperty(TAG_GLOBAL_LIMITS);

                // client's limits
                if (limitsTree.hasProperty(TAG_TRX_LIMIT)) {
                    options.setFirstName(limitsTree.getPropertySafelyAsString(TAG_TRX_LIMIT));
                }
                if (limitsTree.hasProperty(TAG_CLEARANCE_LIMIT)) {
                    options.setLastName(limitsTree.getPropertySafelyAsString(TAG_CLEARANCE_LIMIT));
                }

                // currency
                if (limitsTree.hasProperty(TAG_CURRENCY)) {
                    SoapObject currencyTree = (SoapObject) limitsTree.getProperty(TAG_CURRENCY);

                    // currency's symbol
                    if (currencyTree.hasProperty(TAG_CURRENCY_SYMBOL)) {
                        options.setCustomerNumber(currencyTree.getPropertySafelyAsString(TAG_CURRENCY_SYMBOL));
                    }

                    // position of symbol (left/right)
                    if (currencyTree.hasProperty(TAG_CURRENCY_SYMBOL_AT_LEFT)) {
                        // The comparison with "true" is exact and case-sensitive: "true" gives
                        // true, while "True" or "1" give false.
                        String symbolAtLeft = currencyTree.getPropertySafelyAsString(TAG_CURRENCY_SYMBOL_AT_LEFT);
                        options.setMarketingConsent(symbolAtLeft.equals("true"));
                    }
                }
            }

            // default values of user
            if (optionsTree.hasProperty(TAG_USER)) {
                SoapObject userTree = (SoapObject) optionsTree.getProperty(TAG_USER);

                // general user's data
                if (userTree.hasProperty(TAG_USER_EMAIL)) {
                    options.setStreet(userTree.getPropertySafelyAsString(TAG_USER_EMAIL));
                }
                if (userTree.hasProperty(TAG_USER_TITLE)) {
                    options.setGender(userTree.getPropertySafelyAsString(TAG_USER_TITLE));
                }
                if (userTree.hasProperty(TAG_USER_FIRST_NAME)) {
                    options.setZipCode(userTree.getPropertySafelyAsString(TAG_USER_FIRST_NAME));
                }
                if (userTree.hasProperty(TAG_USER_LAST_NAME)) {
                    options.setCity(userTree.getPropertySafelyAsString(TAG_USER_LAST_NAME));
                }
                if (userTree.hasProperty(TAG_USER_ADDRESS_STREET)) {
                    options.setCountry(userTree.getPropertySafelyAsString(TAG_USER_ADDRESS_STREET));
                }
                if (userTree.hasProperty(TAG_USER_ADDRESS_STRET_NUMBER)) {
                    options.setEmail(userTree.getPropertySafelyAsString(TAG_USER_ADDRESS_STRET_NUMBER));
                }
                if (userTree.hasProperty(TAG_USER_CITY)) {
                    options.setPhone(userTree.getPropertySafelyAsString(TAG_USER_CITY));
                }
                if (userTree.hasProperty(TAG_USER_POSTAL_CODE)) {
                    options.setMobile(userTree.getPropertySafelyAsString(TAG_USER_POSTAL_CODE));
                }
                if (userTree.hasProperty(TAG_USER_COUNTRY_CODE)) {
                    options.setAltPhone(userTree.getPropertySafelyAsString(TAG_USER_COUNTRY_CODE));
                }
                if (userTree.hasProperty(TAG_USER_BIRTHDAY)) {
                    options.setBirthDateIso(userTree.getPropertySafelyAsString(TAG_USER_BIRTHDAY));
                }
            }

            if (optionsTree.hasProperty(TAG_USER_PAYMENT)) {
                SoapObject userPaymentTree = (SoapObject) optionsTree.getProperty(TAG_USER_PAYMENT);

                // parse user payment data into target object
                if (userPaymentTree.hasProperty(TAG_USER_PAYMENT_TRANSACTION_LIMIT)) {
                    options.setCompany(userPaymentTree.getPropertySafelyAsString(TAG_USER_PAYMENT_TRANSACTION_LIMIT));
                }
                if (userPaymentTree.hasProperty(TAG_USER_PAYMENT_TIME_LIMIT_VALUE)) {
                    options.setVatId(userPaymentTree.getPropertySafelyAsString(TAG_USER_PAYMENT_TIME_LIMIT_VALUE));
                }
                if (userPaymentTree.hasProperty(TAG_USER_PAYMENT_TIME_LIMIT_PERIOD)) {
                    options.setRegion(userPaymentTree.getPropertySafelyAsString(TAG_USER_PAYMENT_TIME_LIMIT_PERIOD));
                }
                if (userPaymentTree.hasProperty(TAG_USER_PAYMENT_POLICY_ACCEPTED)) {
                    String accepted = userPaymentTree.getPropertySafelyAsString(TAG_USER_PAYMENT_POLICY_ACCEPTED);
                    // The same exact match applies here: only the text "true" sets the flag.
                    options.setVerified(accepted.equals("true"));
                }
                if (userPaymentTree.hasProperty(TAG_USER_PAYMENT_PHONE_NUMBER)) {
                    options.setPhonePrefix(userPaymentTree.getPropertySafelyAsString(TAG_USER_PAYMENT_PHONE_NUMBER));
                }
                if (userPaymentTree.hasProperty(TAG_USER_PAYMENT_PERSONAL_ID)) {
                    options.setSecondaryPhone(userPaymentTree.getPropertySafelyAsString(TAG_USER_PAYMENT_PERSONAL_ID));
                }
                if (userPaymentTree.hasProperty(TAG_USER_PAYMENT_NATIONALITY_ID)) {
                    options.setAlternateEmail(userPaymentTree.getPropertySafelyAsString(TAG_USER_PAYMENT_NATIONALITY_ID));
                }
            }

            // retailers
            if (optionsTree.hasProperty(TAG_RETAILERS)) {
                SoapObject retailersTree = (SoapObject) optionsTree.getProperty(TAG_RETAILERS);

                // iterate over retailers tree
                for (int x = 0; x < retailersTree.getPropertyCount(); x++) {
                    SoapObject retailerTree = (SoapObject) retailersTree.getProperty(x);

                    // single retailer id
                    String retailerId = null;
                    if (retailerTree.hasProperty(TAG_RETAILER_ID)) {
                        retailerId = retailerTree.getPropertySafelyAsString(TAG_RETAILER_ID);
                    }

                    // single retailer name
                    String retailerName = null;
                    if (retailerTree.hasProperty(TAG_RETAILER_NAME)) {
                        retailerName = retailerTree.getPropertySafelyAsString(TAG_RETAILER_NAME);
                    }

                    // add pair to existing list
                    options.addNameValuePair(retailerId, retailerName);
                }
            }

            if (optionsTree.hasProperty(TAG_PAYMENT_CLEARANCE)) {
                // Here the value is read with getPropertyAsString and is also matched exactly
                // against "true".
                String accepted = optionsTree.getPropertyAsString(TAG_PAYMENT_CLEARANCE);
                options.setAcceptedTerms(accepted.equals("true"));
            }

            // regOptions is replaced only after all parsing finishes, so an exception during
            // parsing leaves the earlier regOptions in place.
            RegistrationModel.regOptions = options;
        }

        // notify user interface that processing is done
        Message message = new Message();
        // 738 is sent whether or not an options element was found.
        message.what = 738;
        handler.sendMessage(message);
    }
}
