// Stand-in for the constant class that the Android build generates for ActionBarSherlock.
package com.actionbarsherlock;

public final class BuildConfig { public static final boolean DEBUG = false; }
