package com.dratarel.registration.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.dratarel.common.VPApp;
import com.dratarel.common.model.SessionState;
import com.dratarel.vpmpreis.R;

/**
 * This "Fragment" contains a list of security questions, one of which must be selected by the user.
 * The selected item is stored in the user registration and RegistrationActivity shows the input form again.
 */

public final class SecurityQuestionFragment extends Fragment {

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.registration_securityquestion, container,
        false);
    if (getActivity().isFinishing() || !SessionState.isValid()) {
      return rootView; // this happens when we have recreated a fragment in the activity without
                        // restarting or relogging in
    }
    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
        InputMethodManager.SHOW_IMPLICIT, 0);
    ListView items = (ListView) rootView.findViewById(R.id.registration_security_list);
    // The same array feeds the adapter and the click listener, so a position gives the same
    // question text in both.
    String[] questions = getResources().getStringArray(R.array.questions);
    items.setAdapter(new SecurityQuestionAdapter(this, getActivity(), questions));
    // A click stores the choice and switches RegistrationActivity back to the input form, so this
    // fragment must be hosted by it.
    items.setOnItemClickListener(new SecurityQuestionClickListener(this, questions));
    VPApp.applyBoldFont((TextView) rootView.findViewById(R.id.registration_security_title));
    VPApp.applyFont(rootView);
    return rootView;
  }

}
