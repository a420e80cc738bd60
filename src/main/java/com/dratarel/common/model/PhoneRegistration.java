/*
 * Static holder for registration state and the entry points that drive it. Country data is parsed
 * lazily from an XML raw resource and cached in countries. Credentials and captcha keys are stored
 * through the database adapter of RegistrationManager. Web-service calls are started here and kept
 * in static fields, together with the credentials they send. Activity classes for push and
 * settings are registered by setters and read back by getters, and because every field is static,
 * all callers in the process share one state.
 */
package com.dratarel.common.model;

import android.content.Context;
import android.os.Handler;

import com.dratarel.common.AppConfig;
import com.dratarel.common.calls.CreateCaptchaCaller;
import com.dratarel.common.calls.GetMobileDevicesCaller;
import com.dratarel.common.calls.MobileApplicationRegistrationRequest;
import com.dratarel.common.calls.RegisterWSCaller;
import com.dratarel.common.calls.WSCaller;
import com.dratarel.registration.model.MobileRegistration;
import com.dratarel.registration.model.PortalCredentials;
import com.dratarel.registration.model.RegistrationInfoCaptcha;
import com.dratarel.registration.model.RegistrationInfoUser;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.vpmpreis.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class PhoneRegistration {

    public static final String PAYMENT_PREF_STATE_NO_PAYMENT = "NO_PAYMENT";
    public static final String PAYMENT_PREF_STATE_REGISTER_PAYMENT = "REGISTER_PAYMENT";
    public static final String PAYMENT_PREF_STATE_ACTIVATE_PAYMENT = "ACTIVATE_PAYMENT";
    public static final String PAYMENT_PREF_STATE_PAYMENT_OK = "PAYMENT_OK";

    public static RegistrationInfoUser registrationInfoUser;
    public static PortalCredentials registrationInfoUserBasic;
    public static RegistrationInfoCaptcha registrationInfoCaptcha;
    public static RegisteredPhone registeredPhone;
    public static RegisteredPhone[] registeredPhones;

    private static Vector registrationErrorKey = new Vector();
    private static Vector registrationErrorType = new Vector();

    public static WSCaller wsProvisioning;
    public static RegisterWSCaller wsRegister;
    
    public static String errorMessage;
    public static boolean isChecked = false;

    private static Class activationActivity;
    private static Class pushActivity;
    private static Class settingsActivity;

    public static AppConfig config = null;
    public static boolean debug = true;

    /**
     * null until the first load; once set, even to an empty array, loading is not retried.
     */
    public static Country[] countries = null;
    public static long lastUserActionTime;

    public static Vector<InvalidInputItem> invalidInputItems = null;

    /**
     * Loads the list on first use, then scans it in order; the code is matched case-sensitively,
     * and null is returned when none matches.
     */
    public static String getCountryName(Context context, String code) {
        if (null == countries) {
            countries = loadCountries(context);
        }
        for (Country aCountry : countries) {
            if (aCountry.getCode().equals(code)) {
                return aCountry.getName();
            }
        }
        return null;
    }

    public static void setPushActivity(Class activity) {
        pushActivity = activity;
    }

    /**
     * userName, password and uid are written again after clearCredentials() and reset(), so they
     * hold the new values when this method returns.
     */
    public static void setMobileRegistration(String username, String password, String uid) {
        RegistrationManager.userName = username;
        RegistrationManager.password = password;
        RegistrationManager.clearCredentials();
        // clearData runs before saveCredentials, so the new username, password and uid are written
        // after the old data is cleared, not before.
        RegistrationManager.getDbAdapter().clearData();
        RegistrationManager.getDbAdapter().saveCredentials(username, password, uid);

        RegistrationManager.userName = username;
        RegistrationManager.password = password;
        RegistrationManager.uid = uid;
    }

    public static void setRegistrationKey(String imei, byte[] key) {
        // imei must be a decimal string within int range, e.g. "12345"; a longer number or
        // non-digit text throws NumberFormatException before anything is saved.
        RegistrationManager.getDbAdapter().saveCaptcha(Integer.parseInt(imei), key);
    }

    /** The screen that activates payment; none is set in this app, so callers skip it. */
    public static Class getActivationActivity() {
        return activationActivity;
    }

    public static boolean isRegistered() {

        // Registered means a stored registration with both username and password non-null; empty
        // strings still count.
        MobileRegistration mr = RegistrationManager.getDbAdapter().getMobileRegistration();
        if ((mr == null) || (mr.getUserName() == null) || (mr.getPassword() == null)) {
            return false;
        }
        return true;
    }
    
    
    public static boolean registerWs(Context context, Handler handler) {
    			// The caller is kept in wsRegister before execute is called, and the method
    			// returns true whatever the later outcome of the call.
    			wsRegister = new CreateCaptchaCaller(context,handler) ;
    			wsRegister.execute();
        return true;
    }

    public static boolean provisionBasic(Context context, Handler handler, String usr, String pwd) {
        // The mobile id "0" is sent for a plain login, while provisionMobile sends the given one.
        registrationInfoUserBasic = new PortalCredentials(usr, pwd, "0");
        // A new login starts without the invalid items of a refused one (e.g. unticked terms).
        RegistrationManager.clearInvalidItems();
        wsProvisioning = new GetMobileDevicesCaller(context, handler, registrationInfoUserBasic);
        wsProvisioning.execute();
        return true;
    }
    
    public static boolean provisionMobile(Context context, Handler handler, String usr, String pwd, String mid) {
        registrationInfoUserBasic = new PortalCredentials(usr, pwd, mid);
        // Sends whatever RegistrationManager.registrationInfoMobile holds at the time of the call.
        wsProvisioning = new MobileApplicationRegistrationRequest(context, handler, registrationInfoUserBasic, RegistrationManager.registrationInfoMobile);
        wsProvisioning.execute();
        return true;
    }

    public static Country[] getCountries(Context context) {
        if (null == countries) {
            countries = loadCountries(context);
        }
        return countries;
    }

    public static Class getPushActivity() {
        return pushActivity;

    }

    public static String getDeviceToken(Context context) {
        // Reads the stored push token through getString2, which passes null as the default.
        return AppPreferences.getString2(context, AppPreferences.PUSH_NOTIFICATIONS_DEVICE_TOKEN);

    }

    public static void setSettingsActivity(Class activity) {
        settingsActivity = activity;
    }

    public static Class getSettingsActivity() {
        return settingsActivity;
    }

    private static Country[] loadCountries(Context context) {
        Country[] countryArray = null;
        ArrayList countryList = new ArrayList();
        InputStream is = null;
        // Any failure while reading or parsing ends the loop; the countries read so far are kept,
        // sorted and returned.
        try {
            is = context.getResources().openRawResource(R.raw.countries);

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(is);
            doc.getDocumentElement().normalize();

            NodeList nodesCountries = doc.getElementsByTagName("country");
            for (int i = 0; i < nodesCountries.getLength(); i++) {
                Node countryNode = nodesCountries.item(i);
                Country country = new Country();

                // The code is the first attribute of each country element, taken by position
                // rather than by name.
                Node codeNode = countryNode.getAttributes().item(0);

                NodeList childList = countryNode.getChildNodes();
                for (int j = 0; j < childList.getLength(); j++) {
                    Node child = childList.item(j);
                    // Name and code are set only when a germanName child exists; a country element
                    // without one is still added, with both left null.
                    if (child.getNodeName().equals("germanName")) {
                        country.setName(child.getFirstChild().getNodeValue());
                        country.setCode(codeNode.getNodeValue());
                    }
                }

                countryList.add(country);
            }

        } catch (Exception e) {
        } finally {
            // The stream is closed on every path, and an error while closing is ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }

        countryArray = (Country[]) countryList.toArray(new Country[countryList.size()]);
        // Sorted with Country.compareTo, so by name ignoring case.
        Arrays.sort(countryArray);

        return countryArray;
    }

}
