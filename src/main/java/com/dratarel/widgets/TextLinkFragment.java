package com.dratarel.widgets;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratarel.vpmpreis.R;

/**
 * Underlined text that runs an action when tapped and turns grey while pressed.
 */
public final class TextLinkFragment extends Fragment
{
	TextView textView = null;
	
	/**
	 * 
	 * @param linkHTML label of the text link
	 * @param action action that gets executed on click on text link
	 */
	public final void setLinkText(String linkHTML, Runnable action)
	{
		// textView exists only after onCreateView(), so this must be called afterwards.
		textView.setTypeface(null, Typeface.NORMAL);
		// init click listener to execute given action
		textView.setOnClickListener(new TextLinkClickListener(this, action));
		// underline the text since it is a link
		textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		// change text to given text
		textView.setText(Html.fromHtml(linkHTML));
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		textView = (TextView) inflater.inflate(R.layout.text_link, container, false);
		// The touch listener only changes the colour. Clicks are still handled by the click
		// listener.
		textView.setOnTouchListener(new TextLinkTouchListener(this));
		return textView;
	}
}
