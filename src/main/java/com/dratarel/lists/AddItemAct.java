/*
 * Activity for adding articles to the currently selected list, typed into a search field with
 * proposals below it or captured with a scanner. onCreate sets up the views and passes this
 * activity to helper listener classes for the add button, text changes, list scrolling, item
 * clicks, editor actions and the scan button. Both add methods save the article as a proposal,
 * insert it into the selected list, show a toast at the top and clear the field; an article
 * already in the list is refused with a message, and empty text is ignored.
 */
package com.dratarel.lists;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dratarel.common.VpActivity;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.common.model.SessionState;
import com.dratarel.lists.model.ListsManager;
import com.dratarel.vpmpreis.R;

public class AddItemAct extends VpActivity {

	/**
	 * Adds the article to the current list unless it is already there.
	 * 
	 * @return false if the article already exists in the list
	 */
	boolean submitArticle(String article) {
		// Empty text adds nothing and still returns true.
		if (article.length() != 0) {
			// isItemAbsent returning false means the article is already in the selected list, so
			// nothing is stored and the caller gets false.
			if (!ListsManager.isItemAbsent(ListsManager.getSelectedListId(), article)) {
				showMessage(getString(R.string.article_exists_in_sl));
				return false;
			}
			ListsManager.getDbAdapter().addProposal(article);
			ListsManager.insertItem(article, false);
			Toast toast = Toast.makeText(this, "\"" + article + "\" " + addedMessage, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP, 0, 0);
			toast.show();
			// The field is cleared only after a successful add; a refused article stays in it for
			// editing.
			searchField.setText("");
		}
		return true;
	}

	/**
	 * Adds the article to the current list or tells the user it already exists there.
	 */
	void addArticle(String article) {
		// Same steps as submitArticle, but the caller gets no result.
		if (article.length() != 0) {
			if (ListsManager.isItemAbsent(ListsManager.getSelectedListId(), article)) {
				ListsManager.getDbAdapter().addProposal(article);
				ListsManager.insertItem(article, false);
				Toast toast = Toast.makeText(this, "\"" + article + "\" " + addedMessage, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 0);
				toast.show();
				searchField.setText("");
			} else {
				showMessage(getString(R.string.article_exists_in_sl));
			}
		}
	}

	boolean hasCamera() {
		return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	@Override
	protected final void applyTitle() {
		super.setTitleRes(R.string.add_new);
	}

	/**
	 * Launch the scanner
	 */
	public final void launchScanner() {
		// The boolean extra goes to the scanner activity; finish then closes this screen so Back
		// does not return to it.
		Intent i = new Intent("com.dratarel.vpmpreis.qrinfo.SCAN");
		i.putExtra("com.dratarel.lists.ShoppingList", true);
		startActivity(i);

		finish();
	}

	ListView proposalList;
	TextView searchField;
	String addedMessage;
	boolean scanFallback, adding = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Check if this page is reachable if user is not logged in
		if (!SessionState.isLoggedIn()) {
			// When logged out the back stack is emptied and no layout is set, so every view field
			// stays null; onDestroy checks proposalList for that reason.
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		} else {
			setContentView(R.layout.act_list_add_item);

			searchField = ((TextView) findViewById(R.id.add_item_title));
			searchField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_WORDS
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			Button addButton = (Button) findViewById(R.id.add_item_btn_add);
			proposalList = (ListView) findViewById(R.id.add_item_proposal_list);

			addedMessage = getResources().getString(R.string.article_added);
			addButton.setOnClickListener(new SubmitTextClickListener(this));
			String data[] = { "article" };
			// The adapter starts without a cursor and maps the article column onto item_text in
			// each row; it is handed to the search watcher below.
			SimpleCursorAdapter scA = new SimpleCursorAdapter(this, R.layout.simple_list_item, null, data,
					new int[] { R.id.item_text });
			proposalList.setAdapter(scA);

			searchField.addTextChangedListener(new SearchTextWatcher(this, scA));
			proposalList.setOnScrollListener(new ScrollStateListener(this));
			proposalList.setOnItemClickListener(new ItemClickListener(this));
			searchField.setOnEditorActionListener(new EditorActionListener(this));
			findViewById(R.id.add_item_btn_scan).setOnClickListener(new ScanClickListener(this));

			// Set focus on text search field
			searchField.setFocusable(true);
			searchField.requestFocus();

			// True only when the auto_focus preference reads false and the device reports no
			// autofocus camera.
			scanFallback = !AppPreferences.getBoolean2(this, "auto_focus")
					&& !getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.menu_slm_add_item, menu);

		return super.onCreateOptionsMenu(menu);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Whatever cursor the adapter holds at this point is closed here; each step checks for
		// null because setup is skipped when logged out or no cursor was supplied.
		if (proposalList != null) {
			SimpleCursorAdapter adapter = (SimpleCursorAdapter) proposalList.getAdapter();
			if (adapter != null) {
				Cursor cursor = adapter.getCursor();
				if (cursor != null)
					cursor.close();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Done closes the screen and counts as handled; any other item goes to the superclass.
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.menu_slm_add_item_done:
			finish();
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
}
