/*
 * Click listener that dismisses the SEPA agreement dialog. It is set on the dialog's whole content
 * view.
 */
package com.dratarel.widgets;

import android.view.View;

final class SepaDismissListener implements View.OnClickListener
{
	final SepaDialogFragment fragment;
	
	SepaDismissListener(SepaDialogFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View v)
	{
		fragment.dismiss();
	}
}
