package com.dratarel.shopping;

import android.view.View;
import android.widget.EditText;

/**
 * Focuslistener that opens the date dialog for the birthday input of the loyalty card registration
 */
final class DateFocusListener implements View.OnFocusChangeListener {

    final PointsActvt activity;
    final EditText   zipField;

    DateFocusListener(PointsActvt activity, EditText zipField) {
        this.activity = activity;
        this.zipField = zipField;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.showDialog(PointsActvt.DATE_DIALOG_ID);
            zipField.requestFocus();
        }
    }

}
