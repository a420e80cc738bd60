/*
 * Delayed task posted after the fourth digit is typed in masked mode. It replaces that digit with
 * an asterisk.
 */
package com.dratarel.widgets;

final class MaskFourthDigitRunnable implements Runnable
{
	final PinTextWatcher watcher;
	
	MaskFourthDigitRunnable(PinTextWatcher watcher)
	{
		this.watcher = watcher;
	}
	
	@Override
	public final void run()
	{
		this.watcher.fragment.pinDigit4.setText("*");
	}
}
