package com.dratarel.payment;

import android.view.KeyEvent;
import android.view.View;

/**
 * This class is responsible for listening to the enter key on Pin Tan page.
 * An enter does the same as a click on the button.
 *
 */
final class PinTanKeyListener implements View.OnKeyListener {

	/**
	 * The owner of the pin tan pad and the KeyListener and the onClickListener.
	 * 
	 */
	private final PinTanActivity activity;
	
	/**
	 * Constructor that stores the Activity reference.
	 * 
	 * @param owner
	 *            is a reference to the owner of the button
	 */
	PinTanKeyListener(final PinTanActivity owner) {
		super();
		activity = owner;
	}

	/**
	 * This is called when a key is pressed or released when on top of view.
	 * @param view
	 *            is the view currently on top and receiving the key event.
	 * @param keyCode
	 *            is the key received
	 * @param event
	 *            contains the event data
	 * @return true, if the event has been handled
	 */
	@Override
	public boolean onKey(final View view, final int keyCode,
			final KeyEvent event) {
		boolean done = false;
		// Only enter is consumed, and other keys return false so the view still gets them. Only
		// the key down of an enter calls submitPinTan; its key up is consumed without action.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				PinTanActivity.submitPinTan(activity);
			}
			done = true;
		}
		return done;
	}

}
