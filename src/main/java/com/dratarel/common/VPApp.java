/*
 * Holds the process-wide Application instance and applies the configured regular or bold font to
 * single text views or whole view trees. Each typeface is created once from assets and cached in a
 * static field. Font names come from AppConfig, a null name leaves views unchanged, and font
 * errors are swallowed.
 */
package com.dratarel.common;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class VPApp extends Application {
	private static final String LOG_TAG = "VPApp";
	/**
	 * Set in the constructor, so every static helper here needs the Application object to exist
	 * first.
	 */
	private static VPApp instance;
	private static Typeface typeFace = null;
	private static Typeface boldFace = null;

	public VPApp() {
		instance = this;
	}

	public static Context getAppContext() {
		return instance;
	}

	/**
	 * The cache ignores which after the first load, so a later call with another asset name still
	 * gets the first typeface.
	 */
	private static Typeface loadTypeface(String which) {
		if (typeFace == null)
			typeFace = Typeface.createFromAsset(instance.getAssets(), which);
		return typeFace;
	}

	public static void applyFont(View v) {
		String fontName = AppConfig.getFontName(instance);
		if (fontName != null) {
			try {
				// The method recurses into groups, so calling it on a layout root restyles every
				// TextView beneath it, including subclasses such as Button.
				if (v instanceof ViewGroup) {
					ViewGroup vg = (ViewGroup) v;
					for (int i = 0; i < vg.getChildCount(); i++) {
						applyFont(vg.getChildAt(i));
					}
				} else if (v instanceof TextView) {
					((TextView) v).setTypeface(loadTypeface(fontName));
				}
			} catch (Exception e) {
				/* ignore */
			}
		}
	}

	public static void applyFont(TextView tv) {
		try {
			String fontName = AppConfig.getFontName(instance);
			if (fontName != null) {
				tv.setTypeface(loadTypeface(fontName));
			}
		} catch (Exception e) {
			/* ignore */
		}
	}

	/**
	 * Same first-load caching as loadTypeface, but in a separate field, so the regular and bold
	 * typefaces never share a cache.
	 */
	private static Typeface loadBoldTypeface(String which) {
		if (boldFace == null)
			boldFace = Typeface.createFromAsset(instance.getAssets(), which);
		return boldFace;
	}

	public static void applyBoldFont(View v) {
		String fontName = AppConfig.getFontNameBold(instance);
		if (fontName != null) {
			try {
				if (v instanceof ViewGroup) {
					ViewGroup vg = (ViewGroup) v;
					for (int i = 0; i < vg.getChildCount(); i++) {
						applyBoldFont(vg.getChildAt(i));
					}
				} else if (v instanceof TextView) {
					((TextView) v).setTypeface(loadBoldTypeface(fontName));
				}
			} catch (Exception e) {
				/* ignore */
			}
		}
	}

	public static void applyBoldFont(TextView tv) {
		try {
			String fontName = AppConfig.getFontNameBold(instance);
			if (fontName != null) {
				tv.setTypeface(loadBoldTypeface(fontName));
			}
		} catch (Exception e) {
			/* ignore */
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
