/*
 * Runs one SOAP request as a queued background task and reports outcomes to a Handler as integer
 * message codes. performWork checks connectivity, makes sure the shared VersionChecker has checked
 * the app version, and calls the subclass's runInBackground to set serviceUrl. callService then
 * builds the request, lets the subclass fill it through prepareRequest, sends it, and passes a
 * SoapObject body to handleResponse. Faults, timeouts and other exceptions become codes through
 * reportError and sendError, while scheduleTask and its aliases queue the task with high priority.
 */
package com.dratarel.common.calls;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.AppConfig;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.common.model.PhoneRegistration;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.R;
import com.dratarel.vpmpreis.StringResources;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base class for creating calls to the SOAP web services.
 */
public abstract class WSCaller extends BackgroundTask {

    private static final String LOG_TAG = "VP.WSCaller";
    /**
     * Both timeouts are static and not final, so a change affects every request built afterwards
     * by any caller; each new KsoapTransport reads them.
     */
    public static int CONNECTION_TIMEOUT = 120000;
    public static int TRANSPORT_TIMEOUT = 120000;
    protected String serviceUrl;
    protected String namespace;
    protected String methodName;
    /**
     * Receives the codes from sendError and must not be null when one is sent; it is separate from
     * the handlerRef that BackgroundTask notifies on finish, which only setHandler fills.
     */
    protected Handler handler;
    protected final Context context;
    protected String username;
    protected String password;
    protected VersionChecker updater;
    protected KsoapTransport soapRequest;
    /**
     * Replaced from a string resource in the constructor; optionalUpdateMessage keeps its literal.
     */
    protected String criticalUpdateMessage = "Critical update!";
    protected String optionalUpdateMessage = "Minor Update";
    protected boolean internal = false;
    protected boolean cancelled = false;
    /**
     * Last URL built by getCheckVersionUrl, shared by all instances.
     */
    protected static String checkVersionUrl;

    public WSCaller(Context context, Handler handler) {
        this.handler = handler;
        this.context = context;
        criticalUpdateMessage = context.getString(R.string.error_critical_update);

        String serverName = AppPreferences.getServerName(context);
        if (serverName != null && serverName.equals("internal")) {
            internal = true;
        }
        updater = VersionChecker.getInstance();
        // Called from the base constructor, so a subclass override runs before the subclass's own
        // fields are initialised and may use only the context argument.
        setNamespace(context);
    }

    public WSCaller(Context context, Handler handler, String username, String password) {
        this(context, handler);
        setCredentials(username, password);
    }

    protected abstract void runInBackground();

    protected abstract void setNamespace(Context context);

    protected abstract void prepareRequest(SoapObject request);

    protected abstract void handleResponse(SoapObject result);

    /**
     * Returns the named property as a SoapObject, or null when the lookup or the cast throws, for
     * example when the property is a primitive.
     */
    protected static SoapObject getSoapObject(SoapObject result,
            String name) {

        SoapObject soapObject;
        try {
            soapObject = (SoapObject) result.getProperty(name);
        } catch (Exception e) {
            soapObject = null;
        }
        return soapObject;
    }

    public static String getCheckVersionUrl(Context context) {
        StringBuffer urlBuffer;
        int versionResource = -1;
        // The resource id is found by reflection on a StringResources field named after the
        // server, so server "internal" looks up checkver_url_internal; a missing field leaves -1
        // and gives an empty URL.
        String checkVersionUrlName = "checkver_url_" + AppPreferences.getServerName(context);
        try {
            versionResource = StringResources.class.getField(checkVersionUrlName).getInt(null);
        } catch (Exception e) {
        }
        if (versionResource == -1) {
            checkVersionUrl = "";
        } else {
            urlBuffer = new StringBuffer(context.getString(versionResource));
            // Appends app id, client key, platform id, platform version and build from the
            // registration info as query parameters aid, v, p, pv and b.
            urlBuffer.append("?aid=").append(RegistrationManager.registrationInfoMobile.appId).append("&v=").append(RegistrationManager.registrationInfoMobile.clientKey).append("&p=").append(RegistrationManager.registrationInfoMobile.platformId).append("&pv=").append(RegistrationManager.registrationInfoMobile.platformVersion).append("&b=").append(RegistrationManager.registrationInfoMobile.build);

            checkVersionUrl = urlBuffer.toString();
        }
        return checkVersionUrl;
    }

    /**
     * Counterpart of getSoapObject for primitive properties; a SoapObject property or a missing
     * name gives null.
     */
    protected static SoapPrimitive getSoapValue(SoapObject result,
            String name) {
        SoapPrimitive soapObject;
        try {
            soapObject = (SoapPrimitive) result.getProperty(name);
        } catch (Exception e) {
            soapObject = null;
        }
        return soapObject;
    }

