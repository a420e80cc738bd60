/*
 * Lists the titles from R.array.titles. TitleListAdapter highlights the title already stored in
 * the shared registration. TitleClickListener stores the tapped title and returns to the input
 * screen of RegistrationActivity. The list is only set up while the activity is not finishing and
 * the session is valid.
 */
package com.dratarel.registration.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dratarel.common.VPApp;
import com.dratarel.common.model.SessionState;
import com.dratarel.vpmpreis.R;

/**
 * Fragment to be shown during registration process. It chooses the user's title and returns it
 * to the registration.
 */

public final class RegistrationTitlesFragment extends Fragment {

	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		ViewGroup view = null;
		String[] titles;

		view = (ViewGroup)inflater.inflate(R.layout.registration_title, container, false);

		if (!getActivity().isFinishing() && SessionState.isSessionValid()) {

			ListView listView;
			listView = (ListView) view.findViewById(R.id.registration_titles_list);

			titles = getResources().getStringArray(R.array.titles);
			// The same array is given as display items and as comparison values, so positions line
			// up between the adapter and the click listener.
			TitleListAdapter adapter = new TitleListAdapter(this, getActivity(), titles, titles);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new TitleClickListener(this, titles));

			VPApp.applyBoldFont((TextView) view.findViewById(R.id.registration_titles_title));
			VPApp.applyFont(view);
		}

		return view;
	}

}
