/*
 * Delayed task posted after the first digit is typed in masked mode. It replaces that digit with
 * an asterisk.
 */
package com.dratarel.widgets;

final class MaskFirstDigitRunnable implements Runnable
{
	final PinTextWatcher watcher;
	
	MaskFirstDigitRunnable(PinTextWatcher watcher)
	{
		this.watcher = watcher;
	}
	
	@Override
	public final void run()
	{
		this.watcher.fragment.pinDigit1.setText("*");
	}
}
