package com.dratarel.payment.engine;

import android.content.Context;
import android.os.Handler;

import com.dratarel.common.VpActivity;
import com.dratarel.common.calls.SettingsRequest;
import com.dratarel.common.calls.WSCaller;
import com.dratarel.common.model.AppRefresher;
import com.dratarel.common.model.ModelListener;
import com.dratarel.common.model.PhoneRegistration;
import com.dratarel.coupons.adapters.CouponList;
import com.dratarel.coupons.adapters.GiftList;
import com.dratarel.coupons.adapters.ProgramList;
import com.dratarel.coupons.adapters.VoucherBase;
import com.dratarel.coupons.requests.CouponListRequest;
import com.dratarel.coupons.requests.GiftCertificateListRequest;
import com.dratarel.coupons.requests.SubscribedCountriesRequest;
import com.dratarel.coupons.requests.VisitNotifier;
import com.dratarel.imagecache.ImageManager;
import com.dratarel.lists.model.ListsManager;
import com.dratarel.payment.Ean13Generator;
import com.dratarel.payment.request.NowIdRequest;
import com.dratarel.payment.request.ReceiptCancelRequest;
import com.dratarel.registration.model.MobileRegistration;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.shopping.receipt.Receipt;
import com.dratarel.shopping.requests.GetFormattedReceiptRequest;
import com.dratarel.shopping.requests.GetReceiptsRequest;
import com.dratarel.stores.locator.StoreModel;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Payment, coupon and receipt state of the session: the user's payment state, loyalty cards,
 * coupons and gift certificates, receipts, points, TAN and PIN, and the VP-ID. Screens start the
 * server requests through startRequest with the reply code they wait for.
 *
 * @category Engine
 */
public final class PaymentModel implements ModelListener {

    // payment settings (SettingsRequest): pr, pl and pe
    public static String paymentStateUser = null;
    public static String paymentStateRetailer = null;
    public static String paymentStateMobile = null;

    // null until set
    public static Boolean paymentSettingloaded = null;
    public static Boolean nextActionDialogShown = null;
    public static Boolean secureCodeMessageShown = null;

    /** The request to run once a loyalty card is chosen (206 loads the coupons). */
    public static int afterCardLoaded = 0;

    // loyalty cards, coupons and gift certificates
    public static ProgramList cardList = null;
    public static CouponList coupons = new CouponList();
    public static CouponList infinitCoupons = new CouponList();
    public static GiftList vouchers = new GiftList(0);
    public static boolean infinitCouponsSelected = false;

    // receipts
    public static Receipt shoppingHistory = null;
    public static String lastShoppingsID = null;
    public static String stornoId = null;

    // loyalty card registration form
    public static String reg_card_number = null;
    public static String reg_card_birthday = null;
    public static String reg_card_zip = null;

    // payment ids
    public static OneStepPaymentTimer sOneStepPayment = null;
    public static VpIdPayment vpIdPayment = null;
    /** Gets the VP-ID timer messages 215, 216 and 217. */
    public static Handler timerHandler = null;

    private static final PaymentModel listener = new PaymentModel();
    private static ImageManager imageManager = null;
    private static VisitNotifier notifier = null;
    private static String tan = "";
    private static String pin = "";
    private static Class scanActivity = null;
    private static boolean vpNowIdShown = false;
    private static String points = "";
    private static String pointsPerEuro = "";
    private static String lastUpdate = "";

    public static void initialize(Context context) {
        getImageManager(context);
        AppRefresher.register(listener);
    }

    /**
     * Drops the user's payment data when the app is reset.
     */
    @Override
    public void reset() {
        paymentStateUser = null;
        paymentStateRetailer = null;
        paymentStateMobile = null;
        paymentSettingloaded = null;
        nextActionDialogShown = null;
        secureCodeMessageShown = null;
        cardList = null;
        coupons = new CouponList();
        infinitCoupons = new CouponList();
        vouchers = new GiftList(0);
        shoppingHistory = null;
        lastShoppingsID = null;
        stornoId = null;
        setTanPin("", "");
        stopVpIdTimer();
        if (sOneStepPayment != null) {
            sOneStepPayment.stop();
        }
        points = "";
        pointsPerEuro = "";
        lastUpdate = "";
        synchronized (PaymentModel.class) {
            if (notifier != null) {
                notifier.interrupt();
                notifier = null;
            }
        }
    }

    // ---------------------------------------------------------------- requests

