/*
 * Shows the user's shopping lists from a ListsManager cursor in a drag-sort list view, and from it
 * lets the user create, rename or reactivate lists, open one in shoppingListClass, and run
 * synchronization through SyncService. Most state is shared through static ListsManager fields:
 * edit mode, list mode, selected list, pick reason, search text and syncInfo. The create and
 * rename paths branch on ListsManager.editMode, which showNewListDialog and the rename context
 * item set just before their dialog appears. Sync results come back as handler messages to
 * onMessage, which may start a second pass, open the conflicts screen or reload the list.
 */
package com.dratarel.lists;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.commonsware.cwac.tlv.TouchListView;
import com.dratarel.common.LogCatSender;
import com.dratarel.common.StyledDialog;
import com.dratarel.common.VpActivity;
import com.dratarel.common.model.PhoneRegistration;
import com.dratarel.common.model.SessionState;
import com.dratarel.lists.model.EditMode;
import com.dratarel.lists.model.ListMode;
import com.dratarel.lists.model.ListsManager;
import com.dratarel.lists.model.PickReason;
import com.dratarel.lists.ui.DragSortListActivity;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.vpmpreis.R;

/**
 * The activity is its own listener for the list's select, click and long-click events and for the
 * buttons on the screen and in its dialogs; onClick dispatches on the view id.
 */
