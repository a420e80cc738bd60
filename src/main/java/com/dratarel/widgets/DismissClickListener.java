/*
 * Click listener that dismisses the splash dialog fragment it was built with. SplashDialogFragment
 * sets it on its whole content view.
 */
package com.dratarel.widgets;

import android.view.View;

final class DismissClickListener implements View.OnClickListener
{
	final SplashDialogFragment fragment;
	
	DismissClickListener(SplashDialogFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View v)
	{
		fragment.dismiss();
	}
}
