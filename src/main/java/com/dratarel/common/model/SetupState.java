package com.dratarel.common.model;

/** Whether the app's setup (the session) is done, as the main screen and the agreements screen ask it. */
public final class SetupState {

	public static boolean isRequired() {
		return SessionState.isValid();
	}
}
