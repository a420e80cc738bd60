/*
 * Keeps a static list of ModelListeners with no duplicates; refresh clears the stored preferences,
 * then calls reset on each listener. register and setListener do the same as addListener.
 */
package com.dratarel.common.model;

import android.content.Context;

import java.util.ArrayList;

/** Refreshes the app: clears the user's preferences and lets every registered model reset. */
public final class AppRefresher {

	private static final ArrayList<ModelListener> listeners = new ArrayList<ModelListener>();

	public static synchronized void addListener(ModelListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void register(ModelListener listener) {
		addListener(listener);
	}

	public static void setListener(ModelListener listener) {
		addListener(listener);
	}

	public static synchronized void refresh(Context ctx) {
		AppPreferences.clearPreferences(ctx);
		// A reset that registers a listener would otherwise change the list during this loop, so a
		// copy is iterated.
		for (ModelListener listener : new ArrayList<ModelListener>(listeners)) {
			listener.reset();
		}
	}
}
