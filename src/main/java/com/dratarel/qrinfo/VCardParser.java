/*
 * Turns vCard text kept in ScanStore into an on-screen preview and an intent that shows or creates
 * a contact. onCreate splits the text into lines, matches each line to the first vCardFields
 * prefix it starts with, and stores that position with the cleaned value as a VCardField.
 * buildContactIntent then walks those entries in order, filling the intent's extras and the
 * preview views, and keeps the intent in contactIntent.
 */
package com.dratarel.qrinfo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.support.v4.app.FragmentManager;
import android.widget.Button;
import android.widget.TextView;

import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.qrinfo.barcode.ScanStore;
import com.dratarel.vpmpreis.R;

import java.util.ArrayList;

public class VCardParser extends VpActivity {
	private static final String LOG_TAG = "VCardParser";
	private String vCardText = null;
	/**
	 * These count the phones and e-mails already written and choose the primary, secondary or
	 * tertiary extra keys. They start at zero and are never reset, so the choice relies on
	 * buildContactIntent running once, as onCreate does.
	 */
	private int phoneIndex = 0;
	private int emailIndex = 0;
	ArrayList entries = new ArrayList();
	Intent contactIntent = null;



	/**
	 * Order matters, because a line takes the first prefix it starts with, so longer prefixes
	 * stand before shorter ones. TEL;CELL:123 fails indexes 0 to 4 and matches TEL;CELL at 5,
	 * while a plain TEL line falls to 7.
	 */
	private final String[] vCardFields = { "FN", "TEL;CELL;HOME", "TEL;CELL;WORK", "TEL;WORK", "TEL;HOME", "TEL;CELL",
	"TEL;FAX", "TEL", "ADR;HOME", "ADR;WORK", "ADR", "EMAIL;INTERNET;WORK", "EMAIL;INTERNET;HOME", "EMAIL;INTERNET",
	"ORG", "TITLE", "EMAIL" };

	private TextView nameView = null;
	private TextView organizationView = null;
	private TextView phoneView = null;
	private TextView mobileView = null;
	private TextView mailView = null;
	private TextView addressView = null;
	private TextView faxView = null;

