/*
 * Shows the payer data from the static RegistrationModel.regOptions, RegistrationModel.ident and
 * RegistrationManager.userName for a final review. The confirm button stays disabled until the
 * SEPA checkbox image is ticked. Tapping the marked phrase in the SEPA text opens a dialog through
 * SepaLinkSpan. Confirm, back and error handling are handed to the hosting activity, which must be
 * a PaymentRegistrationActivity because of the casts.
 */
package com.dratarel.registration.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratarel.common.VPApp;
import com.dratarel.common.model.PhoneRegistration;
import com.dratarel.common.model.SessionState;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.registration.model.RegistrationModel;
import com.dratarel.vpmpreis.R;

/**
 * Fragment to show payment data and start the payment confirmation on proceed.
 *
 */
public final class PaymentConfirmFragment extends Fragment implements android.view.View.OnClickListener {

	/**
	 * Holds the same tag value that SepaLinkSpan passes as a literal when it shows the dialog.
	 */
	private static final String SEPA_ID_TAG = "sepaIdTag";

	/**
	 * Mirrors the checkbox image and the confirm button's enabled state. It is reset to false each
	 * time the view is built.
	 */
	private boolean sepaChecked = false;

	private ImageView sepaCheckbox = null;
	private Button confirmButton = null;

	/**
	 * The SEPA text view is also registered with this listener, but its id matches none of the
	 * branches, so only its link span reacts to taps.
	 */
	public final void onClick(View v) {
		if(v.getId()==sepaCheckbox.getId()){
			// check SEPA checkbox
			if(sepaChecked){
				// Toggling keeps three things in step: the flag, the confirm button's enabled
				// state and the checkbox image.
				confirmButton.setEnabled(false);
				sepaChecked=false;
				sepaCheckbox.setImageDrawable(getResources().getDrawable(R.drawable.box_unchecked));
			}
			else {
				confirmButton.setEnabled(true);
				sepaChecked=true;
				sepaCheckbox.setImageDrawable(getResources().getDrawable(R.drawable.box_checked));
			}
		}
		else if(v.getId()==R.id.button_confirm){
			// if checkbox not marked then show error
			if(!sepaChecked){
				// The error image stays until the next tap on the checkbox replaces it.
				sepaCheckbox.setImageDrawable(getResources().getDrawable(R.drawable.box_error));
				((PaymentRegistrationActivity) getActivity()).showMessage(getString(R.string.reg_confirm_sepa_error));
			}
			else {
				// start payment confirmation
				((PaymentRegistrationActivity) getActivity()).startPaymentConfirm();
			}
		}
		else if(v.getId()==R.id.button_back){
			// on back show previous fragment
			((PaymentRegistrationActivity) getActivity()).showFragment(PaymentRegistrationActivity.PAYMENT_REG_FRAGMENT);
		}
	}

	/**
	 * The view is filled and wired only while the activity is not finishing and the session is
	 * valid. Otherwise the bare layout is returned and the button and checkbox fields stay null.
	 */
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		ViewGroup view = null;
		view = (ViewGroup)inflater.inflate(R.layout.payment_registration_confirm, container, false);

		if (!getActivity().isFinishing() && SessionState.isSessionValid()) {

			// fill in data of this payer
			((TextView) view.findViewById(R.id.value_title)).setText(RegistrationModel.regOptions.getSalutation());
			((TextView) view.findViewById(R.id.value_first_name)).setText(RegistrationModel.regOptions.getFirstName());
			((TextView) view.findViewById(R.id.value_last_name)).setText(RegistrationModel.regOptions.getLastName());
			((TextView) view.findViewById(R.id.value_user)).setText(RegistrationModel.regOptions.getUserName());
			((TextView) view.findViewById(R.id.value_street)).setText(RegistrationModel.regOptions.getAddressStreet() + " " + RegistrationModel.regOptions.getAddressStreetNumber());
			((TextView) view.findViewById(R.id.value_zip)).setText(RegistrationModel.regOptions.getPostalCode());
			((TextView) view.findViewById(R.id.value_city)).setText(RegistrationModel.regOptions.getAddressCity());
			((TextView) view.findViewById(R.id.value_country)).setText(PhoneRegistration.getCountryName(getActivity(), RegistrationModel.regOptions.getCountryCode()));
			((TextView) view.findViewById(R.id.value_nationality)).setText(RegistrationModel.codeForName(RegistrationModel.regOptions.getNationalityId()));
			((TextView) view.findViewById(R.id.value_birthday)).setText(RegistrationModel.regOptions.getBirthDate());
			((TextView) view.findViewById(R.id.value_phone)).setText(RegistrationModel.regOptions.getPhoneNumber());
			((TextView) view.findViewById(R.id.value_account)).setText(RegistrationModel.regOptions.getAccountNumber());
			((TextView) view.findViewById(R.id.value_bank)).setText(RegistrationModel.regOptions.getBankNumber());
			((TextView) view.findViewById(R.id.value_user_id)).setText(RegistrationManager.userName);
			((TextView) view.findViewById(R.id.cfm_bic)).setText(RegistrationModel.ident.getBic());
			((TextView) view.findViewById(R.id.cfm_iban)).setText(RegistrationModel.ident.getIban());

			confirmButton = (Button) view.findViewById(R.id.button_confirm);
			confirmButton.setOnClickListener(this);
			// Disabled until the SEPA checkbox is ticked.
			confirmButton.setEnabled(false);

			sepaChecked = false;

			Button buttonBack = (Button) view.findViewById(R.id.button_back);
			buttonBack.setOnClickListener(this);

			TextView text = (TextView) view.findViewById(R.id.sepa_text);
			text.setOnClickListener(this);
			sepaCheckbox = (ImageView) view.findViewById(R.id.sepa_checkbox);
			sepaCheckbox.setOnClickListener(this);

			// configure text to allow clicking on parts of string to show other dialog
			final String linkText = getString(R.string.paymentreg_confirm_sepa_helper);
			String str = getString(R.string.payment_reg_accept_sepa_txt);
			text.setText(Html.fromHtml(str));

			CharSequence sequence = Html.fromHtml(str);
			SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);

			SepaLinkSpan clickableSpan = new SepaLinkSpan(this);

			// The phrase is located in the rendered plain text after HTML parsing. It must occur
			// there, because an index of -1 gives an invalid span range and setSpan throws.
			int start = sequence.toString().indexOf(linkText);
			int end = start + linkText.length();
			// With EXCLUSIVE_EXCLUSIVE, text inserted at either edge does not extend the span.
			strBuilder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// LinkMovementMethod is what routes taps on the text view to the ClickableSpan.
			text.setMovementMethod(LinkMovementMethod.getInstance());
			text.setText(strBuilder);
			// text configuration done

			VPApp.applyFont(view);
		}

		return view;
	}
}
