/*
 * Callback that reports a list row's position and its new checked state.
 */
package com.dratarel.shopping.ui;

public interface OnItemCheckedListener
{
	public void onItemChecked(int position, boolean isChecked);
}
