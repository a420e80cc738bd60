/*
 * Walks the user through conflicts one at a time: each row of a cursor says what the server and
 * the phone did, under their own names, and the screen offers up to three radio-button solutions
 * read from a second cursor. onResume opens the conflict cursor at its first row and calls
 * showConflict, which renders the current row and then advances the cursor. onClick saves the
 * chosen solution through ListsManager.updateItem and shows the next conflict; once the cursor
 * passes its last row the activity sets ALL_CONFLICTS_SOLVED as its result and finishes. Cancel
 * calls rollbackDb and finishes without that result.
 */
package com.dratarel.lists;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.lists.model.ListsManager;
import com.dratarel.vpmpreis.R;

public class Conflicts extends VpActivity implements View.OnClickListener, View.OnKeyListener {
	public static final String ACTION_DELETED = "DELETED";
	public static final String ACTION_RENAMED = "RENAMED";
	public static final String ACTION_NEW = "NEW";
	public static final String ACTION_UNCHANGED = "UNCHANGED";
	public static final String ACTION_ITEMS_CHANGED = "ITEMS_CHANGED";
	public static final String SOLUTION_MERGE = "MERGE";
	public static final String SOLUTION_SPLIT = "SPLIT";
	public static final String SOLUTION_RENAME = "RENAME";
	public static final String SOLUTION_MOBILE_ACTION = "MOBILE_ACTION";
	public static final String SOLUTION_SERVER_ACTION = "SERVER_ACTION";
	public static final int ALL_CONFLICTS_SOLVED = 123;

	private TextView description;
	/**
	 * Positioned one row past the conflict on screen, because showConflict advances it after
	 * rendering.
	 */
	private Cursor conflictCursor;
	/**
	 * Id of the conflict on screen; onClick passes it to updateItem.
	 */
	private Long conflictId;
	/**
	 * Solution codes behind btn1, btn2 and btn3 by index; onClick maps the checked button back
	 * through this array.
	 */
	private String[] solutionCodes;

	/**
	 * Renders the conflict at the cursor's current row, or finishes when none remain; the cursor
	 * must already be positioned, as onResume does with moveToFirst.
	 */
	private void showConflict() {
		RadioButton btn1 = (RadioButton) findViewById(R.id.btn1);
		RadioButton btn2 = (RadioButton) findViewById(R.id.btn2);
		RadioButton btn3 = (RadioButton) findViewById(R.id.btn3);
		TextView renameLbl = (TextView) findViewById(R.id.rename);
		EditText rbvEdit = (EditText) findViewById(R.id.rbv_edit);
		// Every control starts hidden so a conflict with fewer solutions shows nothing from the
		// previous one, and the loop below finds free buttons by their GONE state.
		btn1.setVisibility(View.GONE);
		btn2.setVisibility(View.GONE);
		btn3.setVisibility(View.GONE);
		renameLbl.setVisibility(View.GONE);
		rbvEdit.setVisibility(View.GONE);
		rbvEdit.setOnEditorActionListener(new KeyboardHideListener(this, rbvEdit));

		// True after the last conflict is handled, or at once for an empty cursor, since
		// isAfterLast reports true when there are no rows.
		if (conflictCursor.isAfterLast()) {
			setResult(ALL_CONFLICTS_SOLVED);
			finish();
		} else {
			StringBuffer conflictText = new StringBuffer("");
			conflictId = conflictCursor.getLong(conflictCursor.getColumnIndex("_id"));
			String serverName = conflictCursor.getString(conflictCursor.getColumnIndex("server_name"));
			String serverAction = conflictCursor.getString(conflictCursor.getColumnIndex("server_action"));
			String mobileName = conflictCursor.getString(conflictCursor.getColumnIndex("mobile_name"));
			String mobileAction = conflictCursor.getString(conflictCursor.getColumnIndex("mobile_action"));
			String text_action = null;
			// An action not listed here leaves null, which becomes an empty line below.
			if (serverAction.equals(ACTION_DELETED)) {
				text_action = getString(R.string.conflict_action_portal_deleted);
			} else if (serverAction.equals(ACTION_RENAMED)) {
				text_action = getString(R.string.conflict_action_portal_renamed);
			} else if (serverAction.equals(ACTION_NEW)) {
				text_action = getString(R.string.conflict_action_portal_new);
			} else if (serverAction.equals(ACTION_ITEMS_CHANGED)) {
				text_action = getString(R.string.conflict_action_portal_items_changed);
			} else if (serverAction.equals(ACTION_UNCHANGED)) {
				text_action = getString(R.string.conflict_action_portal_unchanged);
			}
			// {0} is replaced by the server-side name; with the template "renamed to {0}" and
			// server_name Milk the line reads "renamed to Milk".
			text_action = text_action == null ? "" : text_action.replace("{0}", serverName);

			conflictText.append(text_action).append("\n");

			text_action = null;
			if (mobileAction.equals(ACTION_DELETED)) {
				text_action = getString(R.string.conflict_action_phone_deleted);
			} else if (mobileAction.equals(ACTION_RENAMED)) {
				text_action = getString(R.string.conflict_action_phone_renamed);
			} else if (mobileAction.equals(ACTION_NEW)) {
				text_action = getString(R.string.conflict_action_phone_new);
			} else if (mobileAction.equals(ACTION_ITEMS_CHANGED)) {
				text_action = getString(R.string.conflict_action_phone_items_changed);
			} else if (mobileAction.equals(ACTION_UNCHANGED)) {
				text_action = getString(R.string.conflict_action_phone_unchanged);
			}
			// Same substitution with the phone-side name.
			text_action = text_action == null ? "" : text_action.replace("{0}", mobileName);

			conflictText.append(text_action).append("\n\n");

			conflictText.append(getString(R.string.super_what_to_do));

			description.setText(conflictText);

			// Solutions come from a separate cursor keyed by conflictId, one code per row.
			Cursor conflictSolutions = ListsManager.getItemsCursor(conflictId);
			conflictSolutions.moveToFirst();

			while (!conflictSolutions.isAfterLast()) {
				String solutionCode = conflictSolutions.getString(conflictSolutions.getColumnIndex("code"));
				// RENAME always takes btn3 together with the label and edit field, wherever its
				// row appears.
				if (solutionCode.equals(SOLUTION_RENAME)) {
					btn3.setVisibility(View.VISIBLE);
					btn3.setText(R.string.conflict_solution_rename);
					renameLbl.setVisibility(View.VISIBLE);
					rbvEdit.setVisibility(View.VISIBLE);
					rbvEdit.setText("");
					// Key presses in the field check btn3 through onKey.
					rbvEdit.setOnKeyListener(this);
					solutionCodes[2] = solutionCode;
				} else {
					RadioButton controlToUse = null;
					// Other codes take the first hidden button in order btn1, btn2, btn3; a fourth
					// code, or a third one after RENAME has taken btn3, finds no button and is not
					// shown.
					if (btn1.getVisibility() == View.GONE) {
						solutionCodes[0] = solutionCode;
						controlToUse = btn1;
					} else if (btn2.getVisibility() == View.GONE) {
						solutionCodes[1] = solutionCode;
						controlToUse = btn2;
					} else if (btn3.getVisibility() == View.GONE) {
						solutionCodes[2] = solutionCode;
						controlToUse = btn3;
					}

					if (controlToUse != null) {
						controlToUse.setVisibility(View.VISIBLE);
						// The raw code is the label unless one of the known codes below swaps in a
						// string resource.
						controlToUse.setText(solutionCode);
						if (solutionCode.equals(SOLUTION_MOBILE_ACTION)) {
							controlToUse.setText(getString(R.string.conflict_solution_phone_action));
						} else if (solutionCode.equals(SOLUTION_SERVER_ACTION)) {
							controlToUse.setText(getString(R.string.conflict_solution_portal_action));
						}
						if (solutionCode.equals(SOLUTION_MERGE)) {
							controlToUse.setText(getString(R.string.conflict_solution_merge));
						}
						if (solutionCode.equals(SOLUTION_SPLIT)) {
							controlToUse.setText(getString(R.string.conflict_solution_split));
						}
					}
				}
				conflictSolutions.moveToNext();
			}

			// Advancing the conflict cursor here means the next call shows the following conflict.
			conflictSolutions.close();
			conflictCursor.moveToNext();
		}
	}

