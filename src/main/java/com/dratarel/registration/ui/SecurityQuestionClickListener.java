/*
 * Stores the tapped question's index and text in the shared UserRegistration and returns the host
 * RegistrationActivity to its input form.
 */
package com.dratarel.registration.ui;

import android.view.View;
import android.widget.AdapterView;

import com.dratarel.registration.model.RegistrationManager;

final class SecurityQuestionClickListener implements android.widget.AdapterView.OnItemClickListener {
  final SecurityQuestionFragment fragment;
  final String[] questions;

  SecurityQuestionClickListener(SecurityQuestionFragment fragment, String[] questions) {
    this.fragment = fragment;
    this.questions = questions;
  }

  @Override
  public final void onItemClick(AdapterView parent, View v, int position, long id) {
    RegistrationManager.sUserRegistration.securityQuestionIndex = position;
    // questions must be the same array the adapter shows, so that position picks the matching
    // text.
    RegistrationManager.sUserRegistration.securityQuestion = questions[position];
    ((RegistrationActivity) fragment.getActivity()).showInputFragment();
  }
}
