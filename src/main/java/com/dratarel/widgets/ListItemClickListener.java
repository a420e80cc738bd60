/*
 * Handles a tap in the list dialog. It dismisses the dialog first, then passes the request code
 * and the zero-based position of the tapped item to the fragment's listener.
 */
package com.dratarel.widgets;

import android.content.DialogInterface;

final class ListItemClickListener implements DialogInterface.OnClickListener
{
	final ListDialogFragment fragment;
	
	ListItemClickListener (ListDialogFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(DialogInterface dlg, int pos)
	{
		fragment.dismiss();
		fragment.listener.onItemSelected(fragment.requestCode, pos);
	}
}
