/*
 * Untitled dialog fragment that shows a SEPA agreement text. The text is filled with the user's
 * registration and bank data from RegistrationModel, and the dialog closes on a tap on its
 * content.
 */
package com.dratarel.widgets;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratarel.registration.model.RegistrationModel;
import com.dratarel.vpmpreis.R;

public final class SepaDialogFragment extends DialogFragment
{
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// setStyle only takes effect before the dialog is created, which is why it is called in
		// onCreate.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.vpTheme);
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        View view = inflater.inflate(R.layout.sepa_dialog, container, false);
        // A tap anywhere on the content view dismisses the dialog through SepaDismissListener.
        view.setOnClickListener(new SepaDismissListener(this));
        
        TextView sepaAgreeTextView = (TextView) view.findViewById(R.id.payment_reg_sepa_agree);

		String agreementText = getResources().getString(R.string.payment_reg_sepa_agreement);
		// Placeholders are replaced literally, one by one. "{1}" is replaced before "{1A}", which
		// does not collide, because "{1A}" does not contain the text "{1}".
		agreementText = agreementText.replace("{0}", RegistrationModel.regOptions.getFirstName() + " " + RegistrationModel.regOptions.getLastName());
		agreementText = agreementText.replace("{1}", RegistrationModel.regOptions.getAddressStreet() + " " + RegistrationModel.regOptions.getAddressStreetNumber());
		agreementText = agreementText.replace("{1A}", RegistrationModel.regOptions.getPostalCode() + " " + RegistrationModel.regOptions.getAddressCity());
		// These values go straight to replace, which throws NullPointerException on a null
		// replacement. The concatenated values above would show "null" instead.
		agreementText = agreementText.replace("{3}", RegistrationModel.ident.getIban());
		agreementText = agreementText.replace("{4}", RegistrationModel.ident.getBic());
		agreementText = agreementText.replace("{5}", RegistrationModel.regOptions.getBankInstitute());
		agreementText = agreementText.replace("{8}", RegistrationModel.ident.getCreditorId());
		agreementText = agreementText.replace("{9}", RegistrationModel.ident.getMandateReference());
		// The filled text is parsed as HTML, so markup in the string resource is rendered.
		sepaAgreeTextView.setText(Html.fromHtml(agreementText));
		
		return view;
	}
}
