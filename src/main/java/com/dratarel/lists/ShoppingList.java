/*
 * Shows the items of the list selected in ListsManager as a checkable list, lets the user add,
 * edit, search, filter, reorder and share them, and sends each change through ListsManager. The
 * visible list is rebuilt by refreshList from two inputs: the shared ListsManager.searchText and
 * the local hideChecked filter. Item dialogs are managed dialogs: onCreateDialog builds each one
 * once, and onPrepareDialog refills it and stores it in the dialog field that saveItem and onClick
 * read. Back presses unwind sorting, picking and search in that order before the activity closes.
 */
package com.dratarel.lists;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.commonsware.cwac.tlv.TouchListView;
import com.dratarel.common.StyledDialog;
import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.lists.model.EditMode;
import com.dratarel.lists.model.ListMode;
import com.dratarel.lists.model.ListsManager;
import com.dratarel.lists.model.PickReason;
import com.dratarel.lists.model.SortListInfo;
import com.dratarel.lists.ui.DragSortListActivity;
import com.dratarel.vpmpreis.R;

import java.util.ArrayList;

/**
 * Displays items for a specified shopping list.
 */
public class ShoppingList extends VpActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, AdapterView.OnItemSelectedListener,
		TouchListView.DropListener {
	private static final String LOG_TAG = "ShoppingList";
	private ListAdapter adapter;
	private Cursor cursor;
	/**
	 * Ids for the managed dialogs; each one picks a layout in onCreateDialog and its texts in
	 * onPrepareDialog.
	 */
	static final int DIALOG_NEW_ITEM = 11;
	private static final int DIALOG_EDIT_ITEM = 12;
	private static final int DIALOG_SEARCH_ITEM = 13;
	private static final int DIALOG_PICK_EDIT = 14;
	private static final int DIALOG_PICK_DELETE = 15;

	/**
	 * The dialog last prepared in onPrepareDialog; saveItem and onClick read its item_entry field,
	 * so a dialog must be shown before its buttons are handled.
	 */
	private Dialog dialog;

	private TouchListView listView;

	/**
	 * Item ids for the context menu built in onCreateContextMenu.
	 */
	private static final int DELETE_ID = 1;
	private static final int EDIT_ID = 2;

	/**
	 * Values of hideChecked; onCreate writes the literals 1 and 0, which match these constants.
	 */
	private static final int FILTER_NO = 0;
	private static final int FILTER_NOTCHECKED = 1;

	/**
	 * Bundle keys for the sort order and the filter, written in onSaveInstanceState and read in
	 * onRestoreInstanceState.
	 */
	private static final String SAVED_SORT_INFO = "sortInfo";
	private static final String SAVED_HIDE_INFO = "hideInfo";

	/**
	 * Working sort order, built from the cursor the first time refreshList runs in sort mode; it
	 * stays non-null until a back press saves it, so later refreshes do not reset it.
	 */
	ArrayList<SortListInfo> sortInfos;

	private int hideChecked = FILTER_NO;

	/**
	 * Marks the next edit as a new item before AddItemAct starts, so that screen inserts rather
	 * than updates.
	 */
	private void openAddItem() {
		ListsManager.setEditMode(EditMode.EDIT_NEW);
		startActivity(new Intent(this, AddItemAct.class));
	}

	/**
	 * Builds an HTML body and hands it to a share chooser; Html.fromHtml turns each br into a line
	 * break. With rows Milk (checked 0) and Bread (checked 1), the full view gives "[-] Milk" and
	 * "[x] Bread" on separate lines, while the filtered view lists only " Milk".
	 */
	private void emailList() {
		Cursor listItems = ListsManager
				.getItemsForList(ListsManager.getSelectedListId());
		String listName = ListsManager.getSelectedListName();

		String title = this.getResources().getString(
				R.string.lists_email_subject)
				.replace("{title}", "\"" + listName + "\"");

		StringBuffer itemBuffer = new StringBuffer(getResources().getString(
				R.string.lists_email_header).replace("{title}",
				"\"" + listName + "\""));

		// moveToFirst is false for an empty list, so only the header and footer are sent.
		if (listItems.moveToFirst()) {
			itemBuffer.append("<br>");
			while (listItems.isAfterLast() == false) {
				boolean shortList = (hideChecked == FILTER_NOTCHECKED);
				if (shortList) {
					if (listItems.getString(
							listItems.getColumnIndex("checked"))
							.equals("0")) {
						itemBuffer
								.append(' ')
								.append(listItems.getString(listItems
										.getColumnIndex("item")));
						itemBuffer.append("<br>");
					}

				} else {
					itemBuffer.append("<br>");

					if (listItems.getString(
							listItems.getColumnIndex("checked"))
							.equals("0")) {
						itemBuffer.append('[').append("-").append(']');
					} else {
						itemBuffer.append('[').append("x").append(']');
					}

					itemBuffer
							.append(' ')
							.append(listItems.getString(listItems
									.getColumnIndex("item")));

				}
				listItems.moveToNext();
			}

		}

		// This cursor is not managed by the activity, so it is closed here.
		listItems.close();

		itemBuffer.append(getString(R.string.lists_email_footer));

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);

		shareIntent.setType("text/plain");

		shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(itemBuffer
				.toString()));

		// A failure to start the chooser is caught and reported with a Toast.
		try {
			startActivity(Intent.createChooser(shareIntent, getResources()
					.getString(R.string.share_choice_text)));
		} catch (Exception e) {
			Toast.makeText(this, "E-Mail kann nicht verschickt werden",
					Toast.LENGTH_LONG).show();
		}
	}

	// A camera is usable if it can be opened and released again.
	static boolean hasCamera() {
		try {
			Camera.open().release();
			return true;
		} catch (RuntimeException e) {
		}
		return false;
	}

	/**
	 * Reads the entry field of the current dialog and acts on ListsManager.editMode; text that is
	 * empty after trimming is ignored for new and updated items.
	 */
	final void saveItem() {
		EditText editText = (EditText) dialog.findViewById(R.id.item_entry);
		String text = editText.getText().toString();

		switch (ListsManager.editMode) {
		case EDIT_NEW:
			// A new item is inserted only if the list lacks that text; the field is cleared and
			// the dialog kept open so the next item can be typed at once.
			if (text.trim().length() != 0) {
				if (ListsManager.isItemAbsent(ListsManager
						.getSelectedListId(), text)) {
					ListsManager.insertItem(text, false);
					ListsManager.getDbAdapter().addProposal(text);
				} else
					showMessage(getString(R.string.article_exists_in_sl));

				editText.setText("");
				// requery moves the cursor, so its position is saved and restored to keep
				// onItemClick and the list on the same row.
				int pos = cursor.getPosition();
				cursor.requery();
				cursor.moveToPosition(pos);
			}
			break;
		case EDIT_UPDATE:
			// An update closes the edit dialog even when the name already exists and only a
			// message is shown; blank text leaves the dialog open.
			if (text.trim().length() != 0) {
				if (ListsManager.isItemAbsent(ListsManager
						.getSelectedListId(), text)) {
					ListsManager.getDbAdapter().addProposal(text);
					ListsManager.updateSelectedItem(text);
				} else
					showMessage(getString(R.string.article_exists_in_sl));
				dismissDialog(DIALOG_EDIT_ITEM);
				int pos = cursor.getPosition();
				cursor.requery();
				cursor.moveToPosition(pos);
			}
			break;
		// Search text is stored even if empty; an empty value gives the unfiltered list on
		// refresh.
		case EDIT_SEARCH:
			ListsManager.searchText = text;
			dismissDialog(DIALOG_SEARCH_ITEM);
			refreshList();
			break;

		default:
			break;
		}
	}

	@Override
	protected final void applyTitle() {
		super.setTitleRes(R.string.header_slm_shoppinglist);
	}

	/**
	 * Drop callback from TouchListView; it moves the dragged entry only while the adapter is a
	 * SortListAdapter, that is in sort mode.
	 */
	@Override
	public final void drop(int position, int insertAfter) {
		if (this.adapter instanceof SortListAdapter) {
			SortListAdapter sla = (SortListAdapter) this.adapter;
			SortListInfo itm = sla.getItem(position);
			sla.remove(itm);
			sla.insert(itm, insertAfter);
		}

	}

	public final void launchScan() {
		Intent intent = new Intent("com.dratarel.vpmpreis.qrinfo.SCAN");
		intent.putExtra(ShoppingList.class.getCanonicalName(), true);
		startActivity(intent);
	}

	/**
	 * Replaces the cursor and adapter from the current state: searchText decides between the
	 * search and plain queries, and hideChecked decides between the filtered and full queries of
	 * each. The selected position is restored afterwards.
	 */
	public final void refreshList() {
		int pos = this.listView.getSelectedItemPosition();

		// The old cursor is released from management before closing it, so the activity does not
		// requery or close it again later.
		if (cursor != null) {
			stopManagingCursor(cursor);
			cursor.close();
		}
		if (ListsManager.searchText.length() > 0) {
			if (hideChecked == FILTER_NOTCHECKED)
				cursor = ListsManager.getFilteredItems(ListsManager
						.getSelectedListId());
			else
				cursor = ListsManager.searchItemsCursor(ListsManager
						.getSelectedListId());
		} else {
			if (hideChecked == FILTER_NOTCHECKED)
				cursor = ListsManager.getCheckedItems(ListsManager
						.getSelectedListId());
			else
				cursor = ListsManager.getItemsForList(ListsManager
						.getSelectedListId());
		}

		// The sort snapshot is built only when none exists. One that is already held, or one
		// restored in onRestoreInstanceState, keeps the user's reordering across refreshes.
		if (ListsManager.isItemSorting() && sortInfos == null) {
			sortInfos = new ArrayList();
			int item = cursor.getColumnIndex("item");
			int id = cursor.getColumnIndex("_id");
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				String itemName = cursor.getString(item);
				long itemId = cursor.getLong(id);
				sortInfos.add(new SortListInfo(itemId, itemName));
				cursor.moveToNext();
			}
		}

		// A managed cursor is closed by the activity on destroy, or above when it is replaced.
		startManagingCursor(cursor);

		String[] dbColumns = new String[] { "checked", "item" };
		int[] fields = new int[] { R.id.item_purchased, R.id.item_name };

		// Sort mode uses its own adapter and turns on dragging in TouchListView; otherwise rows
		// show the checked flag and the item name from the cursor.
		if (ListsManager.isItemSorting()) {
			this.adapter = new SortListAdapter(this);
			listView.setSortMode(true);
		} else {
			this.adapter = new ListCursorAdapter(this, this.cursor, dbColumns,
					fields);
			listView.setSortMode(false);
		}

		View actionView = findViewById(R.id.empty);
		TextView emptyTv = (TextView) findViewById(R.id.txt_empty);
		View addBtn = findViewById(R.id.btn_new_item);
		// Counts the unfiltered list so the empty view can tell an empty list from one whose rows
		// are all hidden by the filter.
		Cursor noFilteredCursor = ListsManager
				.getItemsForList(ListsManager.getSelectedListId());
		boolean isEmptyList = (noFilteredCursor.getCount() <= 0);

		noFilteredCursor.close();

		// The add button appears only when no search is active and the list is really empty or
		// unfiltered.
		if (ListsManager.searchText.length() != 0) {
			emptyTv.setText(getString(R.string.no_slitems_found));
			addBtn.setVisibility(View.INVISIBLE);
		} else {
			if ((!isEmptyList) && (hideChecked == FILTER_NOTCHECKED)) {
				emptyTv.setText(R.string.filtered_slitems);
				addBtn.setVisibility(View.INVISIBLE);
			} else {
				emptyTv.setText(R.string.no_slitems);
				addBtn.setVisibility(View.VISIBLE);
			}
		}

		this.listView.setAdapter(adapter);
		this.listView.setDropListener(this);

		this.listView.setOnItemSelectedListener(this);
		this.listView.setOnItemLongClickListener(this);
		this.listView.setOnItemClickListener(this);
		listView.setSelection(pos);
		listView.setEmptyView(actionView);

	}

	/**
	 * Handles the main add button and the buttons of the managed dialogs wired in onCreateDialog.
	 */
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {

		case R.id.btn_new_item:
			openAddItem();
			break;
		case R.id.edit_item_ok:
			saveItem();
			break;
		case R.id.edit_item_cancel:
			dismissDialog(DIALOG_EDIT_ITEM);
			break;

		case R.id.new_item_ok:
			saveItem();

			break;
		// Done inserts the typed text once, if it is non-blank and not already present, and then
		// closes the new-item dialog in any case.
		case R.id.new_item_done:
			EditText editText = (EditText) dialog.findViewById(R.id.item_entry);
			String text = editText.getText().toString();
			if (ListsManager.editMode == EditMode.EDIT_NEW) {

				if (text.trim().length() != 0) {
					if (ListsManager.isItemAbsent(ListsManager
							.getSelectedListId(), text))
						ListsManager.insertItem(text, false);
					else
						showMessage(getString(R.string.article_exists_in_sl));

					cursor.requery();
				}

				dismissDialog(DIALOG_NEW_ITEM);
			}
			break;
		case R.id.search_ok:
			String searchText = ((EditText) dialog
					.findViewById(R.id.item_entry)).getText().toString();
			ListsManager.searchText = searchText;
			dismissDialog(DIALOG_SEARCH_ITEM);
			refreshList();
			break;

		// Confirming a pick dialog closes it and switches to picking mode, so the next row tap is
		// handled as an edit or delete in onItemClick.
		case R.id.pick_ok:
			if (ListsManager.getPickReason() == PickReason.REASON_EDIT) {
				dismissDialog(DIALOG_PICK_EDIT);
			} else if (ListsManager.getPickReason() == PickReason.REASON_DELETE) {
				dismissDialog(DIALOG_PICK_DELETE);
			}

			ListsManager.setMode(ListMode.MODE_PICKING);

			break;
		default:
			break;
		}
	}

	/**
	 * Acts on the item chosen in onCreateContextMenu, which has already called
	 * ListsManager.selectItem.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case DELETE_ID:
			ListsManager.updateCounts();

			cursor.requery();
			return true;
		case EDIT_ID:
			ListsManager.setEditMode(EditMode.EDIT_UPDATE);
			showDialog(DIALOG_EDIT_ITEM);
			return true;
		}

		return super.onContextItemSelected(item);
	}

	/**
	 * With no active session the back stack is popped and setup stops before any layout is set.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (SessionState.isActive() == false) {
			getSupportFragmentManager().popBackStack(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			return;
		}

		setContentView(R.layout.act_list);
		Intent searchIntent = getIntent();
		String searchText = "";

		// A search or view intent seeds the shared search text; for a view intent, the last path
		// segment of the data URI is used as the query.
		if (Intent.ACTION_SEARCH.equals(searchIntent.getAction())) {
			searchText = searchIntent.getStringExtra(SearchManager.QUERY);
			ListsManager.searchText = searchText;
		} else if (Intent.ACTION_VIEW.equals(searchIntent.getAction())) {
			Uri data = searchIntent.getData();
			searchText = data == null ? "" : data.getLastPathSegment();
			ListsManager.searchText = searchText;
		}

		// Typing on this screen starts a local search.
		setDefaultKeyMode(Activity.DEFAULT_KEYS_SEARCH_LOCAL);

		// The filter starts from the stored "hide_checked" summary: "true" gives 1, anything else
		// 0.
		hideChecked = "true".equals(ListsManager.getItemSummary("hide_checked")) ? 1
				: 0;

		listView = (TouchListView) findViewById(R.id.item_list);

		registerForContextMenu(this.listView);

		Button newButton = (Button) findViewById(R.id.btn_new_item);

		newButton.setOnClickListener(this);

		showTitle(ListsManager.getSelectedListName());

		ListsManager.deleteList(ListsManager.getSelectedListId());
	}

	/**
	 * No context menu is offered in sort mode or when the menu info is not an adapter menu info.
	 */
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {

		if (ListsManager.isItemSorting())
			return;
		super.onCreateContextMenu(menu, view, menuInfo);
		AdapterView.AdapterContextMenuInfo info = null;
		try {
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
			return;
		}

		Cursor cursor = (Cursor) this.listView.getAdapter().getItem(
				info.position);

		// Selects the long-pressed row; column 0 is taken as its id, and any checked value other
		// than "0" counts as checked.
		if (cursor != null) {
			int nameIndex = cursor.getColumnIndex("item");
			int checkedIdx = cursor.getColumnIndex("checked");
			ListsManager.selectItem(cursor.getLong(0), cursor
					.getString(nameIndex),
					!cursor.getString(checkedIdx).equals("0"));
			menu.setHeaderTitle(cursor.getString(nameIndex));
			menu.add(0, EDIT_ID, 0, R.string.list_cmenu_edit);
			menu.add(0, DELETE_ID, 1, R.string.list_cmenu_delete);
		}
	}

	/**
	 * Called once per id by the managed dialog API; the result is cached and refilled in
	 * onPrepareDialog before each showing.
	 */
	protected Dialog onCreateDialog(int id) {
		StyledDialog d = new StyledDialog(this);
		switch (id) {
		case DIALOG_NEW_ITEM:
			d.setContentView(R.layout.dlg_new_item);
			((Button) d.findViewById(R.id.new_item_ok))
					.setOnClickListener(this);
			((Button) d.findViewById(R.id.new_item_done))
					.setOnClickListener(this);
			TextView textView = (TextView) d.findViewById(R.id.item_entry);
			textView.setOnEditorActionListener(new ShoppingEditorActionListener(
					this));
			((Button) d.findViewById(R.id.new_item_scan))
					.setOnClickListener(new ShoppingListScanClickListener(this));
			textView.setFocusable(true);
			textView.requestFocus();
			break;
		case DIALOG_EDIT_ITEM:
			d.setContentView(R.layout.dlg_edit_item);
			Button okButton = ((Button) d.findViewById(R.id.edit_item_ok));
			((Button) d.findViewById(R.id.edit_item_cancel))
					.setOnClickListener(this);
			
			okButton.setOnClickListener(this);
			TextView tv = (TextView) d.findViewById(R.id.item_entry);
			// The focus listener is given the dialog so it can act on the dialog's window when the
			// field gains focus.
			tv.setOnFocusChangeListener(new WindowFocusListener(this, d));
			tv.setFocusable(true);
			tv.requestFocus();

			break;
		case DIALOG_SEARCH_ITEM:
			d.setContentView(R.layout.dlg_search);
			((Button) d.findViewById(R.id.search_ok)).setOnClickListener(this);
			break;
		case DIALOG_PICK_EDIT:
		// Both pick dialogs share one layout; their title and message differ in onPrepareDialog.
		case DIALOG_PICK_DELETE:
			d.setContentView(R.layout.dlg_pick_list);
			((Button) d.findViewById(R.id.pick_ok)).setOnClickListener(this);
			break;
		default:
			break;
		}
		return d;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = new MenuInflater(this);
		// return true instead of super.onCreate...()
		inflater.inflate(R.menu.menu_list, menu);
		return true;
	}

	/**
	 * In picking mode a tap edits or deletes the tapped row and then returns to normal mode;
	 * otherwise it flips the row's checked state. For example, a row with checked 1 is selected
	 * and set to unchecked.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (ListsManager.getMode() == ListMode.MODE_PICKING) {
			if (ListsManager.getPickReason() == PickReason.REASON_EDIT) {
				ListsManager.setEditMode(EditMode.EDIT_UPDATE);

				Cursor theCursor = this.cursor;

				theCursor.moveToPosition(position);

				ListsManager.selectItem(id, theCursor.getString(theCursor
						.getColumnIndexOrThrow("item")), !theCursor
						.getString(
								theCursor
										.getColumnIndexOrThrow("checked"))
						.equals("0"));
				showDialog(DIALOG_EDIT_ITEM);
			} else if (ListsManager.getPickReason() == PickReason.REASON_DELETE) {
				Cursor theCursor = this.cursor;

				// The adapter's cursor must sit on the tapped row before its item and checked
				// columns are read.
				theCursor.moveToPosition(position);

				ListsManager.selectItem(id, theCursor.getString(theCursor
						.getColumnIndexOrThrow("item")), !theCursor
						.getString(
								theCursor
										.getColumnIndexOrThrow("checked"))
						.equals("0"));

				ListsManager.updateCounts();
				// refreshList opens a fresh cursor to replace the one closed here.
				theCursor.close();
				refreshList();

			}
			ListsManager.setMode(ListMode.MODE_NORMAL);
			ListsManager.setSelectedItemId(id);
		} else {
			ListsManager.setSelectedItemId(id);
			// Sort mode ignores taps, since the rows come from the sort adapter rather than the
			// cursor.
			if (!ListsManager.isItemSorting()) {
				boolean checked = cursor.getInt(cursor
						.getColumnIndex("checked")) == 1;
				ListsManager.selectItem(id, cursor.getString(cursor
						.getColumnIndex("item")), checked);
				ListsManager.setItemChecked(Long.valueOf(id), !checked);

				int pos = cursor.getPosition();
				cursor.requery();
				cursor.moveToPosition(pos);
			}
		}
	}

	/**
	 * Returning false lets the long press go on to open the context menu.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		onItemSelected(parent, view, position, id);
		return false;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		if (parent == this.listView)
			ListsManager.setSelectedItemId(id);
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Each handled menu item sets b to true; any other item goes to the superclass.
	 */
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		boolean b = false;

		switch (item.getItemId()) {

		case R.id.itemAdd:
			openAddItem();
			b = true;
			break;
		// Opens the drag-sort screen with SUPERLIST set to false.
		case R.id.itemEdit: {
			Bundle bundle = new Bundle();
			bundle.putBoolean("SUPERLIST", false);

			Intent intent = new Intent(this, DragSortListActivity.class);

			intent.putExtras(bundle);

			startActivity(intent);
			b = true;
			break;
		}
		// Toggles the filter between FILTER_NO and FILTER_NOTCHECKED and rebuilds the list; the
		// menu title and icon follow in onPrepareOptionsMenu.
		case R.id.itemHideShow: {
			if (hideChecked == FILTER_NOTCHECKED) {
				hideChecked = FILTER_NO;
			} else {
				hideChecked = FILTER_NOTCHECKED;
			}
			refreshList();
			b = true;
			break;
		}

		case R.id.itemSearch:
			onSearchRequested();
			b = true;
			break;

		case R.id.itemMail:
			emailList();
			b = true;
			break;

		case R.id.itemReactivate:
			ListsManager.deleteSelectedItems();
			refreshList();
			b = true;
			break;

		// This rename dialog is built anew on each selection, not as a managed dialog; its
		// listeners get the dialog so they can close it.
		case R.id.itemEditList:

			Dialog d = new Dialog(this, R.style.DialogEx);
			d.requestWindowFeature(Window.FEATURE_NO_TITLE);
			d.setContentView(R.layout.dlg_simple_dialog);
			String t = getString(R.string.super_menu_rename);

			((TextView) d.findViewById(R.id.dlg_simple_title)).setText(t);
			((TextView) d.findViewById(R.id.dlg_simple_msg))
					.setVisibility(View.GONE);

			LinearLayout dlgView = (LinearLayout) d
					.findViewById(R.id.dlg_simple_container);
			dlgView.setVisibility(View.VISIBLE);

			EditText editText = (EditText) LayoutInflater.from(
					this).inflate(R.layout.styled_edit, dlgView, false);

			editText.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			editText.setImeOptions(524288);

			editText.setOnFocusChangeListener(new ShoppingFocusListener(
					this, d));
			dlgView.addView(editText);

			Button yesButton = (Button) d.findViewById(R.id.dlg_simple_yes);
			yesButton.setText(getString(R.string.ok));
			Button noButton = (Button) d.findViewById(R.id.dlg_simple_no);
			noButton.setText(getString(R.string.cancel));
			yesButton.setOnClickListener(new AddItemClickListener(this, d,
					editText));
			noButton.setOnClickListener(new ShoppingCancelListener(
					this, d));
			d.show();
			editText.requestFocus();
			b = true;
			break;

		default:
			b = super.onOptionsItemSelected(item);
			break;
		}
		return b;
	}

	@Override
	protected void onPause() {

		// Stops any active search UI before the activity leaves the foreground.
		SearchManager sm = (SearchManager) getSystemService(SEARCH_SERVICE);
		sm.stopSearch();

		super.onPause();

	}

	/**
	 * The entry field and done button are looked up for every dialog but used only in the cases
	 * whose layouts use them.
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		Dialog alertDialog;
		EditText textView = (EditText) dialog.findViewById(R.id.item_entry);
		Button doneButton = (Button) dialog.findViewById(R.id.new_item_done);

		switch (id) {
		case DIALOG_NEW_ITEM:
			alertDialog = dialog;
			alertDialog.setTitle(R.string.new_item);

			textView.setHint(R.string.new_item_name);
			textView.setText("");

			doneButton.setVisibility(View.VISIBLE);
			break;
		case DIALOG_EDIT_ITEM:
			alertDialog = dialog;
			((TextView) dialog.findViewById(R.id.item_entry))
					.setText(R.string.edit_item);
			textView.setHint("");
			textView.setText(ListsManager.getSelectedItemName());
			textView.selectAll();
			((Button) dialog.findViewById(R.id.edit_item_ok))
					.setVisibility(View.VISIBLE);
			break;
		case DIALOG_SEARCH_ITEM:
			alertDialog = dialog;
			alertDialog.setTitle(R.string.search_item);
			textView.setText("");
			break;
		case DIALOG_PICK_EDIT:
			alertDialog = dialog;
			alertDialog.setTitle(R.string.edit_item);
			((TextView) dialog.findViewById(R.id.message))
					.setText(R.string.pick_edit);
			break;
		case DIALOG_PICK_DELETE:
			alertDialog = dialog;
			alertDialog.setTitle(R.string.delete_item);
			((TextView) dialog.findViewById(R.id.message))
					.setText(R.string.pick_delete);
			break;
		default:
			alertDialog = null;
			break;
		}
		// Unknown ids leave dialog null.
		this.dialog = alertDialog;
	}

	/**
	 * With an active session, the filter toggle is shown only when the unfiltered list has rows,
	 * and the edit, search, mail and clear items only when the current adapter shows at least one
	 * row.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean b = false;
		if (!(SessionState.isActive())) {
			b = super.onPrepareOptionsMenu(menu);
		} else {
			menu.setGroupVisible(R.id.menuGroupMain, true);

			com.actionbarsherlock.view.MenuItem mi = null;
			int txt = 0;
			int img = 0;

			if (hideChecked == FILTER_NOTCHECKED) {
				txt = R.string.list_menu_show_all;
				img = R.drawable.ic_menu_show_items;
			} else {
				txt = R.string.list_menu_hide_checked;
				img = R.drawable.ic_menu_hide_items;
			}

			Cursor noFilteredCursor = ListsManager
					.getItemsForList(ListsManager.getSelectedListId());
			boolean isEmptyList = (noFilteredCursor.getCount() <= 0);

			noFilteredCursor.close();

			mi = menu.findItem(R.id.itemHideShow);
			mi.setTitle(txt);
			mi.setIcon(img);

			boolean canEdit = (this.listView.getAdapter().getCount() != 0);

			mi.setVisible(!isEmptyList);

			menu.findItem(R.id.itemReactivate).setVisible(canEdit);
			menu.findItem(R.id.itemSearch).setVisible(canEdit);
			menu.findItem(R.id.itemEdit).setVisible(canEdit);
			menu.findItem(R.id.itemMail).setVisible(canEdit);

			b = super.onPrepareOptionsMenu(menu);
		}

		return b;
	}

	/**
	 * A restored non-null sortInfos stops refreshList from rebuilding the order from the database.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		sortInfos = state.getParcelableArrayList(SAVED_SORT_INFO);
		hideChecked = state.getInt(SAVED_HIDE_INFO);
	}

	/**
	 * Rebuilds the list on each return; a list flagged as new clears the flag before opening the
	 * add screen, so it opens only once.
	 */
	public void onResume() {
		super.onResume();

		if (SessionState.isActive()) {
			refreshList();

			if (ListsManager.isNewList()) {
				ListsManager.setNewList(false);
				openAddItem();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// The sort order is saved only while sorting, since it is rebuilt otherwise.
		if (ListsManager.isItemSorting()) {
			outState.putParcelableArrayList(SAVED_SORT_INFO, sortInfos);
		}
		outState.putInt(SAVED_HIDE_INFO, hideChecked);

		super.onSaveInstanceState(outState);
	}

	/**
	 * Click handler with a View parameter, as a layout onClick attribute needs.
	 */
	public void startScan(View view) {
		launchScan();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;

		// Back unwinds one state per press: it saves and leaves sort mode, else leaves picking
		// mode, else clears the search and its intent, and only then lets the superclass handle
		// it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ListsManager.isItemSorting()) {
				if (sortInfos != null) {
					ListsManager.saveItemOrder(sortInfos);
					sortInfos = null;
				}

				ListsManager.stopItemSorting();
				refreshList();
				b = true;
			} else if (ListsManager.getMode() == ListMode.MODE_PICKING) {
				ListsManager.setMode(ListMode.MODE_NORMAL);
				refreshList();
				b = true;
			} else if (!(ListsManager.searchText.equals(""))) {
				ListsManager.searchText = "";

				// The stored intent is emptied as well, so later reads of getIntent see no query.
				Intent searchIntent = getIntent();
				if (Intent.ACTION_SEARCH.equals(searchIntent.getAction())) {
					searchIntent.removeExtra(SearchManager.QUERY);
					searchIntent.putExtra(SearchManager.QUERY, "");
				} else if (Intent.ACTION_VIEW.equals(searchIntent.getAction())) {
					searchIntent.setData(null);
				}

				refreshList();
				b = true;
			} else {
				b = super.onKeyDown(keyCode, event);
			}
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;

	}

	/**
	 * setIntent makes the newest intent the one onKeyDown later clears; other actions leave the
	 * search text unchanged.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			ListsManager.searchText = intent
					.getStringExtra(SearchManager.QUERY);

			refreshList();
		} else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri data = intent.getData();
			ListsManager.searchText = data.getLastPathSegment();

			refreshList();
		}
	}
}