public class SuperList extends VpActivity implements AdapterView.OnItemSelectedListener,
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private static final String LOG_TAG = "SLM.SuperList";
	/**
	 * Activity started by openShoppingList; it is protected and not final, so a subclass can point
	 * it at another screen.
	 */
	protected Class shoppingListClass = ShoppingList.class;

	/**
	 * Dialog ids are passed to showDialog and removeDialog and handled by id in onCreateDialog and
	 * onPrepareDialog.
	 */
	private static final int DIALOG_NEW_SL = 5;

	/**
	 * Package-private, unlike the other dialog ids, so other classes in this package can refer to
	 * it.
	 */
	static final int DIALOG_RENAME_SL = 6;

	private static final int DIALOG_PICK_SL_RENAME = 7;

	private static final int DIALOG_PICK_SL_DELETE = 8;

	private static final int DIALOG_PICK_SL_REACTIVATE = 9;

	private TouchListView mainList;
	// our main cursor to retrieve the lists
	Cursor listsCursor;
	// list adapter to connect items with their views
	private ListAdapter listAdapter;
	// variable used for the options menu
	private boolean combineVisible;
	// last created/prepared dialog
	Dialog currentDialog2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Layout and list setup run only when SessionState.isValid() holds. onResume and
		// onPrepareOptionsMenu apply the same guard.
		if (SessionState.isValid()) {
			// Clears the fullscreen flag so this screen shows with the status bar.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			setContentView(R.layout.act_superlist);
			hideHeader();
			// Starts out of picking mode, so BACK and item clicks take their normal paths until
			// the pick dialog is confirmed.
			ListsManager.setMode(ListMode.MODE_NORMAL);
			ListsManager.onPause();

			// Seeds the hide_checked setting with "false" only when it has no value; an existing
			// value is kept.
			if (ListsManager.getItemSummary("hide_checked")==null) ListsManager.updateItemName("hide_checked", "false");

			Button button = null;
			button = (Button) findViewById(R.id.btn_new_list);
			button.setOnClickListener(this);
			button = (Button) findViewById(R.id.btn_synchronize);
			button.setOnClickListener(this);

			mainList = ((TouchListView) findViewById(R.id.main_list));
			// Lets a long press on a row raise onCreateContextMenu.
			registerForContextMenu(mainList);
		}
	}

	/**
	 * Reads the field with id R.id.entry from currentDialog2. A name for which isListMissing is
	 * false clears the field, shows the exists message and leaves the dialog open. A name such as
	 * "   " trims to length 0, so nothing happens. For any other name, the branch follows
	 * ListsManager.editMode, not which dialog is open. EDIT_NEW creates the list, selects it,
	 * flags it as new and opens it. EDIT_UPDATE renames the selected list and requeries.
	 */
	final void submitNewList() {
		EditText entry = (EditText) currentDialog2.findViewById(R.id.entry);
		String listName = entry.getText().toString();
		if (!ListsManager.isListMissing(listName)) {
			entry.setText("");
			showMessage(getString(R.string.sl_already_exists));
		} else {
			if (listName.trim().length() != 0) {
				if (ListsManager.editMode == EditMode.EDIT_NEW) {
					long newListId = ListsManager.createList(listName);
					ListsManager.selectList(newListId);
					ListsManager.setNewList(true);
					openShoppingList();
					removeDialog(DIALOG_NEW_SL);
				} else if (ListsManager.editMode == EditMode.EDIT_UPDATE) {
					ListsManager.renameSelectedList(listName);
					listsCursor.requery();
					removeDialog(DIALOG_RENAME_SL);
				}
			}
		}
	}

	// takes the name typed into the rename dialog
	void submitEditedList() {
		// Same rules as submitNewList, but reads R.id.item_entry, the field of the dlg_edit_item
		// layout.
		EditText entry = (EditText) currentDialog2.findViewById(R.id.item_entry);
		String listName = entry.getText().toString();
		if (!ListsManager.isListMissing(listName)) {
			entry.setText("");
			showMessage(getString(R.string.sl_already_exists));
		} else {
			if (listName.trim().length() != 0) {
				if (ListsManager.editMode == EditMode.EDIT_NEW) {
					long newListId = ListsManager.createList(listName);
					ListsManager.selectList(newListId);
					ListsManager.setNewList(true);
					openShoppingList();
					removeDialog(DIALOG_NEW_SL);
				} else if (ListsManager.editMode == EditMode.EDIT_UPDATE) {
					ListsManager.renameSelectedList(listName);
					listsCursor.requery();
					removeDialog(DIALOG_RENAME_SL);
				}
			}
		}
	}

	// creates or renames a list without touching any dialog
	void submitListName(String listName) {
		// With no dialog involved, a duplicate name only shows the message, and nothing is cleared
		// or removed.
		if (!ListsManager.isListMissing(listName)) {
			showMessage(getString(R.string.sl_already_exists));
		} else {
			if (listName.trim().length() != 0) {
				if (ListsManager.editMode == EditMode.EDIT_NEW) {
					long newListId = ListsManager.createList(listName);
					ListsManager.selectList(newListId);
					ListsManager.setNewList(true);
					openShoppingList();
				} else if (ListsManager.editMode == EditMode.EDIT_UPDATE) {
					ListsManager.renameSelectedList(listName);
					listsCursor.requery();
				}
			}
		}
	}

	private void setupList() {
		if (mainList == null)
			mainList = (TouchListView) findViewById(R.id.main_list);
		// With no selection this is AdapterView.INVALID_POSITION (-1). moveToPosition(-1) then
		// returns false, so the cursor falls back to row 0, and the same happens when the old
		// position is past the new row count.
		final int currentSelection = mainList.getSelectedItemPosition();
		if (listsCursor != null) {
			stopManagingCursor(listsCursor);
			listsCursor.close();
		}
		listsCursor = ListsManager.getListsCursor();
		if (!listsCursor.moveToPosition(currentSelection)) {
			listsCursor.moveToPosition(0);
		}
		// Every call replaces listsCursor with a new managed cursor; the old one is released above.
		startManagingCursor(listsCursor);
		// The columns title, team_list and flag_new are bound in order to the three view ids
		// below.
		String[] ui = new String[] { "title", "team_list", "flag_new" };
		listAdapter = new SuperListCursorAdapter(this, listsCursor, ui,
				new int[] { R.id.item_name, R.id.list_team_label,
						R.id.list_new_label });
		// Keeps the touch list out of drag-to-reorder mode on this screen.
		mainList.setSortMode(false);
		mainList.setAdapter(listAdapter);
		mainList.setOnItemSelectedListener(this);
		mainList.setOnItemClickListener(this);
		mainList.setOnItemLongClickListener(this);
		mainList.setSelection(currentSelection);
		mainList.setEmptyView(findViewById(R.id.empty));
	}

	/**
	 * Calls ListsManager.deleteSelectedItems, then requeries so the rows reflect it. Both the
	 * reactivate context item and a picking-mode click with REASON_REACTIVATE use it.
	 */
	private void refreshItems() {
		ListsManager.deleteSelectedItems();
		listsCursor.requery();
	}

	final void openShoppingList() {
		// Resets the shared search text before the shopping list screen starts.
		ListsManager.searchText = "";
		startActivity(new Intent(SuperList.this, shoppingListClass));
	}

	/**
	 * Built directly rather than through showDialog, so it never passes through onPrepareDialog or
	 * currentDialog2. Its listeners receive the dialog and field explicitly. EDIT_NEW is set first
	 * so the submit code takes the create branch.
	 */
	private void showNewListDialog() {
		ListsManager.setEditMode(EditMode.EDIT_NEW);
		final Dialog newListDialog = new Dialog(SuperList.this, R.style.DialogEx);
        newListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		newListDialog.setContentView(R.layout.dlg_simple_dialog);
		
		TextView msg = (TextView)newListDialog.findViewById(R.id.dlg_simple_title);
		msg.setText(getString(R.string.new_sl));
		msg = (TextView)newListDialog.findViewById(R.id.dlg_simple_msg);
		msg.setVisibility(View.GONE);
		
		LinearLayout l = (LinearLayout)newListDialog.findViewById(R.id.dlg_simple_container);
		l.setVisibility(View.VISIBLE);
		// Inflated against l with attachToRoot false; it is added by hand once its layout params
		// and listeners are set.
		EditText e = (EditText)LayoutInflater.from(SuperList.this).inflate(R.layout.styled_edit, l, false);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		e.setLayoutParams(params);
		e.setImeOptions(EditorInfo.IME_ACTION_DONE);
		e.setInputType(EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		e.setHint(getString(R.string.new_sl_name));
		e.setOnEditorActionListener(new SearchEditorActionListener(SuperList.this, newListDialog, e));
		e.setOnFocusChangeListener(new SearchFocusChangeListener(SuperList.this, newListDialog));
		l.addView(e);
		
		Button ok = (Button)newListDialog.findViewById(R.id.dlg_simple_yes);
		Button cancel = (Button)newListDialog.findViewById(R.id.dlg_simple_no);

		ok.setOnClickListener(new SearchClickListener(SuperList.this, newListDialog, e));
		ok.setText(getString(R.string.ok));
		cancel.setOnClickListener(new DialogCancelClickListener(SuperList.this, newListDialog));
		cancel.setText(getString(R.string.cancel));
		
		newListDialog.show();
		// Focus is requested after show(), once the dialog window exists.
		e.requestFocus();
	}

	@Override
	protected final void applyTitle() {
		super.setTitleRes(R.string.header_slm_superlist);
	}

	@Override
	protected final void onMessage(Message message) {
		switch (message.what) {
		// synchronization finished
		case 904:
			// The service is stopped on each handled code before anything else is done.
			stopSync();
			if ("true".equals(ListsManager.getItemSummary("synced"))) {
				hideProgress();
				showToast(R.string.sync_finished_hint);
				setupList();
				break;
			}
			// first pass done, synchronize once more
			ListsManager.updateItemName("synced", "true");
			startSync();
			break;
		// synchronization found conflicts
		case 905:
			hideProgress();
			stopSync();
			startActivityForResult(new Intent(this, Conflicts.class), ACTIVITY_CONFLICTS);
			break;
		// Any other message code hides progress, calls ListsManager.resetSync and reloads the
		// list.
		default:
			hideProgress();
			stopSync();
			ListsManager.resetSync();
			setupList();
			break;
		}
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent i) {
		// Exceptions raised while handling a result are caught below, so none leave this method.
		super.onActivityResult(reqCode, resultCode, i);
		String DEBUG_LABEL = "onActivityResult - returned:" + reqCode;
		try {
			switch (reqCode) {
			case ACTIVITY_SETTINGS:
				// A settings result of 1 rebuilds the list; other result codes leave it as is.
				if (resultCode == 1)
					setupList();
				break;
			case SEND_EMAIL:
				DEBUG_LABEL = "mail sent with result code " + resultCode;
				break;
			case SEND_SMS:
				DEBUG_LABEL = "SMS sent with result code " + resultCode;
				break;
			case ACTIVITY_CONFLICTS:
				// Only ALL_CONFLICTS_SOLVED confirms the conflicts and continues sync. Any other
				// result stops here.
				if (resultCode == Conflicts.ALL_CONFLICTS_SOLVED) {
					showProgress(getString(R.string.progress_title_connecting),
							getString(R.string.progress_text_synchronizing_2));
					// Passes the same syncCallback handler that startSync installs, so the outcome
					// reaches onMessage.
					ListsManager.confirmResponse(this, syncCallback);
				}

				break;
			}

		} catch (Exception e) {
			DEBUG_LABEL = "onActivityResult:" + e.getMessage();
		}
	}

	private void synchronize() {
		// Phones that are not registered, and Android-user registrations, get a hint dialog and no
		// sync.
		if (!PhoneRegistration.isRegistered()
				|| RegistrationManager.isAndroidUser()) {
			showStoreFoundDialog(getString(R.string.not_registered_hint));
		} else {
			showProgress(getString(R.string.progress_title_connecting),
					getString(R.string.progress_text_synchronizing_1));
			startSync();
		}
	}

	private void startSync() {
		// The context and handler go into the shared ListsManager.syncInfo before the service is
		// started.
		ListsManager.syncInfo.context = this;
		ListsManager.syncInfo.handler = syncCallback;
		startService(new Intent(this, SyncService.class));
	}

	private void stopSync() {
		stopService(new Intent(this, SyncService.class));
	}

	@Override
	protected void onPause() {
		// The progress dialog is dismissed on pause. onResume shows it again if syncInfo.active or
		// progressShowing is set.
		dismissProgress();
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In picking mode BACK only leaves picking mode and rebuilds the list. The key is
			// consumed, so the activity stays open.
			if (ListsManager.getMode() == ListMode.MODE_PICKING) {
				ListsManager.setMode(ListMode.MODE_NORMAL);

				setupList();
				consumed = true;
			} else {
				consumed = super.onKeyDown(keyCode, event);
			}
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.menu_superlist, menu);
		com.actionbarsherlock.view.MenuItem item = menu.findItem(R.id.itemSendLog);
		if (item.isVisible()) {
			// The send-log item stays visible only if the menu resource shows it and READ_LOGS is
			// granted to this package.
			item.setVisible(getPackageManager().checkPermission("android.permission.READ_LOGS", getPackageName()) == PackageManager.PERMISSION_GRANTED);
		}
		// Remembers whether the menu resource shows Combine, so onPrepareOptionsMenu only toggles
		// it when it is enabled at all.
		combineVisible = menu.findItem(R.id.itemCombine).isVisible();
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean result;
		if (!SessionState.isValid()) {
			result = super.onPrepareOptionsMenu(menu);
		} else {
			com.actionbarsherlock.view.MenuItem item = menu.findItem(R.id.itemEdit);
			// A separate cursor is opened only to count rows and is closed at once. With one list,
			// Edit is shown and Combine is hidden; Combine needs at least two.
			Cursor items = ListsManager.getListsCursor();
			int count = items.getCount();
			items.close();
			item.setVisible(count > 0);
			if (combineVisible)
				menu.findItem(R.id.itemCombine).setVisible(count > 1);

			result = super.onPrepareOptionsMenu(menu);
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		boolean handled;
		Intent i;
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.itemAdd:
			showNewListDialog();
			handled = true;
			break;
		case R.id.itemEdit:
			Bundle b = new Bundle();
			b.putBoolean("SUPERLIST", true);
			i = new Intent(SuperList.this, DragSortListActivity.class);
			i.putExtras(b);
			startActivity(i);
			handled = true;
			break;
		case R.id.itemSynchronize:
			synchronize();
			handled = true;
			break;
		case R.id.itemCombine:
			startActivity(new Intent(SuperList.this, SuperListCombine.class));
			handled = true;
			break;
		case R.id.itemSendLog:
			new LogCatSender(this).run();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (SessionState.isValid()) {
			// Rebuilds the cursor on every resume, so changes made in the shopping list, edit or
			// combine screens appear.
			setupList();
			if (ListsManager.syncInfo.active || progressShowing)
				showProgressDialog();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// ListsManager.onPause is also called from onCreate, so it runs both when this screen is
		// built and when it stops.
		ListsManager.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_sl_ok:
			submitNewList();
			break;
		// Removes the pick dialog that matches the pick reason, then enters picking mode; the next
		// row click is handled by the picking branch of onItemClick.
		case R.id.pick_ok:
			if (ListsManager.getPickReason() == PickReason.REASON_EDIT) {
				removeDialog(DIALOG_PICK_SL_RENAME);
			} else if (ListsManager.getPickReason() == PickReason.REASON_DELETE) {
				removeDialog(DIALOG_PICK_SL_DELETE);
			} else if (ListsManager.getPickReason() == PickReason.REASON_REACTIVATE) {
				removeDialog(DIALOG_PICK_SL_REACTIVATE);
			}
			ListsManager.setMode(ListMode.MODE_PICKING);
			break;
		case R.id.btn_new_list:
			showNewListDialog();
			break;
		case R.id.btn_synchronize:
			synchronize();
			break;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// only create the menu if the list is not sorting changing item
		// sequences
		if (!ListsManager.isListSorting()) {
			super.onCreateContextMenu(menu, v, menuInfo);
			AdapterView.AdapterContextMenuInfo info;
			try {
				// A menu that does not come from an adapter row gets no items.
				info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			} catch (ClassCastException e) {
				return;
			}

			// The cursor adapter returns its cursor moved to that row; its _id selects the list,
			// so the header and later context actions apply to it.
			Cursor cursor = (Cursor) mainList.getAdapter()
					.getItem(info.position);

			if (cursor != null) {
				long selectedId = cursor.getLong(cursor
						.getColumnIndexOrThrow("_id"));
				ListsManager.selectList(selectedId);
				menu.setHeaderTitle(ListsManager.getSelectedListName());
				menu.add(0, CMENU_RENAME_ID, 0, R.string.super_menu_rename);
				menu.add(0, CMENU_DELETE_ID, 0, R.string.super_cmenu_delete);
				menu.add(0, CMENU_REACTIVATE, 0, R.string.super_cmenu_reactivate);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// DIALOG_NEW_SL shares its branch with default, so any id not listed gets the new-list
		// layout.
		final StyledDialog dlg = new StyledDialog(SuperList.this);

		switch (id) {
		case DIALOG_NEW_SL:
		default:
			dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dlg.setContentView(R.layout.dlg_new_list);
			Button newsl_ok = (Button) dlg.findViewById(R.id.new_sl_ok);
			newsl_ok.setOnClickListener(this);
			TextView newEntry = (TextView) dlg.findViewById(R.id.entry);
			newEntry.setTextColor(getResources().getColor(R.color.vp_black));
			newEntry.setOnEditorActionListener(new SearchActionListener(this));
			newEntry.setOnFocusChangeListener(new DialogFocusChangeListener(
					SuperList.this, dlg));
			newEntry.setFocusable(true);
			newEntry.requestFocus();
			break;
		case DIALOG_RENAME_SL:
			dlg.setContentView(R.layout.dlg_edit_item);
			Button ok = (Button) dlg.findViewById(R.id.edit_item_ok);
			Button cancel = (Button) dlg.findViewById(R.id.edit_item_cancel);
			cancel.setOnClickListener(new DismissDialogClickListener(this));
			ok.setOnClickListener(new ConfirmClickListener(this));
			TextView entry = (TextView) dlg.findViewById(R.id.item_entry);
			entry
					.setOnFocusChangeListener(new DialogFocusChangeListener(
							SuperList.this, dlg));

			entry.setFocusable(true);
			entry.requestFocus();
			break;
		case DIALOG_PICK_SL_REACTIVATE:
			dlg.setContentView(R.layout.dlg_pick_list);
			((Button) dlg.findViewById(R.id.pick_ok)).setOnClickListener(this);
			break;
		case DIALOG_RECOMMEND:
			dlg.setContentView(R.layout.dlg_recommend);
			((Button) dlg.findViewById(R.id.recByEmail))
					.setOnClickListener(this);
			((Button) dlg.findViewById(R.id.recBySMS)).setOnClickListener(this);
			break;
		}
		return dlg;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dlg) {
		switch (id) {
		case DIALOG_NEW_SL:
			EditText entry = (EditText) dlg.findViewById(R.id.entry);
			entry.setHint(R.string.new_sl_name);
			entry.setText("");
			break;
		case DIALOG_RENAME_SL:
			dlg.setTitle(R.string.rename_sl);
			String currentListName = ListsManager.getSelectedListName();
			EditText l = (EditText) dlg.findViewById(R.id.item_entry);
			l.setText(currentListName);
			l.setHint("");
			l.selectAll();

			break;
		case DIALOG_PICK_SL_REACTIVATE:
			dlg.setTitle(R.string.reactivate_sl);
			TextView message = (TextView) dlg.findViewById(R.id.message);
			message.setText(R.string.pick_sl_reactivate);
			break;
		case DIALOG_RECOMMEND:
			dlg.setTitle(R.string.recommend_using);
			// falls through: the recommend dialog is not remembered
		default:
			dlg = null;
			break;
		}
		currentDialog2 = dlg;
	}

	private final static int DIALOG_RECOMMEND = 10;

	private final static int CMENU_RENAME_ID = 1;

	private final static int CMENU_DELETE_ID = 2;
	private final static int CMENU_REACTIVATE = 3;
	private final static int SEND_EMAIL = 2;
	private final static int SEND_SMS = 5;
	private final static int ACTIVITY_CONFLICTS = 4;

	private final static int ACTIVITY_SETTINGS = 1;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean consumed = true;
		switch (item.getItemId()) {
		case CMENU_RENAME_ID:
			// EDIT_UPDATE is set before the dialog opens, so submitting renames the selected list
			// instead of creating one.
			ListsManager.setEditMode(EditMode.EDIT_UPDATE);
			showDialog(DIALOG_RENAME_SL);
			break;
		case CMENU_DELETE_ID:
			// The cursor is requeried so the list shows the result of clearSelectedList.
			ListsManager.clearSelectedList();
			listsCursor.requery();
			break;
		case CMENU_REACTIVATE:
			refreshItems();
			break;
		default:
			consumed = super.onContextItemSelected(item);
			break;
		}
		return consumed;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		// Keyboard or trackball selection moves ListsManager's selected list to the row id.
		if (parent == mainList) {
			ListsManager.selectList(id);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		if (parent == mainList) {
			ListsManager.selectList(id);
			if (ListsManager.getMode() == ListMode.MODE_PICKING) {
				if (ListsManager.getPickReason() == PickReason.REASON_REACTIVATE) {
					refreshItems();
				}
				ListsManager.setMode(ListMode.MODE_NORMAL);
				ListsManager.selectList(id);
			} else {
				ListsManager.selectList(id);
				if (!ListsManager.isListSorting())
					openShoppingList();
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View v, int position,
			long id) {

		onItemSelected(parent, v, position, id);
		return false;
	}

}
