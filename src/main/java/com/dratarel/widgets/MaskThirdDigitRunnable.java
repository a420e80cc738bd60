/*
 * Delayed task posted after the third digit is typed in masked mode. It replaces that digit with
 * an asterisk.
 */
package com.dratarel.widgets;

final class MaskThirdDigitRunnable implements Runnable
{
	final PinTextWatcher watcher;
	
	MaskThirdDigitRunnable(PinTextWatcher watcher)
	{
		this.watcher = watcher;
	}
	
	@Override
	public final void run()
	{
		this.watcher.fragment.pinDigit3.setText("*");
	}
}
