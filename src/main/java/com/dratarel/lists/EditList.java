/*
 * Screen for reordering, renaming and removing either all shopping lists (when the SUPERLIST extra
 * is true) or the items of the selected list, shown in a drag-sortable TouchListView. reloadItems
 * reads a cursor from ListsManager into the static sortArray and rebinds a new EditListAdapter,
 * and is called from onResume, after sorting, deleting and renaming. onPause writes the order held
 * in sortArray back through ListsManager and sets it to null, so a later onResume must rebuild it.
 * Rename dialogs call back into the static renameItem with this activity.
 */
package com.dratarel.lists;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.commonsware.cwac.tlv.TouchListView;
import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.lists.model.ListsManager;
import com.dratarel.lists.model.SortListInfo;
import com.dratarel.vpmpreis.R;

import java.util.ArrayList;

@Deprecated
public class EditList extends VpActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		TouchListView.DropListener {

	@SuppressWarnings("unused")
	private static final String LOG_TAG = EditList.class.getSimpleName();

	/**
	 * Stays null when onCreate returns early on an invalid session; every later use depends on
	 * reloadItems having run.
	 */
	private TouchListView lv;
	private EditListAdapter la;

	/**
	 * Replaced on each reload and handed to startManagingCursor; delete and rename requery it
	 * before the next reload builds a fresh one.
	 */
	Cursor c;
	boolean superList;

