package com.dratarel.common.ui;

/**
 * Runnable bound to one MainActivity. run() does nothing.
 */
final class ActivityFieldRunnable implements Runnable
{
	final MainActivity activity;

	ActivityFieldRunnable(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
	}
}
