/*
 * Hosts EditListFragment, which edits either all lists or the items of the selected list,
 * depending on the SUPERLIST intent extra. onCreate installs or reuses the fragment and passes the
 * mode on to it. onResume has the fragment reload its rows, and onPause has it save the dragged
 * order before ListsManager.selectCurrentList runs. The sort menu entries re-sort through the
 * fragment. These lifecycle steps are skipped while SessionState is not valid.
 */
package com.dratarel.lists.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.lists.model.ListsDbAdapter;
import com.dratarel.lists.model.ListsManager;
import com.dratarel.vpmpreis.R;

public class DragSortListActivity extends VpActivity {

	private EditListFragment fragmentEditList = null;
	private boolean isSuperList;

	private static final String LOG_TAG = "DragSortListActivity";

	@Override
	protected final void applyTitle() {

		// The title depends on the mode, so this must run after isSuperList is read from the
		// intent.
		if(isSuperList) {
			super.showTitle(getResources().getString(R.string.super_menu_edit));
		}
		else {
			super.showTitle(getResources().getString(R.string.list_menu_edit));
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {

		super.onCreate(bundle);

		// Without a valid session no layout is built and the fragment back stack is cleared.
		if (!SessionState.isValid()) {
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		} else {

			setContentView(R.layout.act_registration);
			// After recreation the fragment manager restores the earlier fragment into the
			// container, so a new one is added only when none is found.
			fragmentEditList = (EditListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
			if (fragmentEditList == null) {
				fragmentEditList = new EditListFragment();
				getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragmentEditList).commit();
			}

			// The session is checked again once the fragment is attached; if it is no longer
			// valid, the activity closes.
			if (!SessionState.isValid()) {
				getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				finish();
			} else {

				// getExtras() must be non-null here. A missing SUPERLIST key reads as false, which
				// selects item mode.
				isSuperList = getIntent().getExtras().getBoolean("SUPERLIST");
				applyTitle();

				// The mode must reach the fragment before onResume calls reloadItems, which reads
				// it to pick the cursor.
				fragmentEditList.setSuperList(isSuperList);
				getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater menuinflater = new MenuInflater(this);
		menuinflater.inflate(R.menu.menu_slm_edit_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem) {
		// The sort menu entries pass ORDER_AZ and ORDER_ZA. The fragment applies the value and
		// reloads.
		if (fragmentEditList == null) {
			return super.onOptionsItemSelected(menuitem);
		}
		switch (menuitem.getItemId()) {
		case R.id.editlist_sort_atoz:
			fragmentEditList.applySortOrder(ListsDbAdapter.ORDER_AZ);
			break;
		case R.id.editlist_sort_ztoa:
			fragmentEditList.applySortOrder(ListsDbAdapter.ORDER_ZA);
			break;
		}
		// Both sort entries still fall through to the superclass, whose return value is the
		// result.
		return super.onOptionsItemSelected(menuitem);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Saving here keeps a drag order made on screen even when the activity is left without any
		// explicit action.
		if (SessionState.isValid() && (fragmentEditList != null)) {
			fragmentEditList.commitChanges();
			ListsManager.selectCurrentList();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Rows are rebuilt from the database on every resume; onPause has already saved any
		// dragged order before this.
		if (SessionState.isValid() && (fragmentEditList != null)) {
			fragmentEditList.reloadItems();
		}
	}

}
