/*
 * Central access to the app's shared preferences through static methods and a set of key
 * constants. Reads go through a SharedPreferencesWrapper that is cached in a static field and
 * built from the first Context passed in. Writes go through one cached SharedPreferences.Editor
 * and are committed right after each put. The typed getters pass fixed defaults for an absent key:
 * null for strings, false for booleans and -1 for longs. clearPreferences resets a chosen subset
 * of the keys.
 */
package com.dratarel.common.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratarel.vpmpreis.R;

public final class AppPreferences {
	private static final String LOG_TAG = "AppPrefs";
	/**
	 * Created once by getEditor and shared by every setter; the setters commit through this field
	 * after getEditor has filled it.
	 */
	private static SharedPreferences.Editor editor;

	public static final String PREF_NAME = "_PREFS";
	/**
	 * Key names under which values are stored; clearPreferences resets many of them and leaves the
	 * rest alone.
	 */
	public static final String SERVER_NAME = "server_name";
	public static final String ANONYMOUS_DEVICE_TOKEN = "anonymous_device_token";
	public static final String IMEI = "device_imei";
	public static final String SETTINGS_IMAGE_QUALITY = "img_quality";

	public static final String PAYMENT_DISABLED = "payment_disabled";
	public static final String PROPOSALS_DELETED_BY_USER = "props_del";

	public static final String LOYALTY_CARD = "germanyCard";

	public static final String SECURITY_CODE_SMS = "code_sms";
	public static final String SECURITY_CODE_ACCOUNT = "code_account";

	public static final String PAYMENT_REGISTERED_AWAITING_ACTIVATION = "paymentActivation";
	public static final String PAYMENT_REGISTRATION_DATE = "paymentRegistrationDate";
	public static final String PAYMENT_REGISTRATION_END_DATE = "paymentRegistrationEndDate";
	public static final String SECURITY_CODES_DLG_SHOWN = "securityCodesDate";
	public static final String SECURITY_CODES_TIMESTAMP = "securityCodesTimeStamp";
	public static final String AUTO_FOCUS_WARNING_SHOWN = "auto_focus";

	public static final String ACTIVATION_STATE = "activation_state";
	public static final String ACTIVATION_PENDING = "activation_pending";
	public static final String ACTIVATION_OK = "activation_ok";

	public static final String MAINSCREEN_COUPONING_FLAG = "mainScreenCouponingFlag";
	public static final String MAINSCREEN_PAYMENT_FLAG = "anyStoreHasPaymentFlag";
	public static final String ONE_STEP_PAYMENT = "one_step_payment";
	public static final String RECEIVED_RECEIPTS = "received_receipts";
	public static final String NEWS_READ = "news_read";
	public static final String OFFERS_READ = "offers_read";
	public static final String COUPONS_READ = "coupons_read";
	public static final String FLYERS_READ = "flyers_read";

	public static final String PUSH_NOTIFICATIONS_ENABLED = "push_notifications";
	public static final String PUSH_NOTIFICATIONS_DEVICE_TOKEN = "device_token";

	//last shopId on start
	public static final String LAST_SHOP_ID = "last_shop_id";
	public static final String VP_FRIENDS_INFO_STATUS = "vp_friends_info_status";
	public static final String FIRST_START_TIME  = "first_start_time";

	public static final String APP_RATED = "app_rated";
	public static final String APP_IS_UPDATED = "app_is_updated";
	public static final String APP_PAUSE_TIMEINMILLIS = "app_pause_timeinmillis";
	public static final String AUTOMATIC_NEWS_LOADING_DISABLED = "automatic_news_loading_disabled";
	public static final String COUPONS_UPDATE_TIMESTAMP = "coupon_update_timestamp";
	public static final String STARTUP_COMIC_SHOWN = "startup_comic_shown";
	public static final String LAST_STORES_UPDATE = "lastStoresUpdate";
	public static final String STORE_UPDATE_FIX = "store_update_fix";

	public static final String CONFIG_APP_TYPE = "config_app_type";
	public static final String CONFIG_VERSION_ID = "config_version_id";
	public static final String CONFIG_PLATFORM = "config_platform";
	public static final String CONFIG_PLATFORM_VERSION = "config_platform_version";
	public static final String CONFIG_SPLASH_LAYOUT = "config_splash_layout";
	public static final String CONFIG_HEADER_LAYOUT = "config_header_layout";
	public static final String CONFIG_COMMON_LAYOUT = "config_common_layout";
	public static final String CONFIG_REGEX_MERGING = "config_regex_merging";
	public static final String CONFIG_PADDING_FOR_INNER_FRAME = "config_padding";
	public static final String CONFIG_BRAND_NAME = "config_brand_name";
	public static final String CONFIG_IS_OVERALL = "config_is_overall";
	public static final String CONFIG_DEFAULT_RETAILER_ID = "retailer_id";
	public static final String CONFIG_TEAMLIST = "teamListSupported";

