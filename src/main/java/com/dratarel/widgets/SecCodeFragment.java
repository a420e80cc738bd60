/*
 * PIN entry variant for a security code. The byte constructor builds it unmasked and without a
 * listener. setCode fills the hidden field, so the watcher updates the boxes as if the code were
 * typed. lockFields and unlockFields swap the four boxes' backgrounds and remove or restore the
 * click handler that reopens the keyboard.
 */
package com.dratarel.widgets;

import com.dratarel.vpmpreis.R;

public final class SecCodeFragment extends PinFragment
{
	private static final String LOG_TAG = "SecCodeFragment";
	
	/**
	 * The byte argument is ignored. It only tells this constructor apart from the no-argument one.
	 */
	public SecCodeFragment(byte dummy)
	{
		super(null, false);
	}
	
	/**
	 * Leaves masked false and listener null, the same settings the byte constructor passes.
	 */
	public SecCodeFragment()
	{
		
	}
	
	public final void setCode(String code)
	{
		// Works only after onCreateView has created hiddenPin.
		hiddenPin.setText(code);
	}
	
	public final void lockFields()
	{
		pinDigit1.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corner_locked));
		pinDigit2.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corner_locked));
		pinDigit3.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corner_locked));
		pinDigit4.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corner_locked));
		
		// A null listener stops taps on the locked boxes from reopening the keyboard.
		pinDigit1.setOnClickListener(null);
		pinDigit2.setOnClickListener(null);
		pinDigit3.setOnClickListener(null);
		pinDigit4.setOnClickListener(null);
	}
	
	public final void unlockFields()
	{
		pinDigit1.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corner));
		pinDigit2.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corner));
		pinDigit3.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corner));
		pinDigit4.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corner));
		
		pinDigit1.setOnClickListener(this);
		pinDigit2.setOnClickListener(this);
		pinDigit3.setOnClickListener(this);
		pinDigit4.setOnClickListener(this);
	}
}
