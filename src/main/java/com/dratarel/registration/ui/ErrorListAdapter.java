package com.dratarel.registration.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dratarel.common.VPApp;
import com.dratarel.registration.model.ValidationError;
import com.dratarel.vpmpreis.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for the error list
 * 
 */
final class ErrorListAdapter extends ArrayAdapter<ValidationError> {
	/**
	 * reference to the owning {@link RegistrationErrorFragment} parent
	 */
	public final RegistrationErrorFragment owner;
	/**
	 * List read by position in getView. It must hold the items in the same order as the backing
	 * list.
	 */
	final ArrayList<ValidationError> errors;

	/**
	 * constructor
	 * 
	 * <p>
	 * Creates a new helper instance
	 * </p>
	 * 
	 * @param owner
	 *            reference to the owning {@link RegistrationErrorFragment} parent
	 * @param activity
	 *            calling activity
	 * @param objects
	 *            list of errors backing the adapter
	 * @param errors
	 *            list of errors
	 */
	ErrorListAdapter(RegistrationErrorFragment owner, Context activity, List<ValidationError> objects, ArrayList<ValidationError> errors) {
		// item_text is the default binding target, but getView fills every row itself.
		super(activity, R.layout.registration_error_item, R.id.item_text, objects);
		this.owner = owner;
		this.errors = errors;
	}

	/**
	 * Inflates a new row on every call and ignores convertView.
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		ValidationError error = errors.get(position);
		View view = owner.getLayoutInflater(owner.getArguments()).inflate(R.layout.registration_error_item, null, false);

		((TextView) view.findViewById(R.id.item_title)).setText(error.getFieldMessage());
		TextView itemText = (TextView) view.findViewById(R.id.item_text);
		itemText.setText("\u2022 " + error.getErrorMessage());
		Button itemButton = (Button) view.findViewById(R.id.item_button);
		// A duplicate-email error replaces the received message with a local one and shows a
		// button leading elsewhere. All other errors hide the button. getKey and getType must not
		// be null.
		if (error.getKey().equals("user.email") && error.getType().equals("NONUNIQUE")) {
			itemButton.setVisibility(View.VISIBLE);
			itemText.setText("\u2022 " + owner.getString(R.string.reg_mail_in_use_message));
			itemButton.setOnClickListener(new EmailInUseClickListener(this));
		} else {
			itemButton.setVisibility(View.GONE);
		}

		VPApp.applyFont(view);
		return view;
	}

}
