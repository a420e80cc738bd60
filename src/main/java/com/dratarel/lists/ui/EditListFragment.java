/*
 * Shows the rows being edited in a DragSortListView: either every list or the items of the
 * selected list, depending on superList. reloadItems reads the matching cursor from ListsManager
 * into sortItems and wraps it in an EditListAdapter. Drags reorder sortItems through
 * ItemMoveListener, and commitChanges writes that order back and drops sortItems. The delete icon
 * and the rename dialog opened by onItemClick both save the pending order first, then reload,
 * because reloading replaces sortItems. The host activity closes once no rows remain.
 */
package com.dratarel.lists.ui;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobeta.android.dslv.DragSortListView;
import com.dratarel.common.model.SessionState;
import com.dratarel.lists.model.ListsManager;
import com.dratarel.lists.model.SortListInfo;
import com.dratarel.vpmpreis.R;

import java.util.ArrayList;

public final class EditListFragment extends ListFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String LOG_TAG = "DragSortListActivity";

	private DragSortListView listView = null;
	/**
	 * Rebuilt on each reload; ItemMoveListener reorders rows through it.
	 */
	EditListAdapter adapter;
	/**
	 * Rows as SortListInfo in display order. It is null after commitChanges until the next reload.
	 */
	ArrayList sortItems;
	/**
	 * Managed by the activity; the previous cursor is closed before a new one is loaded.
	 */
	Cursor items;
	boolean superList = false;

	private DragSortListView.DropListener dropListener =
			new ItemMoveListener(this);

	private DragSortListView.RemoveListener removeListener =
			new ItemRemoveListener(this);

	public EditListFragment() {
	}

	/**
	 * Needs superList already set and the fragment attached, since it reads the mode and calls
	 * getActivity().
	 */
	public final void reloadItems() {

		// The old cursor is unmanaged before closing so the activity does not requery a closed
		// cursor.
		if (items != null) {
			getActivity().stopManagingCursor(items);
			items.close();
		}

		if (superList)
			items = ListsManager.getListsCursor();
		else
			items = ListsManager.getItemsForList(ListsManager
					.getSelectedListId());

		getActivity().startManagingCursor(items);

		// List mode keeps only the title and id of each row.
		if (superList) {
			sortItems = new ArrayList();
			int titleColumn = items.getColumnIndex("title");
			int idColumn = items.getColumnIndex("_id");

			long l = 0;
			for (items.moveToFirst(); !items.isAfterLast(); items.moveToNext()) {
				String s = items.getString(titleColumn);
				l = items.getLong(idColumn);
				sortItems.add(new SortListInfo(l, s));
			}

		} else {
			sortItems = new ArrayList();
			int itemColumn = items.getColumnIndex("item");
			int idColumn = items.getColumnIndex("_id");
			int checkedColumn = items.getColumnIndex("checked");

			long l = 0;
			for (items.moveToFirst(); !items.isAfterLast(); items.moveToNext()) {
				String s = items.getString(itemColumn);
				l = items.getLong(idColumn);
				String checkedValue = items.getString(checkedColumn);
				int checked;
				// Any checked text other than "0" counts as checked and is stored as 1.
				if (!checkedValue.equals("0"))
					checked = 1;
				else
					checked = 0;
				sortItems.add(new SortListInfo(l, s, checked));
			}
		}

		// A new adapter over the new sortItems replaces the old one, so positions in view tags
		// refer to the fresh list.
		adapter = new EditListAdapter(this);
		setListAdapter(adapter);

		// With no rows left there is nothing to edit, so the host closes.
		if (adapter.getCount() <= 0)
			getActivity().finish();
	}

	/**
	 * List mode passes the order to setFilter; item mode stores it for the selected list. Any drag
	 * order not yet committed is replaced by the reload.
	 */
	public final void applySortOrder(int order) {
		if (superList)
			ListsManager.setFilter(order);
		else
			ListsManager.setItemSortOrder(ListsManager.getSelectedListId(), order);
		reloadItems();
	}

	public final void setSuperList(boolean superList) {
		this.superList = superList;
	}

	/**
	 * Clearing sortItems makes a repeat call do nothing until reloadItems fills it again, so an
	 * order is written once per load.
	 */
	public final void commitChanges() {
		if (superList) {

			if (sortItems != null) {
				ListsManager.saveListOrder(sortItems);
				sortItems = null;
			}

		}

		else if (sortItems != null) {
			ListsManager.saveItemOrder(sortItems);
			sortItems = null;
		}
	}

	@Override
	public final void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);

		// listView is set only in onCreateView, which runs before this. It stays null when the
		// activity was finishing or the session was invalid.
		if (listView != null) {
			listView.setOnItemClickListener(this);
		}
	}

	@Override
	public final void onClick(View view) {

		switch (view.getId()) {

		case R.id.editlist_delete: {

			// The tag holds the row position set by EditListAdapter.
			int i = ((Integer) view.getTag()).intValue();
			if (view instanceof ImageView) {

				if (superList) {

					// A list for which isTeamList is true is not removed; a warning toast is shown
					// instead.
					if (ListsManager
							.isTeamList((long) (int) ((SortListInfo) sortItems.get(i)).listId)) {
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.vp_friends_edit_list_delete_warning),
								Toast.LENGTH_LONG).show();
						break;
					}
					// clearSelectedList works on the selected list, so the row's list is selected
					// first and the cursor is requeried afterwards.
					ListsManager
							.selectList(((SortListInfo) sortItems.get(i)).listId);
					ListsManager.clearSelectedList();
					items.requery();
				} else {
					// In item mode the row is passed to selectItem with its id, its name and
					// whether its sortOrder is non-zero, then counts are refreshed.
					SortListInfo sortlistinfo = (SortListInfo) sortItems
							.get(i);
					ListsManager.selectItem(sortlistinfo.listId,
							sortlistinfo.name, sortlistinfo.sortOrder != 0);
					ListsManager.updateCounts();
				}

				// The order dragged so far is saved before the reload. Keeps the first visible row
				// across the reload so the list does not jump to the top.
				commitChanges();
				int j = listView.getFirstVisiblePosition();
				reloadItems();
				listView.setSelectionFromTop(j, 0);
				// Closes the host if the reload left no rows.
				if (sortItems.size() == 0) {
					getActivity().finish();
				}
			}
			break;
		}
		default:
			break;
		}

	}

	@Override
	public final View onCreateView(LayoutInflater layoutinflater,
			ViewGroup viewgroup, Bundle bundle) {
		viewgroup = (ViewGroup) layoutinflater.inflate(R.layout.act_editlist,
				viewgroup, false);

		// The drag list is wired only while the activity stays alive with a valid session;
		// otherwise listView stays null.
		if (!getActivity().isFinishing() && SessionState.isValid()) {
			listView = (DragSortListView) viewgroup
					.findViewById(android.R.id.list);
			listView.setDropListener(dropListener);
		}
		return viewgroup;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Only items can be renamed from here; in list mode a row tap does nothing.
		if (!superList) {
			final Dialog changetaskdialog = new Dialog(getActivity(),
					R.style.DialogEx);
			changetaskdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			changetaskdialog.setContentView(R.layout.dlg_simple_dialog);
			TextView titleView = (TextView) changetaskdialog
					.findViewById(R.id.dlg_simple_title);
			titleView.setText(getString(R.string.edit_item));
			TextView messageView = (TextView) changetaskdialog
					.findViewById(R.id.dlg_simple_msg);
			messageView.setText(getString(R.string.super_menu_rename));
			messageView.setVisibility(View.GONE);
			LinearLayout linearlayout = (LinearLayout) changetaskdialog
					.findViewById(R.id.dlg_simple_container);
			linearlayout.setVisibility(View.VISIBLE);
			final EditText input = new EditText(getActivity());
			input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			input.setImeOptions(524288);
			// The keyboard is shown when the field gains focus, which the requestFocus after
			// show() triggers.
			input.setOnFocusChangeListener(new SoftInputFocusListener(this, changetaskdialog));
			// The field starts with the current name of the tapped row.
			input.setText(((SortListInfo) sortItems.get(position)).name);
			linearlayout.addView(input);
			Button yesButton = (Button) changetaskdialog
					.findViewById(R.id.dlg_simple_yes);
			Button noButton = (Button) changetaskdialog
					.findViewById(R.id.dlg_simple_no);
			// The row position is captured now, so the confirm handler acts on the row at the
			// position it had when the dialog opened.
			yesButton.setOnClickListener(new RenameConfirmListener(this, changetaskdialog, input, position));
			noButton.setOnClickListener(new RenameCancelListener(this, changetaskdialog));
			changetaskdialog.show();
			input.requestFocus();
		}
	}
}
