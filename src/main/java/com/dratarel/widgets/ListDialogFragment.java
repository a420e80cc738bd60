/*
 * Dialog fragment showing a titled list of strings. ListItemClickListener handles a tap: it
 * dismisses the dialog, then reports requestCode and the tapped index to listener.
 */
package com.dratarel.widgets;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public final class ListDialogFragment extends DialogFragment
{
	private String[] items = null;
	private String title = null;
	int requestCode = -1;
	ListSelectionListener listener = null;

	/**
	 * The no-argument constructor leaves items, title and listener null and requestCode at -1.
	 */
	public ListDialogFragment ()
	{
		
	}
	
	public ListDialogFragment (ListSelectionListener listener, int requestCode, String title, String[] items)
	{
		this.items = items;
		this.requestCode = requestCode;
		this.title = title;
		this.listener = listener;
	}

	@Override
	public final Dialog onCreateDialog(Bundle state)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		builder.setItems(items, new ListItemClickListener(this));
		return builder.create();
	}
}
