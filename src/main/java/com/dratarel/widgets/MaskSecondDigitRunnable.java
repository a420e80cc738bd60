/*
 * Delayed task posted after the second digit is typed in masked mode. It replaces that digit with
 * an asterisk.
 */
package com.dratarel.widgets;

final class MaskSecondDigitRunnable implements Runnable
{
	final PinTextWatcher watcher;
	
	MaskSecondDigitRunnable(PinTextWatcher watcher)
	{
		this.watcher = watcher;
	}
	
	@Override
	public final void run()
	{
		this.watcher.fragment.pinDigit2.setText("*");
	}
}
