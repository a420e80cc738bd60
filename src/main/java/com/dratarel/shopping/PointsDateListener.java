/*
 * Turns a picked date into year-month-day for PointsActvt.birthday and day.month.year for the
 * visible birthday field.
 */
package com.dratarel.shopping;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

/**
 * Datelistener for the registration of a loyalty card
 */
final class PointsDateListener implements DatePickerDialog.OnDateSetListener {

    final PointsActvt  activity;
    final EditText birthdayField;


    PointsDateListener(PointsActvt  activity, EditText birthdayField) {
        this.activity = activity;
        this.birthdayField = birthdayField;
    }

    @Override
    public final void onDateSet(DatePicker view, final int year, int monthOfYear, int dayOfMonth) {
        // build date info
        String month = "" + (monthOfYear + 1);
        String day = "" + dayOfMonth;
        // monthOfYear is zero-based, so values below 9 give months 1 to 9, which get a leading
        // zero: year 1990, monthOfYear 2, day 7 become 1990-03-07 and 07.03.1990.
        if (monthOfYear < 9) {
            month = "0" + month;
        }
        if (dayOfMonth < 10) {
            day = "0" + day;
        }
        activity.birthday = year + "-" + month + "-" + day;
        birthdayField.setText(new StringBuilder().append(day).append(".").append(month).append(".").append(year));
    }

}
