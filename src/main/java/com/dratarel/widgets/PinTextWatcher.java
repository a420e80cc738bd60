/*
 * Copies the hidden PIN field into the four display boxes of its PinFragment after every edit. For
 * a text of length n from 0 to 4, boxes 1 to n are filled and the rest are cleared. In masked mode
 * the earlier boxes show asterisks. A newly typed last digit shows in clear for 250 ms before a
 * mask runnable replaces it, while after a deletion the last box shows an asterisk at once. The
 * listener is then told the text, and the text is saved as lastPin.
 */
package com.dratarel.widgets;

import android.text.Editable;
import android.text.TextWatcher;

final class PinTextWatcher implements TextWatcher
{
	final PinFragment fragment;
	
	PinTextWatcher(PinFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{
	}
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count)
	{
	}
	
	@Override
	public final void afterTextChanged(Editable s)
	{
		// Pending mask tasks are dropped first because this pass rewrites every box itself. Any
		// earlier box that held a clear digit is set to an asterisk below in masked mode.
		fragment.handler.removeCallbacksAndMessages(null);
		
		if (s.length() == 0)
		{
			fragment.pinDigit1.setText("");
			fragment.pinDigit2.setText("");
			fragment.pinDigit3.setText("");
			fragment.pinDigit4.setText("");
		}
		else if (s.length() == 1)
		{
			if (fragment.masked)
			{
				// Example: lastPin "" and new text "7" means a digit was typed, so box 1 shows 7
				// and becomes * after 250 ms. With lastPin "72" and new text "7", a digit was
				// deleted, so box 1 shows * right away.
				if (fragment.lastPin.length() < s.length())
				{
					fragment.pinDigit1.setText("" + s.charAt(0));
					fragment.handler.postDelayed(new MaskFirstDigitRunnable(this), 250L);
				}
				else
				{
					fragment.pinDigit1.setText("*");
				}
			}
			else
			{
				fragment.pinDigit1.setText("" + s.charAt(0));
			}
			
			fragment.pinDigit2.setText("");
			fragment.pinDigit3.setText("");
			fragment.pinDigit4.setText("");
		}
		else if (s.length() == 2)
		{
			if (fragment.masked)
			{
				fragment.pinDigit1.setText("*");
				
				if (fragment.lastPin.length() < s.length())
				{
					fragment.pinDigit2.setText("" + s.charAt(1));
					fragment.handler.postDelayed(new MaskSecondDigitRunnable(this), 250L);
				}
				else
				{
					fragment.pinDigit2.setText("*");
				}
			}
			else
			{
				fragment.pinDigit1.setText("" + s.charAt(0));
				fragment.pinDigit2.setText("" + s.charAt(1));
			}
			
			fragment.pinDigit3.setText("");
			fragment.pinDigit4.setText("");
		}
		
		// This is a separate if, but the lengths handled above can never be 3 or 4, so only one
		// length branch runs per call.
		if (s.length() == 3)
		{
			if (fragment.masked)
			{
				fragment.pinDigit1.setText("*");
				fragment.pinDigit2.setText("*");
				
				if (fragment.lastPin.length() < s.length())
				{
					fragment.pinDigit3.setText("" + s.charAt(2));
					fragment.handler.postDelayed(new MaskThirdDigitRunnable(this), 250L);
				}
				else
				{
					fragment.pinDigit3.setText("*");
				}
			}
			else
			{
				fragment.pinDigit1.setText("" + s.charAt(0));
				fragment.pinDigit2.setText("" + s.charAt(1));
				fragment.pinDigit3.setText("" + s.charAt(2));
			}
			
			fragment.pinDigit4.setText("");
		}
		else if (s.length() == 4)
		{
			if (fragment.masked)
			{
				fragment.pinDigit1.setText("*");
				fragment.pinDigit2.setText("*");
				fragment.pinDigit3.setText("*");
				
				if (fragment.lastPin.length() < s.length())
				{
					fragment.pinDigit4.setText("" + s.charAt(3));
					fragment.handler.postDelayed(new MaskFourthDigitRunnable(this), 250L);
				}
				else
				{
					fragment.pinDigit4.setText("*");
				}
			}
			else
			{
				fragment.pinDigit1.setText("" + s.charAt(0));
				fragment.pinDigit2.setText("" + s.charAt(1));
				fragment.pinDigit3.setText("" + s.charAt(2));
				fragment.pinDigit4.setText("" + s.charAt(3));
			}
		}
		
		// The listener is null when the no-argument constructor was used. It gets the full text,
		// not just the changed digit.
		if (fragment.listener != null)
		{
			fragment.listener.onPinChanged("" + s.toString());
		}
		
		// Saved last, so the next call compares its length against this text.
		fragment.lastPin = s.toString();
	}
}
