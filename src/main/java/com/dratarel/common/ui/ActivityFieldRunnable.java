package com.dratarel.common.ui;

/**
 * Runnable bound to one MainActivity. run() reads that activity's logTag.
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
		String logTag = activity.logTag;
	}
}
