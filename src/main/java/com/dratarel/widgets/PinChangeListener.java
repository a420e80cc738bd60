/*
 * Callback that receives the whole current PIN text after every change to the hidden field.
 */
package com.dratarel.widgets;

public interface PinChangeListener
{
	public void onPinChanged(String pin);
}