    /**
     * The request whose success reply is code, with the stored credentials; null for an unknown
     * code.
     */
    private static WSCaller createRequest(Context context, Handler handler, int code) {
        String user = RegistrationManager.userName;
        String password = RegistrationManager.password;
        switch (code) {
            case 201:
                return new SubscribedCountriesRequest(context, handler, user, password);
            case 206:
                return new CouponListRequest(context, handler, user, password);
            case 207:
                return new GetReceiptsRequest(context, handler, user, password);
            case 208:
                return new GetFormattedReceiptRequest(context, handler, user, password);
            case 210:
                return new SettingsRequest(context, handler);
            case 214:
                return new NowIdRequest(context, handler, user, password);
            case 220:
                return new ReceiptCancelRequest(context, handler, user, password);
            case 221:
                return new GiftCertificateListRequest(context, handler, user, password);
            default:
                return null;
        }
    }

    /**
     * Queues the request that replies code to handler (201 loyalty cards, 206 coupons, 207
     * receipts, 208 receipt detail, 210 payment settings, 214 VP-ID, 220 cancel id, 221 gift
     * certificates). Returns the request's method name, null for an unknown code.
     */
    public static String startRequest(Context context, Handler handler, int code) {
        WSCaller request = createRequest(context, handler, code);
        if (request == null) {
            return null;
        }
        request.scheduleTask();
        return request.getMethodName();
    }

    /**
     * The same as startRequest, but runs the request at once instead of queueing it (services).
     */
    public static void sendRequest(Context context, Handler handler, int code) {
        WSCaller request = createRequest(context, handler, code);
        if (request != null) {
            request.execute();
        }
    }

    /**
     * Starts the thread that reports coupon and gift certificate visits, once.
     */
    public static synchronized void startNotifier(Context context) {
        if (notifier == null) {
            notifier = new VisitNotifier(RegistrationManager.userName, RegistrationManager.password,
                    context.getApplicationContext());
            notifier.setDaemon(true);
            notifier.start();
        }
    }

    // ---------------------------------------------------------------- images

    public static ImageManager getImageManager(Context context) {
        if (imageManager == null) {
            imageManager = ImageManager.getInstance(context);
            MobileRegistration registration = RegistrationManager.getDbAdapter().getMobileRegistration();
            if (registration != null) {
                imageManager.setCredentials(registration.getUserName(), registration.getPassword());
            }
        }
        return imageManager;
    }

    /**
     * Coupon, gift certificate and shop images are loaded from the image servlet by id (pid).
     */
    public static void setImagePrefixUrl(String url) {
        ImageManager.prefixUrl = url + "?pid=";
    }

    // ---------------------------------------------------------------- dates

