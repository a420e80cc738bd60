/*
 * Lists the article proposals held in ScanStore next to a text field and puts the tapped or typed
 * article on a shopping list. The list, the accept button and the keyboard action all end in
 * submitInput, which adds at once in barcode_identify mode and asks first otherwise. The articles
 * and input fields are package fields because the listener classes reach them through their
 * activity reference.
 */
package com.dratarel.qrinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.lists.model.ListsManager;
import com.dratarel.qrinfo.barcode.ScanStore;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.vpmpreis.R;

public class EAN8Actvt extends VpActivity {

	/**
	 * Filled once in onCreate; the item click listener indexes it by list position, so it must
	 * keep the adapter's order.
	 */
	String[] articles = null;
	EditText input = null;
	/**
	 * Set from the starting intent; it decides whether submitInput asks first and whether
	 * addToShoppingList switches to the app's own list.
	 */
	boolean barcodeIdentify = false;
	private boolean similar = false;

	// Adds the entered article directly or asks before adding it
	void submitInput() {
		String article = input.getText().toString();
		if (barcodeIdentify) {
			addToShoppingList(article);
		} else {
			String questionText = getString(R.string.insert_ean8_lists_question).replace("{0}", article);
			showConfirmDialog(article, questionText, new ResultFinisher(this, article), new ActivityFinisher(
				this));
		}
	}

	@Override
	protected final void applyTitle() {
		showTitle(getString(R.string.article_proposals));
	}

	public final void addToShoppingList(String article) {
		// In barcode_identify mode the list that is already selected is kept; otherwise the list
		// named after the app is selected, or created first.
		if (!barcodeIdentify) {
			ListsManager.selectOrCreateList(RegistrationManager.registrationInfoMobile.appName);
		}
		// Both branches close the activity, so a duplicate is never inserted twice and only gets a
		// longer toast.
		if (ListsManager.isItemAbsent(ListsManager.getSelectedListId(), article)) {
			ListsManager.insertItem(article, false);
			Toast.makeText(this, "\"" + article + "\" " + getResources().getString(R.string.article_added), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(this, getResources().getString(R.string.scanned_article_exists_in_sl), Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!SessionState.isLoggedIn()) {
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			return;
		}

		setContentView(R.layout.act_ean8_propose);
		Intent intent = getIntent();
		// Only the presence of the extra counts, so an extra holding false still turns the mode
		// on; SIMILAR below works the same way.
		if (intent.hasExtra("barcode_identify")) {
			barcodeIdentify = true;
		}

		if (intent.hasExtra("SIMILAR")) {
			similar = true;
		}

		input = (EditText) findViewById(R.id.edit_ean8_propose);
		input.setOnEditorActionListener(new EAN8EditorActionListener(this));

		Button acceptButton = (Button) findViewById(R.id.btn_ean8_propose);
		acceptButton.setOnClickListener(new EAN8ButtonClickListener(this));

		ListView suggestionList = (ListView) findViewById(R.id.list_ean8_propose);
		articles = (String[]) ScanStore.getQrProposals().toArray(new String[ScanStore.getQrProposals().size()]);
		suggestionList.setAdapter(new ArrayAdapter(this, R.layout.simple_list_item, R.id.item_text, articles));
		suggestionList.setOnItemClickListener(new EAN8ItemClickListener(this));
		suggestionList.setOnScrollListener(new HideKeyboardOnScroll(this));
		TextView msgText = (TextView) findViewById(R.id.text_ean8_propose);
		// More than one proposal picks the plural text; one proposal, or none, picks the singular
		// one.
		if (similar) {
			if (articles.length > 1) {
				msgText.setText(Html.fromHtml(getString(R.string.ean8_propose_msg_similar_plural)));
			} else {
				msgText.setText(Html.fromHtml(getString(R.string.ean8_propose_msg_similar_singular)));
			}

		} else {
			if (articles.length > 1) {
				msgText.setText(Html.fromHtml(getResources().getString(R.string.ean8_propose_msg_plural)));
			} else {
				msgText.setText(Html.fromHtml(getResources().getString(R.string.ean8_propose_msg_singular)));
			}
		}
	}

}
