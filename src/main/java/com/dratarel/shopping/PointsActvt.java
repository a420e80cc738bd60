/*
 * Shows loyalty points, or a registration form when no card value is stored in preferences. In the
 * form, focusing the birthday field opens a date picker built in onCreateDialog, the picked date
 * fills birthday, and OK sends a registration request. onMessage acts on message codes: 601 starts
 * a points request, 500 swaps in the points panel, and the other handled codes toast, close the
 * screen, or both.
 */
package com.dratarel.shopping;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratarel.common.VpActivity;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.common.model.SessionState;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.shopping.requests.GetPointsRequest;
import com.dratarel.vpmpreis.R;

import java.util.Calendar;

public class PointsActvt extends VpActivity {

	private static final String LOG_TAG = "PointsActvt";

	/**
	 * Id passed to showDialog by DateFocusListener and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;

	private RelativeLayout pointsLayout = null;
	private LinearLayout regLayout = null;
	/**
	 * Birthday as year-month-day, set by PointsDateListener; it stays empty until a date is
	 * picked, which RegisterClickListener treats as missing input.
	 */
	String birthday = "";

	DatePickerDialog.OnDateSetListener dateSetListener;

	@Override
	protected final void applyTitle() {
		super.setTitleRes(R.string.points_actvt_header_txt);
	}

	@Override
	protected final void onMessage(Message msg) {
		switch (msg.what) {
		// Same panel swap and text filling as the stored-card branch of onCreate, with points and
		// last update read from PaymentModel.
		case 500:
			hideProgress();
			pointsLayout.setVisibility(View.VISIBLE);
			regLayout.setVisibility(View.GONE);

			// points
			TextView lastState = (TextView) findViewById(R.id.points_cnt);
			TextView lastUpdate = (TextView) findViewById(R.id.points_update);
			lastState.setText(PaymentModel.getPoints());
			lastUpdate.setText(" " + PaymentModel.getLastUpdate());
			break;

		case 202:
			hideProgress();
			Toast.makeText(this, R.string.error_connection_failed,
					Toast.LENGTH_SHORT).show();
			this.finish();
			break;

		case 204:
			hideProgress();
			Toast.makeText(this, R.string.points_not_loaded, Toast.LENGTH_LONG)
					.show();
			this.finish();
			break;

		// Replaces the current progress dialog with a points-loading one before the points request
		// starts.
		case 601:
			hideProgress();
			showProgress(getString(R.string.progress_title_connecting),
					getString(R.string.points_loading));
			new GetPointsRequest(this, syncCallback).execute();
			break;

		// Unlike the other failure codes, the screen stays open so the card data can be corrected.
		case 602:
			hideProgress();
			Toast.makeText(this,
					getResources().getString(R.string.register_card_invalid),
					Toast.LENGTH_LONG).show();
			break;

		case 603:
		case 604: {
			hideProgress();
			Toast.makeText(this, "ERROR REGISTERING CARD", Toast.LENGTH_LONG)
					.show();
			finish();
			break;
		}
		case 605: {
			hideProgress();
			finish();
			break;
		}
		case 606: {
			hideProgress();
			finish();
			break;
		}

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a valid session the method returns before any layout is set, so the layout
		// fields stay null.
		if (!SessionState.isValid()) {
			getSupportFragmentManager().popBackStack(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			return;
		}

		setContentView(R.layout.act_points);

		pointsLayout = (RelativeLayout) findViewById(R.id.lc_points);
		regLayout = (LinearLayout) findViewById(R.id.lc_reg);

		// Ask for Registration
		if (AppPreferences.getString2(this, "germanyCard") != null) {
			pointsLayout.setVisibility(View.VISIBLE);
			regLayout.setVisibility(View.GONE);

			// points
			TextView lastState = (TextView) findViewById(R.id.points_cnt);
			TextView lastUpdate = (TextView) findViewById(R.id.points_update);
			lastState.setText(PaymentModel.getPoints());
			lastUpdate.setText(" " + PaymentModel.getLastUpdate());
		} else {
			pointsLayout.setVisibility(View.GONE);
			regLayout.setVisibility(View.VISIBLE);
			EditText reg_card_number = (EditText) findViewById(R.id.reg_lc_edit_nr);
			EditText reg_card_birthday = (EditText) findViewById(R.id.reg_lc_edit_birthday);
			// Datepicker Listener
			dateSetListener = new PointsDateListener(this, reg_card_birthday);

			EditText reg_card_zip = (EditText) findViewById(R.id.reg_lc_edit_zip);
			// Focus on the birthday field opens the date dialog and then moves focus on to the zip
			// field.
			reg_card_birthday.setOnFocusChangeListener(new DateFocusListener(
					this, reg_card_zip));

			Button okButton = (Button) findViewById(R.id.reg_lc_ok);
			okButton.setOnClickListener(new RegisterClickListener(this,
					reg_card_number, reg_card_zip));
			Button cancelButton = (Button) findViewById(R.id.reg_lc_cancel);
			cancelButton.setOnClickListener(new CancelClickListener(this));

		}

	}

	/**
	 * Builds the managed date dialog on the first request for DATE_DIALOG_ID, preset to the
	 * current date; any other id yields null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			// get the current date
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			// create a new DatePickerDialog preset to today
			dialog = new DatePickerDialog(this, dateSetListener, year, month,
					day);
			break;
		}
		return dialog;
	}

}