    /**
     * Reads the "yyyy-MM-dd" start of a server date; null if there is none.
     */
    private static Date parseDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date.substring(0, 10));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A server date ("yyyy-MM-dd...") as "dd.MM.yyyy", or null if it cannot be read.
     */
    public static String formatDate(String date) {
        Date d = parseDate(date);
        return d == null ? null : new SimpleDateFormat("dd.MM.yyyy").format(d);
    }

    /**
     * Days from today to the given date (0 = today, negative = past); 0 if there is no date.
     */
    public static int getDaysUntil(String date) {
        Date d = parseDate(date);
        if (d == null) {
            return 0;
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return Math.round((d.getTime() - today.getTimeInMillis()) / 86400000f);
    }

    /**
     * True once the end date has passed, or when there is no end date.
     */
    public static boolean isExpired(String endDate) {
        return parseDate(endDate) == null || getDaysUntil(endDate) < 0;
    }

    // ---------------------------------------------------------------- payment state

    public static boolean isRegistrationComplete() {
        return PhoneRegistration.isRegistered();
    }

    /**
     * Keeps the settings reply: pe, the user's state pr and the retailer's level pl.
     */
    public static void setPaymentState(boolean enabled, String pr, String pl) {
        paymentStateMobile = String.valueOf(enabled);
        if (pr != null) {
            paymentStateUser = pr;
        }
        if (pl != null) {
            paymentStateRetailer = pl;
        }
    }

    // ---------------------------------------------------------------- coupons

    public static CouponList getActiveCoupons() {
        return infinitCouponsSelected ? infinitCoupons : coupons;
    }

    /**
     * Reports the visit of the coupon now shown and updates the pager's menu.
     */
    public static void refreshCoupons(VpActivity pager) {
        if (notifier != null) {
            notifier.addCouponVisit(getActiveCoupons().getSelectedCoupon().getId(),
                    StoreModel.storeSelectedFromFavourites.getId());
        }
        pager.supportInvalidateOptionsMenu();
    }

    /**
     * Reports the visit of the gift certificate now shown and updates the pager's menu.
     */
    public static void refreshVouchers(VpActivity pager) {
        if (notifier != null) {
            notifier.addGiftCertificateVisit(vouchers.getSelectedGift().getId(),
                    StoreModel.storeSelectedFromFavourites.getId());
        }
        pager.supportInvalidateOptionsMenu();
    }

    /**
     * Puts the coupon's or certificate's title on the user's shopping list.
     */
    public static void addToShoppingList(VoucherBase item) {
        ListsManager.selectOrCreateList(RegistrationManager.registrationInfoMobile.appName);
        ListsManager.insertItem(item.getTitle(), false);
    }

    /**
     * Takes the coupon's or certificate's title off the user's shopping list.
     */
    public static void removeFromShoppingList(VoucherBase item) {
        ListsManager.deleteItemFromList(item.getTitle(), RegistrationManager.registrationInfoMobile.appName);
    }

    // ---------------------------------------------------------------- TAN and PIN

    public static void setTan(String value) {
        tan = value;
    }

    public static String getTan() {
        return tan;
    }

    /**
     * ("", "") clears both.
     */
    public static void setTanPin(String newTan, String newPin) {
        tan = newTan;
        pin = newPin;
    }

    public static boolean hasTanAndPin() {
        return tan != null && tan.length() > 0 && pin != null && pin.length() > 0;
    }

    /**
     * Keeps PIN and TAN and authorizes the VP-ID with them.
     */
    public static void confirmPinTan(String newPin, String newTan) {
        setTanPin(newTan, newPin);
        vpIdPayment.authorize(newPin, newTan);
    }

    /**
     * The user's uid as 10 digits (zero-padded, or its last 10).
     */
    private static String getUidDigits() {
        String uid = "0000000000" + (RegistrationManager.uid == null ? "" : RegistrationManager.uid);
        return uid.substring(uid.length() - 10);
    }

    /**
     * The in-store EAN-13 of the uid (first stage), new on every call.
     */
    public static String generateNewEan() {
        return Ean13Generator.generateEan13(getUidDigits());
    }

    /**
     * The in-store EAN-13 of the uid signed with TAN and PIN (second stage): the last ten digits
     * of the HMAC-SHA256 of the uid digits keyed with TAN+PIN, so the till that knows the uid,
     * TAN and PIN can check it, while the code does not give TAN and PIN away.
     */
    public static String encryptUidWithTanPin() {
        String uid = getUidDigits();
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec((tan + pin).getBytes(), "HmacSHA256"));
            String digits = "0000000000"
                    + new BigInteger(1, mac.doFinal(uid.getBytes())).mod(BigInteger.TEN.pow(10));
            return Ean13Generator.generateEan13(digits.substring(digits.length() - 10));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The code screen the authorization returns to. */
    public static Class getScanActivity() {
        return scanActivity;
    }

    public static void setScanActivity(Class activity) {
        scanActivity = activity;
    }

    // ---------------------------------------------------------------- VP-ID

    /**
     * Replaces the VP-ID by a new one valid for ttl seconds and starts its timer. The token is
     * not used by the app.
     */
    public static void startVpIdPayment(String nowId, int length, int ttl, String token) {
        stopVpIdTimer();
        vpIdPayment = new VpIdPayment(nowId, length, ttl);
        vpIdPayment.start();
    }

    public static void stopVpIdTimer() {
        if (vpIdPayment != null) {
            vpIdPayment.stop();
        }
    }

    public static boolean isVpIdTimerRunning() {
        return vpIdPayment != null && vpIdPayment.isRunning();
    }

    /**
     * True only the first time a VP-ID is shown in this session.
     */
    public static boolean isVpNowIdFirstShown() {
        boolean first = !vpNowIdShown;
        vpNowIdShown = true;
        return first;
    }

    public static void setCancelId(String cancelId) {
        stornoId = cancelId;
    }

    // ---------------------------------------------------------------- points

    public static String getPoints() {
        return points;
    }

    public static void setPoints(String value) {
        points = value;
    }

    public static void setPointsPerEuro(String value) {
        pointsPerEuro = value;
    }

    public static String getLastUpdate() {
        return lastUpdate;
    }

    public static void setLastUpdate(String value) {
        lastUpdate = value;
    }
}
