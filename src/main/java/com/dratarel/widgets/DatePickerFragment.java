/*
 * Dialog fragment that shows a date picker seeded from a dd.MM.yyyy string and reports the picked
 * date to its parent fragment. calendar holds the current date. setDate reparses it and moves an
 * existing picker. onCreateDialog builds the picker from calendar. onDateSet stores the pick and
 * forwards it to the parent, which must implement OnDateSetListener.
 */
package com.dratarel.widgets;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
{
	Calendar calendar = null;
	DatePickerDialog dialog = null;
	
	public DatePickerFragment ()
	{
		calendar = Calendar.getInstance();
	}
	
	@SuppressLint("SimpleDateFormat")
	public final void setDate(String date)
	{
		// Reset to the current time first, so a null, empty or unparsable string leaves today's
		// date.
		calendar = Calendar.getInstance();
		
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
		Date origDate = null;
		// A ParseException is swallowed and origDate stays null, so bad input silently keeps the
		// current time.
		if (date != null && !date.equals(""))
		{
			try
			{
				origDate = format.parse(date);
			}
			catch (ParseException exc)
			{	
			}
			if (origDate != null)
			{
				calendar.setTime(origDate);
			}
		}
		
		int year = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based, so February yields 2; DatePickerDialog expects the same
		// numbering.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		// Before onCreateDialog runs there is no dialog. In that case the new date waits in
		// calendar and is used when the dialog is built.
		if (dialog != null)
		{
			dialog.updateDate(year, month, day);
		}
	}
	
	@Override
	public final Dialog onCreateDialog(Bundle state)
	{
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		// The fragment is its own listener, so the user's pick comes back through onDateSet.
		dialog = new DatePickerDialog(getActivity(), this, year, month, day);
		return dialog;
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int month,
			int day)
	{
		// The pick is stored so a rebuilt dialog starts from it. The parent is then told the same
		// values, with a null view.
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		
		((DatePickerDialog.OnDateSetListener) getParentFragment()).onDateSet(null, year, month, day);
	}
}
