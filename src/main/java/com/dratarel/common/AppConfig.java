/*
 * Holds app-wide settings in static fields shared by the whole process, and keeps a copy of
 * several of them in AppPreferences. The constructor sets fixed layouts, padding, retailer id and
 * flags, and stores each of them together with the given version, brand and app type. The getters
 * for version id, brand name and app type read preferences only while their static field is still
 * the empty string, and getPadding does the same while its field is 10. Country, language and the
 * main activity class live only in memory.
 */
package com.dratarel.common;

import android.content.Context;
import android.os.Build;

import com.dratarel.common.model.AppPreferences;
import com.dratarel.vpmpreis.R;

public final class AppConfig {
   private static int common_layout = 0;
   private static int splash_layout = 0;
   private static int header_layout = 0;
   private static String version_id = "";
   private static String brand_name = "";
   private static int default_retailer_id = -1;
   private static String country = "DE";
   private static String language = "de";
   private static boolean regExMerging = false;
   private static String app_type = "";
   /**
    * Holds the SDK level as a decimal string, for example "21" on API 21, fixed when the class is
    * loaded.
    */
   private static String platform_version = Integer.toString(Build.VERSION.SDK_INT);
   private static String platform = "ANDROID";
   private static boolean is_overall = true;
   private static int padding_for_inner_frame = 10;
   private static boolean teamListSupported = false;
   private static Class mMainActivity = null;
   /**
    * Only an instance holds this; the static getters take their own Context instead.
    */
   private Context context = null;

   /**
    * Each run overwrites the stored retailer_id with 350 and the other config_ keys with these
    * values.
    */
   public AppConfig(Context context, String versionId, String brandName, String appType) {
      this.context = context;
      common_layout = R.layout.act_common_edk;
      AppPreferences.setInt(this.context, "config_common_layout", R.layout.act_common_edk);
      header_layout = R.layout.view_header_edk;
      AppPreferences.setInt(this.context, "config_header_layout", R.layout.view_header_edk);
      splash_layout = 0;
      AppPreferences.setInt(this.context, "config_splash_layout", 0);
      // Only the stored copy is written here, not version_id, so getVersionId picks the value up
      // from preferences while the field is still empty.
      AppPreferences.setString(this.context, "config_version_id", versionId);
      AppPreferences.setString(this.context, "config_version_id", versionId);
      brand_name = brandName;
      AppPreferences.setString(this.context, "config_brand_name", brandName);
      is_overall = true;
      AppPreferences.setBoolean(this.context, "config_is_overall", true);
      // 15 differs from the initial 10, so getPadding returns the field directly afterwards
      // without reading preferences.
      padding_for_inner_frame = 15;
      AppPreferences.setInt(this.context, "config_padding", 15);
      default_retailer_id = 350;
      AppPreferences.setInt(this.context, "retailer_id", 350);
      app_type = appType;
      AppPreferences.setString(this.context, "config_app_type", appType);
      regExMerging = true;
      AppPreferences.setBoolean(this.context, "config_regex_merging", true);
   }

   public static String getPlatform() {
      return platform;
   }

   /**
    * Reads preferences only while the cached field is the empty string; once a non-empty value is
    * cached, changes made to the preference outside setVersionId are not seen.
    */
   public static String getVersionId(Context context) {
      if(version_id.equals("")) {
         version_id = AppPreferences.getString2(context, "config_version_id");
      }

      return version_id;
   }

   /**
    * Updates the cache and the stored copy together, so later getVersionId calls agree with
    * preferences.
    */
   public static void setVersionId(Context context, String versionId) {
      version_id = versionId;
      AppPreferences.setString(context, "config_version_id", version_id);
   }

   public static void setMainActivity(Class mainActivity) {
      mMainActivity = mainActivity;
   }

   public static void setCountry(String newCountry) {
      country = newCountry;
   }

   public static String getPlatformVersion() {
      return platform_version;
   }

   /**
    * Uses the same lazy fallback as getVersionId, keyed by config_brand_name.
    */
   public static String getBrandName(Context context) {
      if(brand_name.equals("")) {
         brand_name = AppPreferences.getString2(context, "config_brand_name");
      }

      return brand_name;
   }

   public static void setLanguage(String newLanguage) {
      language = newLanguage;
   }

   // 10 is the initial value; a changed padding is read back from the preferences
   public static int getPadding(Context context) {
      if(padding_for_inner_frame == 10) {
         // When no config_padding entry exists this yields -1; the field then no longer equals 10,
         // so preferences are not read again.
         padding_for_inner_frame = AppPreferences.getSharedPref(context).getInt("config_padding", -1);
      }

      return padding_for_inner_frame;
   }

   public static String getCountry() {
      return country;
   }

   public static String getLanguage() {
      return language;
   }

   public static String getAppType(Context context) {
      if(app_type.equals("")) {
         app_type = AppPreferences.getString2(context, "config_app_type");
      }

      return app_type;
   }

   /**
    * Returns 350 once an AppConfig has been constructed, and -1 before that.
    */
   public static int getDefaultRetailerId() {
      return default_retailer_id;
   }

   /**
    * Reads preferences on every call; nothing is cached.
    */
   public static String getFontName(Context context) {
      return AppPreferences.getString2(context, "font_name");
   }

   public static Class getMainActivity() {
      return mMainActivity;
   }

   public static String getFontNameBold(Context context) {
      return AppPreferences.getString2(context, "font_name_bold");
   }
}
