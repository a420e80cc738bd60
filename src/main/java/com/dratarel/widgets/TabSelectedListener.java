/*
 * Callback with the view id of the tab button the user selected.
 */
package com.dratarel.widgets;

public interface TabSelectedListener
{
	public void onTabSelected(int id);
}