	/**
	 * Static so the static renameItem can read rows by position; it is shared by every instance
	 * and is null between onPause and the next reload.
	 */
	static ArrayList<SortListInfo> sortArray;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.menu_slm_edit_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The handled cases still fall through to the superclass result instead of returning true.
		switch (item.getItemId()) {
		case R.id.editlist_sort_atoz:
			sortList(1);
			break;

		case R.id.editlist_sort_ztoa:
			sortList(2);
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Mode 1 comes from the A-to-Z entry and mode 2 from Z-to-A; list mode stores it as a global
	 * filter, item mode stores it against the selected list id.
	 */
	private void sortList(int mode) {

		if (superList) {
			ListsManager.setFilter(mode);
		} else {
			ListsManager.setItemSortOrder(ListsManager.getSelectedListId(), mode);
		}

		reloadItems();
	}

	@Override
	public void onClick(View v) {
		// The clicked view's tag must hold its row index as an Integer, or this unboxing cast
		// throws.
		int pos = (Integer) v.getTag();

		if (v instanceof ImageView) {
			if (superList) {

				// Do not delete friends team list
				if (ListsManager.isTeamList((int) sortArray.get(pos).listId)) {
					Toast.makeText(this, getResources().getString(R.string.vp_friends_edit_list_delete_warning), Toast.LENGTH_LONG).show();
					return;
				} else {
					// Liste löschen
					ListsManager.selectList(sortArray.get(pos).listId);
					ListsManager.clearSelectedList();
					c.requery();
				}

			} else {
				// Items löschen
				SortListInfo listItem = sortArray.get(pos);
				// sortOrder holds the checked flag set in reloadItems (0 unchecked, 1 checked), so
				// it is turned back into a boolean here.
				ListsManager.selectItem(listItem.listId, listItem.name, listItem.sortOrder == 0 ? false : true);
				ListsManager.updateCounts();
			}

			// ItemList neu füllen, dabei die aktuelle Scroll-Position beibehalten
			int old = lv.getFirstVisiblePosition();

			reloadItems();

			// Restores the first visible row saved before the reload, because setting a new
			// adapter resets the scroll position.
			lv.setSelectionFromTop(old, 0);

			// Wenn keine Liste mehr da ist, die Activity beenden
			if (sortArray.size() == 0)
				finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Returning before setContentView leaves lv unset, which is why onResume checks the
		// session again before reloading.
		if (!SessionState.isValid()) {
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			return;
		}

		Intent intent = getIntent();
		// The launching intent must carry extras or getExtras() returns null; a missing SUPERLIST
		// key reads as false.
		superList = intent.getExtras().getBoolean("SUPERLIST");

		setContentView(R.layout.act_editlist);

		lv = (TouchListView) findViewById(android.R.id.list);
	}

	final void reloadItems() {

		if (superList) {
			c = ListsManager.getListsCursor();
		} else {
			c = ListsManager.getItemsForList(ListsManager.getSelectedListId());
		}
		startManagingCursor(c);

		if (superList) {

			// ********** super list

			int name_col = c.getColumnIndex("title");
			int id_col = c.getColumnIndex("_id");

			sortArray = new ArrayList();

			// Listeneinträge definieren und in sortArray abspeichern
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {

				String name = c.getString(name_col);
				long id = c.getLong(id_col);
				SortListInfo listItem = new SortListInfo(id, name);
				sortArray.add(listItem);

			}
			// ********** end super list
		} else {
			// ********** item list

			int name_col = c.getColumnIndex("item");
			int id_col = c.getColumnIndex("_id");
			int checked_col = c.getColumnIndex("checked");

			sortArray = new ArrayList();

			// Listeneinträge definieren und in sortArray abspeichern
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {

				String name = c.getString(name_col);
				long id = c.getLong(id_col);
				// The checked column is compared as text, so only the exact string "0" counts as
				// unchecked; for example "1" becomes sortOrder 1.
				boolean checked = c.getString(checked_col).equals("0") ? false : true;
				SortListInfo listItem = new SortListInfo(id, name, checked ? 1 : 0);
				sortArray.add(listItem);

			}
			// ********** end item list
		}

		// Listener setzen
		lv.setSortMode(true);
		lv.setOnItemClickListener(this);
		// Drag-and-drop reorders arrive in drop(from, to).
		lv.setDropListener(this);

		// Adapter setzen
		la = new EditListAdapter(this);
		lv.setAdapter(la);

		// Closes the screen as soon as the new adapter reports no rows, so an empty list or a last
		// deletion never leaves a blank editor.
		if (la.getCount() <= 0) {
			finish();
		}

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		if (superList) {
			return;
		}
		Dialog simple = new Dialog(this, R.style.DialogEx);
		simple.requestWindowFeature(Window.FEATURE_NO_TITLE);
		simple.setContentView(R.layout.dlg_simple_dialog);
		TextView title = (TextView) simple.findViewById(R.id.dlg_simple_title);
		title.setText(getString(R.string.edit_item));
		TextView msg = (TextView) simple.findViewById(R.id.dlg_simple_msg);
		msg.setText(getString(R.string.super_menu_rename));
		msg.setVisibility(View.GONE);
		LinearLayout container = (LinearLayout) simple.findViewById(R.id.dlg_simple_container);
		container.setVisibility(View.VISIBLE);
		EditText et = (EditText) LayoutInflater.from(this).inflate(R.layout.styled_edit, container, false);
		et.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		et.setImeOptions(524288);
		et.setOnFocusChangeListener(new EditListFocusListener(this, simple));
		et.setText(sortArray.get(position).name);
		container.addView(et);
		((Button) simple.findViewById(R.id.dlg_simple_yes)).setOnClickListener(new AddEntryClickListener(this, simple, et, position));
		((Button) simple.findViewById(R.id.dlg_simple_no)).setOnClickListener(new EditListCancelListener(this, simple));
		simple.show();
		et.requestFocus();
	}

	/**
	 * Renames the list (super list) or the item at the given position, provided the trimmed name is not taken yet.
	 */
	static void renameItem(EditList list, int position, String name) {
		String newName = name.trim();
		if (list.superList) {
			ListsManager.selectList(sortArray.get(position).listId);
			if (ListsManager.isListMissing(newName)) {
				ListsManager.renameSelectedList(newName);
				list.c.requery();
				list.reloadItems();
			} else {
				list.showMessage(list.getString(R.string.sl_already_exists));
			}
		} else if (ListsManager.isItemAbsent(ListsManager.getSelectedListId(), newName)) {
			SortListInfo listItem = sortArray.get(position);
			ListsManager.selectItem(listItem.listId, listItem.name, listItem.sortOrder != 0);
			ListsManager.updateSelectedItem(newName);
			list.reloadItems();
		} else {
			list.showMessage(list.getString(R.string.article_exists_in_sl));
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (SessionState.isValid()) {
			reloadItems();
		}
	}

	/**
	 * Saves the edited order of the lists or items when the activity is left.
	 */
	@Override
	protected void onPause() {

		// The null checks skip saving when onPause runs without a reload in between, for example
		// after an early return in onCreate.
		if (superList) {
			if (sortArray != null) {
				ListsManager.saveListOrder(sortArray);
				sortArray = null;
			}
		} else {
			if (sortArray != null) {
				ListsManager.saveItemOrder(sortArray);
				sortArray = null;
			}
		}

		// Runs after the order is saved, so it also undoes any list selection made by delete or
		// rename on this screen.
		ListsManager.selectCurrentList();

		super.onPause();
	}

	@Override
	public final void drop(int from, int to) {
		SortListInfo i = la.getItem(from);
		la.remove(i);
		la.insert(i, to);
	}

	@Override
	protected final void applyTitle() {

		if (superList)
			super.showTitle(getResources().getString(R.string.super_menu_edit));
		else
			super.showTitle(getResources().getString(R.string.list_menu_edit));
	}
}
