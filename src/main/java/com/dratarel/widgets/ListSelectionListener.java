/*
 * Callback for a list dialog pick. It receives the caller's request code and the picked index.
 */
package com.dratarel.widgets;

public interface ListSelectionListener
{
	public void onItemSelected(int requestCode, int pos);
}