    /**
     * If the locally stored version is newer than the online one, stores the
     * online version, reloads the mobile info and checks the version again.
     */
    private void checkCriticalUpdate() {
        String version = AppConfig.getVersionId(context);
        if (!version.contains("TEST")) {
            // Acts only when the registration's client key is numerically above the online
            // version, e.g. 2.10 against 2.9; callers re-read the update level afterwards, so a
            // re-check that lowers it lets the request proceed.
            if (compareVersions(RegistrationManager.registrationInfoMobile.clientKey, VersionChecker.getCurrentVersion()) > 0) {
                AppConfig.setVersionId(context, VersionChecker.getCurrentVersion());
                RegistrationManager.reloadMobileInfo();
                VersionChecker.getInstance().checkVersion();
            }
        }
    }

    /**
     * Compares dot-separated numbers segment by segment, padding the shorter with zeros: 1.2
     * equals 1.2.0, and 1.10 against 1.9 returns 1. A non-numeric segment throws
     * NumberFormatException, which performWork's catch reports as 903.
     */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length ? Integer.parseInt(x[k].trim()) : 0;
            int q = k < y.length ? Integer.parseInt(y[k].trim()) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private void callService() {
        // Repeats performWork's guard; failing here gives 903 rather than 949.
        if (!internal && !VersionChecker.isChecked()) {
            Exception e = new Exception("Application version check failed.");
            reportError(e, null, 903);
        } else {

            // The level is read again after checkCriticalUpdate because that method may re-run the
            // version check.
            if (updater.getUpdateLevel() == UpdateLevel.CRITICAL) {
                checkCriticalUpdate();
            }

            if (updater.getUpdateLevel() == UpdateLevel.CRITICAL) {
                sendError(901, criticalUpdateMessage);
            } else {
                // An optional update is only announced: 924 is sent and the request still goes
                // ahead, so the handler receives two messages.
                if (updater.getUpdateLevel() == UpdateLevel.OPTIONAL) {
                    sendError(924, optionalUpdateMessage);
                }
                // A new transport for each call, using the current static timeouts and the
                // credentials, which are null unless setCredentials ran.
                soapRequest = new KsoapTransport(serviceUrl, username, password, CONNECTION_TIMEOUT, TRANSPORT_TIMEOUT);

                SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope();
                SoapObject request = null;
                try {
                    request = new SoapObject(namespace, methodName);

                    prepareRequest(request);

                    soapEnvelope.a();
                    soapEnvelope.dotNet = true;
                    soapEnvelope.bodyOut = request;

                    soapRequest.debug = true;

                    soapRequest.call(soapEnvelope);
                    // When cancelled is set by the time the call returns, the body is ignored and
                    // handleResponse receives null, so subclasses must accept null.
                    if (cancelled) {
                        handleResponse(null);
                        return;
                    }
                    // A null body becomes an exception that the generic catch reports as 903.
                    if (soapEnvelope.bodyIn == null) {
                        throw new Exception("Null response received from the server.");
                    }
                    String response = "Response: " + soapEnvelope.bodyIn.toString();
                    if ((soapEnvelope.bodyIn instanceof SoapFault)) {
                        SoapFault fault = (SoapFault) soapEnvelope.bodyIn;
                        // Faults are classified by substrings of the fault text: not activated
                        // gives 922, unknown retailer shops give 927, and any other fault gives
                        // 923.
                        if (fault.faultstring.contains("User is not activated")) {
                            // user is not activated
                            Exception e = new Exception("SoapFault");
                            reportError(e, fault, 922);
                        } else if (fault.faultstring.contains("Retailer shop entity with id") || fault.faultstring.contains("Retailer shop with id") || fault.faultstring.contains("Some retailer shops")) {
                            // collect the shop ids the server does not know
                            ArrayList missingStores = new ArrayList();
                            String shops;
                            // With a bracket, "... [12, 34]" yields 12 and 34, the last read up to
                            // "]". Without one, the id after "= " is read up to the next space, so
                            // "id = 56 not found" yields 56. Text lacking the closing bracket or
                            // that space throws and ends as 903.
                            if (fault.faultstring.contains("[")) {
                                shops = fault.faultstring.substring(fault.faultstring.indexOf("[") + 1);
                                while (shops.contains(",")) {
                                    missingStores.add(shops.substring(0, shops.indexOf(",")).trim());
                                    shops = shops.substring(shops.indexOf(",") + 1);
                                }
                                missingStores.add(shops.substring(0, shops.indexOf("]")).trim());
                            } else {
                                shops = fault.faultstring.substring(fault.faultstring.indexOf("= ") + 2);
                                missingStores.add(shops.substring(0, shops.indexOf(" ")).trim());
                            }
                            // Stored in StoreModel's static field before 927 is sent, so the
                            // handler can read the list.
                            StoreModel.missingStores = missingStores;
                            Exception e = new Exception("SoapFault");
                            reportError(e, fault, 927);
                        } else {
                            Exception e = new Exception("SoapFault");
                            reportError(e, fault, 923);
                        }
                    } else {
                        if ((soapEnvelope.bodyIn instanceof SoapObject)) {
                            SoapObject result = (SoapObject) soapEnvelope.bodyIn;
                            handleResponse(result);
                        } else {
                            // A body that is neither a fault nor a SoapObject ends as 903.
                            throw new Exception("Unknown response from the server.");
                        }
                    }
                } catch (XmlPullParserException e) {
                    // A parse failure is classed by HTTP status: any 4xx, or a non-200 whose
                    // exception text mentions UserException, gives 922; for example 401 gives 922,
                    // and a plain 500 gives 923.
                    int responseCode = soapRequest.getResponseCode();
                    if ((responseCode != 200 && e.toString().contains("UserException")) || (responseCode >= 400 && responseCode < 500)) {
                        reportError(e, null, 922);
                    } else {
                        reportError(e, null, 923);
                    }
                } catch (SocketTimeoutException e) {
                    // Timeouts get their own code; this catch must precede the generic Exception
                    // catch, which the language requires for a subclass.
                    reportError(e, null, 921);
                } catch (Exception e) {
                    reportError(e, null, 903);
                } finally {
                    // Runs on every exit from the try, including the early return on cancel, so
                    // the connection is closed and the transport dropped.
                    if (soapRequest != null) {
                        soapRequest.disconnect();
                    }
                    soapRequest = null;
                }
            }
        }
    }

