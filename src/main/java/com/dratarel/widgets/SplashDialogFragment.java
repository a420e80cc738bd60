/*
 * Dialog fragment that inflates a chosen layout, sets a title and dismisses itself when its
 * content is tapped. setupSplash picks the small splash layout with no title bar.
 * setTitleAndLayout picks any layout and keeps the current style. One of them must run before the
 * view is created, because layoutId starts at -1.
 */
package com.dratarel.widgets;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratarel.vpmpreis.R;

public final class SplashDialogFragment extends DialogFragment
{
	private int layoutId = -1;
	private String title = null;
	/**
	 * Zero is DialogFragment.STYLE_NORMAL, which stays in effect unless setupSplash changes it.
	 */
	private int style = 0;
	
	public final void setupSplash(String title)
	{
		this.title = title;
		this.layoutId = R.layout.act_splash_sm;
		this.style = DialogFragment.STYLE_NO_TITLE;
	}
	
	public final void setTitleAndLayout(String title, int layoutId)
	{
		this.title = title;
		this.layoutId = layoutId;
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The style is read here, before the dialog exists, so setupSplash must be called before
		// onCreate to remove the title bar.
		setStyle(style, R.style.vpTheme);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
        View view = inflater.inflate(layoutId, container, false);
        view.setOnClickListener(new DismissClickListener(this));
        Dialog dialog = getDialog();
        dialog.setTitle(title);
		return view;
	}
}
