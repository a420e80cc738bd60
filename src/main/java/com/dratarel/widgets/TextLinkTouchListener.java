package com.dratarel.widgets;

import android.view.MotionEvent;
import android.view.View;

import com.dratarel.vpmpreis.R;

/**
 * Turns the link grey while it is pressed and resets the colour when the finger is lifted.
 */
final class TextLinkTouchListener implements View.OnTouchListener
{
	final TextLinkFragment fragment;
	
	TextLinkTouchListener(TextLinkFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// reset text color after the link is touched
			fragment.textView.setTextColor(fragment.getResources().getColor(R.color.vp_text));
		}
		else if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// indicate that the link was touched by changing the color
			fragment.textView.setTextColor(fragment.getResources().getColor(R.color.vp_grey));
		}
		
		// Returning false lets the event continue, so the click listener still fires.
		return false;
	}
}
