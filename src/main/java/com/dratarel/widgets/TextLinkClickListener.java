/*
 * Runs the action passed to TextLinkFragment.setLinkText each time the link text is clicked.
 */
package com.dratarel.widgets;

import android.view.View;

final class TextLinkClickListener implements View.OnClickListener
{
	final TextLinkFragment fragment;
	final Runnable action;
	
	TextLinkClickListener(TextLinkFragment fragment, Runnable action)
	{
		this.fragment = fragment;
		this.action = action;
	}
	
	@Override
	public final void onClick(View v)
	{
		// execute given action
		action.run();
	}
}