	@Override
	protected final void applyTitle() {
		super.setTitleRes(R.string.header_slm_conflicts);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.conflictOk:
			RadioGroup solutionGroup = (RadioGroup) findViewById(R.id.grpSolutions);
			// -1 means no button is checked, so the click does nothing.
			int selectedId = solutionGroup.getCheckedRadioButtonId();
			if (selectedId != -1) {
				String solutionCode = null;
				int[] buttonIds = { R.id.btn1, R.id.btn2, R.id.btn3 };
				// Maps the checked button to its slot; btn2 gives solutionCodes[1].
				for (int i = 0; i < buttonIds.length; i++) {
					if (selectedId == buttonIds[i]) {
						solutionCode = solutionCodes[i];
						break;
					}
				}
				String renamed = null;
				if (SOLUTION_RENAME.equals(solutionCode)) {
					renamed = ((EditText) findViewById(R.id.rbv_edit)).getText().toString();
					// An empty name leaves the switch without saving, so the same conflict stays
					// on screen.
					if (renamed.equals("")) {
						break;
					}
				}
				// renamed stays null for every solution other than RENAME.
				ListsManager.updateItem(conflictId, solutionCode, renamed);
				showConflict();
			}
			break;
		case R.id.conflictCancel:
			ListsManager.rollbackDb();
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Check if this page is reachable if user is not logged in
		if (!SessionState.isLoggedIn()) {
			// When logged out no layout or solutionCodes array is set up, and onResume skips
			// loading too.
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		} else {

			setContentView(R.layout.act_conflicts);
			description = (TextView) findViewById(R.id.conflictDescription);
			setTitleRes(R.string.conflicts_found);
			((Button) findViewById(R.id.conflictOk)).setOnClickListener(this);
			((Button) findViewById(R.id.conflictCancel)).setOnClickListener(this);
			// One slot per radio button.
			solutionCodes = new String[3];
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Any key press in the rename field checks btn3, so typing a name also picks RENAME;
		// returning false lets the field still handle the key.
		if ((v.getId() == R.id.rbv_edit) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			((RadioButton) findViewById(R.id.btn3)).toggle();
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (SessionState.isLoggedIn()) {
			// Each resume reloads the cursor and starts again from its first row;
			// startManagingCursor ties the cursor to the activity's lifecycle.
			conflictCursor = ListsManager.getListsForSort();
			startManagingCursor(conflictCursor);
			conflictCursor.moveToFirst();
			showConflict();
		}
	}
}
