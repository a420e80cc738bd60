/*
 * Snapshot of app and device identity taken once at construction: app type, brand and version id
 * from AppConfig, maker and model from Build, the stored device_imei preference, and the installed
 * package's versionCode as text.
 */
package com.dratarel.registration.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dratarel.common.AppConfig;
import com.dratarel.common.model.AppPreferences;

public final class DeviceInfo {
	public String appId;
	public String appName;
	public String clientKey;
	public String platformId;
	public String platformVersion;
	public String manufacturer;
	public String model;
	public String imei;
	public String build;

	public DeviceInfo(Context context) {
		appId = AppConfig.getAppType(context);
		appName = AppConfig.getBrandName(context);
		clientKey = AppConfig.getVersionId(context);
		platformId = AppConfig.getPlatform();
		platformVersion = AppConfig.getPlatformVersion();
		manufacturer = Build.MANUFACTURER;
		model = Build.MODEL;
		imei = AppPreferences.getString2(context, "device_imei");
		// If the app's own package cannot be resolved, build is left as an empty string rather
		// than null.
		try {
			build = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			build = "";
		}
	}
}
