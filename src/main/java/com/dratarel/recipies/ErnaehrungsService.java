/*
 * Shows a list of nutrition service entries, but only while the session is valid; otherwise it
 * pops the whole fragment back stack and sets no content view. The entries come from a string
 * array resource and are shown through an ArrayAdapter. Clicks go to a ServiceItemClickListener
 * that receives the same array.
 */
package com.dratarel.recipies;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.vpmpreis.R;

/**
 * Bietet verschiedenste Ernährungsservice-Angebote dem Benutzer an
 *
 */
public class ErnaehrungsService extends VpActivity {

    /** URL-Suffixe der Ernährungsseiten (BMI und Energiebedarf) */
    static final String[] SUFFIXES = { "nutrition/BMI.jsp", "nutrition/Energiebedarf.jsp" };

	@Override
	protected final void applyTitle() {
		showTitle(getResources().getString(R.string.ernaehrungs_service));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Session-Check
		if (!SessionState.isSessionValid()) {
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		} else {
			setContentView(R.layout.act_ernaehrungsservice);
			ListView listview = (ListView) findViewById(R.id.ernaehrungslist);

			String[] textArray = getResources().getStringArray(R.array.ernaehrung_text);
			// Each string is written into the TextView with id item_text inside the
			// simple_list_item row layout.
			ArrayAdapter<?> adapter = new ArrayAdapter<Object>(ErnaehrungsService.this, R.layout.simple_list_item, R.id.item_text, textArray);

			listview.setAdapter(adapter);
			// Typing filters the shown entries by their text.
			listview.setTextFilterEnabled(true);
			listview.setOnItemClickListener(new ServiceItemClickListener(this, textArray));
		}
	}

}
