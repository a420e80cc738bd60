/*
 * Confirm button of the rename dialog opened by EditListFragment. It trims the entered text,
 * rejects empty input and records the text through addProposal. It then renames either the list or
 * the item at the captured position, but only when no list or item of that name already exists.
 * Otherwise it shows an "already exists" message through the host activity.
 */
package com.dratarel.lists.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dratarel.lists.model.ListsManager;
import com.dratarel.lists.model.SortListInfo;
import com.dratarel.vpmpreis.R;

final class RenameConfirmListener implements android.view.View.OnClickListener {
	final EditListFragment fragment;
	final Dialog dialog;
	final EditText input;
	final int position;

	RenameConfirmListener(EditListFragment fragment, Dialog dialog, EditText input, int position) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.input = input;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
		String s = input.getText().toString().trim();

		// Input that is blank after trimming only shows a toast; the dialog is already dismissed.
		if (s.length() > 0) {
			// The order dragged so far is saved before the reload below.
			fragment.commitChanges();
			ListsManager.getDbAdapter().addProposal(s);
			s = s.trim();

			if (fragment.superList) {
				// renameSelectedList acts on the selected list, so the row's list is selected
				// first.
				ListsManager.selectList(((SortListInfo) fragment.sortItems.get(position)).listId);

				if (ListsManager.isListMissing(s)) {
					ListsManager.renameSelectedList(s);
					// The managed cursor is requeried before reloadItems closes it and loads a
					// fresh one.
					fragment.items.requery();
					fragment.reloadItems();

				} else {
					((DragSortListActivity) fragment.getActivity()).showMessage(fragment.getString(R.string.sl_already_exists));
				}

			} else if (ListsManager.isItemAbsent(ListsManager.getSelectedListId(), s)) {
				// The item is selected the same way the delete handler does it, then
				// updateSelectedItem applies the new text.
				SortListInfo sortlistinfo = (SortListInfo) fragment.sortItems.get(position);
				ListsManager.selectItem(sortlistinfo.listId,
										sortlistinfo.name,
										sortlistinfo.sortOrder != 0);
				ListsManager.updateSelectedItem(s);
				fragment.reloadItems();

			} else {
				((DragSortListActivity) fragment.getActivity()).showMessage(fragment.getString(R.string.article_exists_in_sl));
			}
		} else {
			Toast.makeText(fragment.getActivity(), "Leere Eingaben sind nicht zugelassen.", Toast.LENGTH_SHORT).show();
		}
	}
}
