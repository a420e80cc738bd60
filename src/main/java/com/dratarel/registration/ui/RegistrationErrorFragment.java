package com.dratarel.registration.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dratarel.common.VPApp;
import com.dratarel.common.model.SessionState;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.registration.model.ValidationError;
import com.dratarel.vpmpreis.R;

import java.util.ArrayList;

/**
 * Fragment listing occurred validation errors with a return button
 * 
 */
public final class RegistrationErrorFragment extends Fragment {
	/**
	 * value indicating that the fragment is used in {@link RegistrationActivity}
	 * context
	 */
	public static final int REGISTRATION_ACTIVITY = 1;

	/**
	 * value indicating that the fragment is used in {@link PaymentRegistrationActivity}
	 * context
	 */
	public static final int PAYMENT_REG_ACTIVITY = 5;
	
	/**
	 * -1 means no context set. Each constructor sets one of the two constants, and
	 * ErrorButtonListener dispatches on it. The payment one is also kept in the arguments, from
	 * which a fragment that the system re-creates takes it back.
	 */
	int mode = -1;

	/**
	 * constructor for use in {@link RegistrationActivity} context
	 */
	public RegistrationErrorFragment() {
		mode = REGISTRATION_ACTIVITY;
	}

	/**
	 * constructor for use in {@link PaymentRegistrationActivity} context
	 */
	public RegistrationErrorFragment(byte dummy) {
		// Only the parameter's type selects this constructor. Its value is never read.
		mode = PAYMENT_REG_ACTIVITY;
		Bundle arguments = new Bundle();
		arguments.putInt("mode", mode);
		setArguments(arguments);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		if (getArguments() != null) {
			mode = getArguments().getInt("mode");
		}
		ViewGroup mainGroup = (ViewGroup) inflater.inflate(R.layout.registration_error, parent, false);

		if (!getActivity().isFinishing() && SessionState.isValid()) {
			ListView list = (ListView) mainGroup.findViewById(R.id.registration_error_list);
			// The same list backs the adapter and is what getView reads.
			ArrayList<ValidationError> errors = RegistrationManager.getInvalidItems();
			// None are left when the activity re-created with this fragment has cleared them.
			if (errors != null) {
				list.setAdapter(new ErrorListAdapter(this, getActivity(), errors, errors));
			}

			((Button) mainGroup.findViewById(R.id.registration_error_button)).setOnClickListener(new ErrorButtonListener(this));
			TextView errorTitle = (TextView) mainGroup.findViewById(R.id.registration_error_title);
			// Singular title for no list or one error, plural only from two errors on.
			if (errors != null && errors.size() > 1) {
				errorTitle.setText(getString(R.string.registration_error_title_plural));
			} else {
				errorTitle.setText(getString(R.string.registration_error_title_singular));
			}
			VPApp.applyBoldFont(errorTitle);
			// Applied last, to the whole group including the title made bold just above.
			VPApp.applyFont(mainGroup);
		}
		return mainGroup;
	}
}