    protected final void sendError(int errorId, String errorString) {
        Message m;

        // The text goes into a static field shared by all callers, so it holds the most recently
        // sent error from any caller.
        PhoneRegistration.errorMessage = errorString;

        m = new Message();
        m.what = errorId;
        // Only 922 carries the method name in obj, so the handler can tell which call got that
        // code.
        if (errorId == 922) {
            m.obj = methodName;
        }
        handler.sendMessage(m);
    }

    protected final void setCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    private boolean isNetworkConnected() {
        // getActiveNetworkInfo returns null with no active network; the caught
        // NullPointerException maps that to false.
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            return connManager.getActiveNetworkInfo().isConnected();
        } catch (NullPointerException e) {
        }
        return false;
    }

    /**
     * Subclasses may override to use the fault; the base sends only the exception's text and
     * ignores soapFault.
     */
    protected void reportError(Exception e, SoapFault soapFault, int errorCode) {
        sendError(errorCode, e.toString());
    }

    @Override
    public final void performWork() {
        if (!isNetworkConnected()) {
            reportError(new Exception("No Internet connection available."), null, 903);
        } else {
            try {
                // Checks the version only when not yet done; if it still reports unchecked,
                // non-internal callers stop with 949 and callService is skipped.
                if (!VersionChecker.isChecked()) {
                    updater.checkVersion();
                }
                boolean check = true;
                if (!internal && !VersionChecker.isChecked()) {
                    Exception e = new Exception();
                    reportError(e, null, 949);
                    check = false;
                } else {
                    if (updater.getUpdateLevel() == UpdateLevel.CRITICAL) {
                        checkCriticalUpdate();
                    }

                    // serviceUrl is set only when the level is not critical; a critical level then
                    // makes callService send 901 without building a request.
                    if (updater.getUpdateLevel() != UpdateLevel.CRITICAL) {
                        runInBackground();
                    }
                }
                if (check) {
                    callService();
                }
            } catch (Exception e) {
                reportError(e, null, 903);
            }
        }
    }

    @Override
    public final String getMethodName() {
        return methodName;
    }

    /**
     * Only queues the task; RequestQueue decides when it runs, and BackgroundTask.finalize removes
     * it from the same queue.
     */
    public final void scheduleTask() {
        RequestQueue queue = RequestQueue.getInstance();
        queue.addRequest(this, RequestQueue.PRIORITY_HIGH);
    }

    /** The callers' other names for queueing the request. */
    public final void start() {
        scheduleTask();
    }

    public final void send() {
        scheduleTask();
    }

    public final void call() {
        scheduleTask();
    }

    public final void startRequest() {
        scheduleTask();
    }

    /** Runs the request at once on the caller's thread. */
    public final void performCall() {
        // Bypasses AsyncTask, so BackgroundTask's finished status and its handler and listener
        // messages are not produced.
        performWork();
    }
}