	public static final String FONT_NAME = "font_name";
	public static final String FONT_NAME_BOLD = "font_name_bold";


	/**
	 * Built from the first Context given to getSharedPref; later calls return it unchanged
	 * whatever context they pass.
	 */
	private static SharedPreferencesWrapper sharedPref;
	
	/**
	 * A stored server name takes precedence; without one, the server_name string resource is
	 * returned.
	 */
	public static String getServerName(Context ctx) {
		String sn = AppPreferences.getSharedPref(ctx).getString(AppPreferences.SERVER_NAME, null);
		if (sn == null) {
			sn = ctx.getResources().getString(R.string.server_name);
		}

		return sn;
	}
	
	public static String getString2(Context ctx, String key) {
		return AppPreferences.getSharedPref(ctx).getString(key, null);
	}
	
	/**
	 * Each setter puts one value and commits at once, so every call is a separate synchronous
	 * write; the boolean result of commit is ignored.
	 */
	public static void setInt(Context ctx, String key, int value) {
		AppPreferences.getEditor(ctx).putInt(key, value);
		editor.commit();
	}
	
	public static void setLong(Context ctx, String key, long value){
		AppPreferences.getEditor(ctx).putLong(key, value);
		editor.commit();
		
	}
	
	public static void setString(Context ctx, String key, String value) {		
		AppPreferences.getEditor(ctx).putString(key, value);
		editor.commit();
	}
	
	public static void setBoolean(Context ctx, String key, boolean value) {
		AppPreferences.getEditor(ctx).putBoolean(key, value);
		editor.commit();
	}
	
	public static SharedPreferencesWrapper getSharedPref(Context ctx) {
		if(sharedPref == null){
			sharedPref = new SharedPreferencesWrapper(ctx);
		}
		
		return sharedPref;
	}
	
	public static boolean getBoolean2(Context ctx, String key){
		return AppPreferences.getSharedPref(ctx).getBoolean(key, false);
	}
	
	public static long getLong2(Context ctx, String key){
		// -1 is the default passed for a missing key, matching the null of getString2 and the
		// false of getBoolean2.
		return AppPreferences.getSharedPref(ctx).getLong(key, -1);
	}
	
	/**
	 * Writes null for 22 keys with one commit each; the SharedPreferences.Editor contract treats a
	 * null string as removing the key, whatever type it held. Keys such as SERVER_NAME, the
	 * CONFIG_ keys, FONT_NAME and LAST_SHOP_ID are left untouched.
	 */
	public static void clearPreferences(Context ctx){
		AppPreferences.setString(ctx, SETTINGS_IMAGE_QUALITY, null);
		AppPreferences.setString(ctx, PROPOSALS_DELETED_BY_USER, null);
		
		AppPreferences.setString(ctx, SECURITY_CODE_SMS, null);
		AppPreferences.setString(ctx, SECURITY_CODE_ACCOUNT, null);
		AppPreferences.setString(ctx, PAYMENT_REGISTERED_AWAITING_ACTIVATION, null);
		AppPreferences.setString(ctx, SECURITY_CODES_DLG_SHOWN, null);
		AppPreferences.setString(ctx, SECURITY_CODES_TIMESTAMP, null);
		
		AppPreferences.setString(ctx, ACTIVATION_STATE, null);
		AppPreferences.setString(ctx, MAINSCREEN_COUPONING_FLAG, null);
		AppPreferences.setString(ctx, MAINSCREEN_PAYMENT_FLAG, null);

		AppPreferences.setString(ctx, PAYMENT_REGISTRATION_DATE, null);
		AppPreferences.setString(ctx, PAYMENT_REGISTRATION_END_DATE	, null);
		AppPreferences.setString(ctx, VP_FRIENDS_INFO_STATUS, null);
		AppPreferences.setString(ctx, PUSH_NOTIFICATIONS_ENABLED, null);
		AppPreferences.setString(ctx, PUSH_NOTIFICATIONS_DEVICE_TOKEN, null);
		AppPreferences.setString(ctx, PAYMENT_DISABLED, null);
		
		AppPreferences.setString(ctx, RECEIVED_RECEIPTS, null);
		AppPreferences.setString(ctx, LOYALTY_CARD, null);
		AppPreferences.setString(ctx, OFFERS_READ, null);
		AppPreferences.setString(ctx, NEWS_READ, null);
		AppPreferences.setString(ctx, COUPONS_READ, null);
		AppPreferences.setString(ctx, FLYERS_READ, null);
	}
	
	/**
	 * The wrapper is created before the editor is taken from SharedPreferencesWrapper; once set,
	 * the editor is reused for every later write regardless of the context passed.
	 */
	private static SharedPreferences.Editor getEditor(Context ctx){
		if (editor == null){
			sharedPref = AppPreferences.getSharedPref(ctx);
			editor = SharedPreferencesWrapper.getEditor();
		}
		
		return editor;
	}

}
