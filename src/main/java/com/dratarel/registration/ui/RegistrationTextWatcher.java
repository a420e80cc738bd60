/*
 * Reacts to edits in a payment registration field by dispatching on the watched field's id. An
 * emptied phone field is reset to "+", and a street containing a digit triggers a warning message.
 * The reenter-PIN field turns red when it differs from the PIN and returns to the spinner colour
 * when they match.
 */
package com.dratarel.registration.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.dratarel.common.VpActivity;
import com.dratarel.vpmpreis.R;

/**
 * Helper class for watching changes in edit texts
 * 
 */
final class RegistrationTextWatcher implements TextWatcher {
	private EditText watchedField;
	/**
	 * reference to the owning {@link PaymentRegistrationFragment} parent
	 */
	public final PaymentRegistrationFragment owner;

	/**
	 * @param owner
	 *            reference to the owning {@link PaymentRegistrationFragment}
	 *            parent
	 * @param field
	 *            the watched edit text
	 */
	public RegistrationTextWatcher(PaymentRegistrationFragment owner, EditText field) {
		this.owner = owner;

		this.watchedField = field;
	}

	public final void afterTextChanged(Editable editable) {		
		if (watchedField.getId() == R.id.edit_phone) {
			if (editable.toString().equals("")) {
				// Setting text here re-enters this method, but the new text "+" is not empty, so
				// it stops after one round. The cursor is then placed after the plus.
				owner.phoneEdit.setText("+");
				owner.phoneEdit.setSelection(1);
			}
		} else if (watchedField.getId() == R.id.edit_street) {
			// Matches any text containing a digit, e.g. "Main 5". The message appears on every
			// such edit, so typing "Main 51" shows it again.
			if (editable.toString().matches(".*\\d.*")) {
				((VpActivity) owner.getActivity()).showMessage(owner.getString(R.string.payment_reg_number_in_street));
			}
		} else if (watchedField.getId() == R.id.edit_pin) {
			
		} else if (watchedField.getId() == R.id.edit_reenter_pin) {
			if (owner.pinEdit.getText().toString().equals(owner.reenterPinEdit.getText().toString())) {
				owner.reenterPinEdit.setTextColor(owner.getResources().getColor(R.color.spinner_color));
			} else {
				owner.reenterPinEdit.setTextColor(owner.getResources().getColor(R.color.vp_red));
			}
		}
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
