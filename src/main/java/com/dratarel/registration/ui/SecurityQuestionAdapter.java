/*
 * Lists security questions with ArrayAdapter's default binding of each string into R.id.item_text,
 * then colors the row of the question stored in RegistrationManager.sUserRegistration red and
 * every other row in the normal text color.
 */
package com.dratarel.registration.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dratarel.common.VPApp;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.vpmpreis.R;

final class SecurityQuestionAdapter extends ArrayAdapter {
  final SecurityQuestionFragment fragment;

  SecurityQuestionAdapter(SecurityQuestionFragment fragment, Context context, String[] questions) {
    super(context, R.layout.simple_list_item, R.id.item_text, questions);
    this.fragment = fragment;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    View view = super.getView(position, convertView, parent);
    int selectedID = RegistrationManager.sUserRegistration.securityQuestionIndex;

    TextView tv = (TextView) view.findViewById(R.id.item_text);
    // highlight the currently selected question
    if (position == selectedID) {
      tv.setTextColor(fragment.getResources().getColor(R.color.vp_red));
    } else {
      tv.setTextColor(fragment.getResources().getColor(R.color.vp_text));
    }
    VPApp.applyFont(view);
    return view;
  }
}