	private void buildContactIntent() {
		contactIntent = new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT);
		// The first e-mail entry becomes the lookup key.
		contactIntent.setData(Uri.parse(String.format("mailto:%s", getEmailAddress())));
		contactIntent.addCategory(Intent.CATEGORY_DEFAULT);
		contactIntent.putExtra(ContactsContract.Intents.EXTRA_FORCE_CREATE, true);
		for (Object obj : entries) {
			String phoneName = "phone_type";
			String phoneField = "phone";
			// Keys are chosen from the counter before this entry is counted: the first phone goes
			// to phone, the second to secondary_phone, and later ones overwrite tertiary_phone.
			switch (phoneIndex) {
			case 0:
				phoneName = "phone_type";
				phoneField = "phone";
				break;
			case 1:
				phoneName = "secondary_phone_type";
				phoneField = "secondary_phone";
				break;
			default:
				phoneName = "tertiary_phone_type";
				phoneField = "tertiary_phone";
				break;
			}
			String emailName = "email_type";
			String emailField = "email";
			switch (emailIndex) {
			case 0:
				emailName = "email_type";
				emailField = "email";
				break;
			case 1:
				emailName = "secondary_email_type";
				emailField = "secondary_email";
				break;
			default:
				emailName = "tertiary_email_type";
				emailField = "tertiary_email";
				break;
			}

			VCardField item = (VCardField) obj;

			// the type is the index into vCardFields
			switch (item.getType()) {
			case 0:
				contactIntent.putExtra("name", item.getText());
				nameView.setText(item.getText());
				break;
			// Phone types 1 to 4 go into the intent only; just cell, fax and plain TEL lines also
			// update a preview view.
			case 1:
				phoneIndex++;
				contactIntent.putExtra(phoneName, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
				contactIntent.putExtra(phoneField, item.getText());
				break;
			case 2:
				phoneIndex++;
				contactIntent.putExtra(phoneName, ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE);
				contactIntent.putExtra(phoneField, item.getText());
				break;
			case 3:
				phoneIndex++;
				contactIntent.putExtra(phoneName, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
				contactIntent.putExtra(phoneField, item.getText());
				break;
			case 4:
				phoneIndex++;
				contactIntent.putExtra(phoneName, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
				contactIntent.putExtra(phoneField, item.getText());
				break;
			case 5:
				phoneIndex++;
				contactIntent.putExtra(phoneName, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
				contactIntent.putExtra(phoneField, item.getText());
				mobileView.setText(item.getText());
				break;
			case 6:
				phoneIndex++;
				contactIntent.putExtra(phoneName, ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
				contactIntent.putExtra(phoneField, item.getText());
				faxView.setText(item.getText());
				break;
			case 7:
				phoneIndex++;
				contactIntent.putExtra(phoneField, item.getText());
				contactIntent.putExtra(phoneName, ContactsContract.CommonDataKinds.Phone.TYPE_MAIN);
				phoneView.setText(item.getText());
				break;
			// All address types write the same postal keys, so the last address line wins in the
			// intent and in addressView.
			case 8:
				contactIntent.putExtra("postal_type", StructuredPostal.TYPE_HOME);
				contactIntent.putExtra("postal", item.getText());
				addressView.setText(item.getText());
				break;
			case 9:
				contactIntent.putExtra("postal_type", StructuredPostal.TYPE_WORK);
				contactIntent.putExtra("postal", item.getText());
				addressView.setText(item.getText());
				break;
			case 10:
				contactIntent.putExtra("postal_type", StructuredPostal.TYPE_HOME);
				contactIntent.putExtra("postal", item.getText());
				addressView.setText(item.getText());
				break;
			// Typed work and home e-mails go into the intent only; types 13 and 16 also fill
			// mailView, so the last of those shows.
			case 11:
				emailIndex++;
				contactIntent.putExtra(emailName, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
				contactIntent.putExtra(emailField, item.getText());
				break;
			case 12:
				emailIndex++;
				contactIntent.putExtra(emailName, ContactsContract.CommonDataKinds.Email.TYPE_HOME);
				contactIntent.putExtra(emailField, item.getText());
				break;
			case 13:
			case 16:
				emailIndex++;
				contactIntent.putExtra(emailName, ContactsContract.CommonDataKinds.Email.TYPE_HOME);
				contactIntent.putExtra(emailField, item.getText());
				mailView.setText(item.getText());
				break;

			case 14:
				contactIntent.putExtra(ContactsContract.Intents.Insert.COMPANY, item.getText());
				organizationView.setText(item.getText());
				break;
			case 15:
				contactIntent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, item.getText());
				break;
			default:
				break;

			}
		}

	}

	/**
	 * Returns the text of the first entry of any of the four e-mail types, or an empty string when
	 * there is none.
	 */
	private String getEmailAddress() {
		for (int i = 0; i < entries.size(); i++) {
			VCardField item = (VCardField) entries.get(i);
			if (item.getType() == 11 || item.getType() == 12
				|| item.getType() == 13 || item.getType() == 16) {
				return item.getText();
			}
		}
		return "";
	}

	@Override
	protected final void applyTitle() {
		showTitle("Kontakt");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a session the back stack is popped and the activity closes before any view is
		// set.
		if (!SessionState.isLoggedIn()) {
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			finish();
			return;
		}
		setContentView(R.layout.act_add_contact);
		Button okButton = (Button) findViewById(R.id.add_contact_yes);
		Button cancelButton = (Button) findViewById(R.id.add_contact_no);
		nameView = (TextView) findViewById(R.id.add_contact_name);
		organizationView = (TextView) findViewById(R.id.add_contact_organization);
		phoneView = (TextView) findViewById(R.id.add_contact_phone);
		mobileView = (TextView) findViewById(R.id.add_contact_mobile);
		mailView = (TextView) findViewById(R.id.add_contact_mail);
		addressView = (TextView) findViewById(R.id.add_contact_address);
		faxView = (TextView) findViewById(R.id.add_contact_fax);

		vCardText = ScanStore.getVCardContents();

		// Splitting on \n alone leaves a trailing \r on CRLF text; the trim below removes it from
		// each value.
		String[] items = vCardText.split("\n");

		for (String line : items) {
			for (int i = 0; i < vCardFields.length; i++) {
				if (line.startsWith(vCardFields[i])) {
					// The value is everything after the first colon, or the whole line when there
					// is none; semicolons become spaces and double spaces are halved once, so
					// ADR:;;A;B gives "  A B", then " A B", then "A B" after trim.
					String val = line.substring(line.indexOf(":") + 1);
					val = val.replace(";", " ");
					val = val.replace("  ", " ");
					entries.add(new VCardField(this, i, val.trim()));
					// The break keeps one entry per line, taken from the first matching prefix.
					break;
				}
			}
		}

		// Must run after the views are found and the entries are filled, since it writes into
		// both.
		buildContactIntent();
		okButton.setOnClickListener(new VCardStartListener(this));
		cancelButton.setOnClickListener(new VCardCloseListener(this));

	}
}
