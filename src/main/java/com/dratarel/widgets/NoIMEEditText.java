/*
 * EditText that returns false from onCheckIsTextEditor, so the framework does not treat it as a
 * text editor for the input method.
 */
package com.dratarel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class NoIMEEditText extends EditText
{
	public NoIMEEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean onCheckIsTextEditor()
	{
		return false;
	}
}
