/*
 * Four-box PIN entry. The user types into one hidden EditText capped at four characters, and
 * PinTextWatcher copies its contents into the four display boxes. In masked mode each digit turns
 * into an asterisk after a short delay. Tapping any box shows the keyboard for the hidden field
 * again. getPin and clearPin work on the views created in onCreateView, so they can only be used
 * after it has run.
 */
package com.dratarel.widgets;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dratarel.vpmpreis.R;

public class PinFragment extends Fragment implements View.OnClickListener
{
	private static final String LOG_TAG = "PinFragment";
	private static final int PASSWORT_DELAY = 250;
	
	protected EditText pinDigit1 = null;
	protected EditText pinDigit2 = null;
	protected EditText pinDigit3 = null;
	protected EditText pinDigit4 = null;
	protected EditText hiddenPin = null;
	
	/**
	 * Hidden-field text after the previous change. The watcher compares its length with the new
	 * text to tell a typed digit from a deletion.
	 */
	protected String lastPin = "";
	
	/**
	 * Runs the delayed mask tasks. The watcher removes all of its pending posts on every change.
	 */
	protected Handler handler = null;
	
	/**
	 * When true, digits show briefly and are then replaced by asterisks. It also selects the
	 * hidden field's input type.
	 */
	protected boolean masked = false;
	
	protected PinChangeListener listener = null;
	
	public PinFragment()
	{
		handler = new Handler();
	}
	
	public PinFragment(PinChangeListener listener, boolean masked)
	{
		this.masked = masked;
		this.listener = listener;
		handler = new Handler();
	}
	
	public final String getPin()
	{
		// Reads the hidden field, which holds the real digits even while the boxes show asterisks.
		return hiddenPin.getText().toString();
	}
	
	public final void clearPin()
	{
		pinDigit1.setText("");
		pinDigit2.setText("");
		pinDigit3.setText("");
		pinDigit4.setText("");
		// Clearing the hidden field also fires the watcher with length 0, which blanks the boxes
		// again and sends an empty PIN to the listener.
		hiddenPin.setText("");
	}
	
	private static final void showKeyboard(EditText editText)
	{
		Handler h = new Handler();
		// The keyboard request runs through ShowKeyboardRunnable on a new handler 100 ms later,
		// not at once.
		h.postDelayed(new ShowKeyboardRunnable(editText), 100);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// onCreateView already asks for the keyboard in both modes. On resume only masked entry
		// asks again.
		if (masked)
		{
			showKeyboard(hiddenPin);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		showKeyboard(hiddenPin);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.pin_entry, container, false);
        pinDigit1 = (EditText) view.findViewById(R.id.pin1);
        pinDigit2 = (EditText) view.findViewById(R.id.pin2);
        pinDigit3 = (EditText) view.findViewById(R.id.pin3);
        pinDigit4 = (EditText) view.findViewById(R.id.pin4);
    	
        pinDigit1.setOnClickListener(this);
        pinDigit2.setOnClickListener(this);
        pinDigit3.setOnClickListener(this);
        pinDigit4.setOnClickListener(this);
    	
        hiddenPin = (EditText) view.findViewById(R.id.hidden_pin);
        // The input type depends on the mode and is set only on the hidden field, which is the one
        // that receives typing.
        if (masked)
        {
        	hiddenPin.setInputType(524434);
        }
        else
        {
        	hiddenPin.setInputType(528529);
        }
        
        // The four-character limit keeps the watcher's cases within lengths 0 to 4.
        hiddenPin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        hiddenPin.addTextChangedListener(new PinTextWatcher(this));
        
    	showKeyboard(hiddenPin);
        
    	return view;
	}
}
