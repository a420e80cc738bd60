/*
 * Mutable holder pairing an active flag, initially false, with a Context and a Handler.
 */
package com.dratarel.lists.model;

import android.content.Context;
import android.os.Handler;

public final class ListState {

	public boolean active = false;
	public Context context;
	public Handler handler;

}
