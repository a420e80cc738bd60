package com.dratarel.lists.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.dratarel.common.model.AppPreferences;
import com.dratarel.common.model.AppRefresher;
import com.dratarel.common.model.ModelListener;
import com.dratarel.common.model.SessionState;
import com.dratarel.lists.sync.CheckoutShoppingListSender;
import com.dratarel.lists.sync.ResolveConflictsSender;
import com.dratarel.lists.sync.SynchronizeListSender;
import com.dratarel.registration.model.MobileRegistration;
import com.dratarel.registration.model.RegistrationDbAdapter;
import com.dratarel.registration.model.RegistrationManager;

import java.util.ArrayList;
import java.util.Vector;

/**
 * ListsManager is the model interface for the application for list commands.
 */
public final class ListsManager
	implements ModelListener {

    /**
     * All state is static, so the whole process shares one selected list, one selected item and
     * one set of modes. Instances exist only to receive reset() through AppRefresher.
     */
    private static final String LOG_TAG = "ListsModel";
    /**
     * These fields mirror the selected list's row. Methods that add, delete or toggle items change
     * them by hand and then write them back with updateListCounts.
     */
    private static int selectedSlCount;
    private static String selectedSlName;
    private static long selectedSlId;
    private static long selectedSlPortalId;
    private static long selectedItemId;
    private static boolean selectedItemChecked;
    private static String selectedItemName;
    private static int selectedSlCountChecked;
    private static ListsDbAdapter dbAdapter;
    /**
     * Set only by initialize. If getDbAdapter runs earlier, the adapter is built with a null
     * context.
     */
    private static Context ctx;
    public  static final String VpId = "YOUR_VP_ID";
    public  static final String PREFS_NAME  =  "vpSLMPrefs";
    public  static final String SYNCED      = "synced";
    public  static final String HIDE_CHECKED = "hide_checked";
    private static boolean checkedVisible;
    private static ListMode mode = ListMode.MODE_NORMAL;
    public static EditMode editMode = EditMode.EDIT_NEW;
    private static PickReason pickReason = PickReason.REASON_NONE;	
    private static boolean newList;	
    public static String searchText = "";
    public static SynchronizeListSender wsSyncSender;
    public static ResolveConflictsSender wsConfResSender; 
    public static CheckoutShoppingListSender wsChkOutSender; 
    public static ListState syncInfo = new ListState();
    private static boolean listSortingMode = false;    
    private static boolean itemSortingMode = false;
  

    /**
     * Clears every table and all modes, then starts the proposal fill again without a callback so
     * that proposals are rebuilt.
     */
    @Override
    public final void reset() {
        if (dbAdapter != null) {
            dbAdapter.resetAllTables();
        }
        ListsManager.searchText = "";	
        ListsManager.listSortingMode = false;    
        ListsManager.itemSortingMode = false;
        mode = ListMode.MODE_NORMAL;
        editMode = EditMode.EDIT_NEW;
        pickReason = PickReason.REASON_NONE; 
        if (dbAdapter != null) {
            dbAdapter.startProposalFill(null);
        }
    }

    public static void fillProposals(Handler callback) {
        getDbAdapter().startProposalFill(callback);
    } 
    
    /**
     * Sets the current ListMode.
     *
     * @param pMode MODE_NORMAL, MODE_PICKING 
     */
    public static void setMode(ListMode pMode) {
        mode = pMode;
    }  

    /**
     * Returns the current ListMode.
     *
     * @return the list mode
     */
    public static ListMode getMode() {
        return mode;
    }
	
    /**
     * Sets the current EditMode to one of three values: 
     * EDIT_NEW, EDIT_SEARCH, EDIT_UPDATE
     *
     * @param pEditMode EDIT_NEW, EDIT_SEARCH, EDIT_UPDATE 
     */
    public static void setEditMode(EditMode pEditMode) {
        editMode = pEditMode ;
    }  
	
    /**
     * Return the ListsDbAdapter instance, creating it if necessary.
     *
     * @return - the ListsDbAdapter instance
     */
    public static ListsDbAdapter getDbAdapter() {
        // Created lazily and registered with SessionState once. initialize does the same, so
        // whichever runs first creates the adapter.
        if (dbAdapter == null) {
            dbAdapter = new ListsDbAdapter(ctx);
            SessionState.register(dbAdapter);
        }
		
        return dbAdapter;
    }
    
    /**
     * Return the id of the current conflict session.
     *
     * @return - the session id or null
     */
    public static String getConflictSessionId() {
		// Kept as a JVM system property, so it lasts only as long as the process. The value is
		// null until set.
		String result = System.getProperty("conflictSessionId", null);
		
		return result;
    }
    
	public static void refreshItems() {
		ListsDbAdapter db = getDbAdapter();
		db.clearConflicts();
	}

	
    public static void setConflictSessionId(String sessionId) {
		// System.setProperty throws NullPointerException for a null sessionId.
		System.setProperty("conflictSessionId",sessionId);
    }
    
    public static boolean isAdapterFlagSet() {
		ListsDbAdapter db = getDbAdapter();
		
		return db.hasProposals();
    }

    // Check out server synch results
    public static void checkOut(Context context, Handler ah) {
    	// Without a stored registration no request is sent and the handler is never called.
    	RegistrationDbAdapter singleton = RegistrationManager.getDbAdapter();
    	MobileRegistration reg = singleton.getMobileRegistration();
    	if (reg != null) {
    		String login = reg.getUserName();
    		String password = reg.getPassword();
    		ListsManager.wsChkOutSender = new CheckoutShoppingListSender(context, ah, login, password);
    		ListsManager.wsChkOutSender.send();
    	}		
	}

    
    // confirms server synch results
    public static void confirmResponse(Context context, Handler ah) {
    	RegistrationDbAdapter singleton = RegistrationManager.getDbAdapter();
    	MobileRegistration reg = singleton.getMobileRegistration();
    	if (reg != null) {
    		String login = reg.getUserName();
    		String password = reg.getPassword();
    		ListsManager.wsConfResSender = new ResolveConflictsSender(context, ah, login, password);
    		ListsManager.wsConfResSender.send();
    	}
	}

    // checks whether no list with the given title exists
    public static boolean isListMissing(String name) {
        boolean result = false;

        long listId = getDbAdapter().findListIdByTitle(name);
        // findListIdByTitle returns a negative id when no list has this title.
        if (listId < 0) {
            result = true;
        }
        
		return result;
	}
    
    // checks whether the named list contains the given item
    public static boolean addListEntry(String name, String itemName) {
        // Only looks up; nothing is added. Returns true when the list exists and findItemId gives
        // an id of 0 or more.
        boolean result = false;

        long listId = getDbAdapter().findListIdByTitle(name);
        long itemCount = -1;
        if (listId > -1) {
            itemCount = getDbAdapter().findItemId(listId, itemName);
        }
        if (itemCount > -1) {
            result = true;
        }
        
		return result;
	}

    public static void selectOrCreateList(String name) {

        long listId = getDbAdapter().findListIdByTitle(name);
        // -1 means no list with this title exists. The new list gets portal id "0" and becomes
        // selected.
        if (listId == -1) {        
        	createListAndSelect(name, null, false);
        }
        else {
        	selectList(listId);
        }
    }
    
    // remembers the selected item
    public static void selectItem(long itemId, String itemName
    		    , boolean itemChecked) {
    	        
		selectedItemId = itemId;
		selectedItemName = itemName;
		selectedItemChecked = itemChecked;
	}

    // selects the named list and deletes the given item from it
    public static void deleteItemFromList(String itemName, String listName) {
        long listId = getDbAdapter().findListIdByTitle(listName);
        if (listId > -1) {
            selectList(listId);
            Cursor c = getDbAdapter().queryItems(listId, itemName, null);
            // Only the first matching item is selected. updateCounts then deletes it and lowers
            // the counters.
            if (c.moveToFirst()) {
                selectItem(c.getInt(c.getColumnIndex("_id")), c.getString(c.getColumnIndex("item")),
                        c.getInt(c.getColumnIndex("checked")) != 0);
                updateCounts();
            }
            c.close();
        }
    }
	
    // selects a list
    
    public static void selectList(long listId) {
        selectedSlId = listId;
        Cursor c = getDbAdapter().getList(listId);
        if (c != null) {
            if (c.moveToFirst()) {                
                String[] tableColumns = new String[] { "title",
                        "count", "count_checked",
                        "portalid"};
                selectedSlName = c.getString(c.getColumnIndexOrThrow(tableColumns[0]));
                selectedSlCount = c.getInt(c.getColumnIndexOrThrow(tableColumns[1]));
                selectedSlCountChecked = c.getInt(c.getColumnIndexOrThrow(tableColumns[2]));
                // The portal id is read as an int and widened to long.
                selectedSlPortalId = c.getInt(c.getColumnIndexOrThrow(tableColumns[3]));
            } else {
                // With no row, the name becomes empty and the count and portal id become -1. The
                // checked counter keeps its previous value.
                selectedSlName = "";
                selectedSlCount = -1;
                selectedSlPortalId = -1;
            }
            c.close();
        }
    }
    
    // updates checked state after check box toggle by user
    public static void setItemChecked(Long rowId, boolean checked) {
    	getDbAdapter().setItemChecked(rowId.longValue(), checked);
        // The local checked counter moves by exactly one per call, on the assumption that the
        // state really changed.
        getDbAdapter().refreshListCounts(selectedSlId);
        if (checked) {
        	selectedSlCountChecked++;
        }
        else {
        	selectedSlCountChecked--;
        }
    }

    // recalculates sums
    public static void selectCurrentList() {
    	getDbAdapter().refreshListCounts(selectedSlId);
    }
    
    // deletes the selected item and updates the list counts
    public static void updateCounts() {
        // The count drops by the number of rows deleted, and the checked count by one if the item
        // was checked. Both are clamped at 0. Example: count 3, checked 1, deleting a checked item
        // gives 2 and 0.
        int changes = getDbAdapter().deleteItem(selectedItemId);
		selectedSlCount -= changes;
		
		if (selectedItemChecked) {
			selectedSlCountChecked--;
		}
		
		if (selectedSlCount < 0) {
			selectedSlCount = 0;
		}

		if (selectedSlCountChecked < 0) {
			selectedSlCountChecked = 0;
		}
		
        getDbAdapter().updateListCounts(selectedSlId, selectedSlName, selectedSlCount, selectedSlCountChecked);
    }
    
    // stores the manual order of items
    public static void saveItemOrder(ArrayList<SortListInfo>lista) {
    	// The position in the list becomes the manual order 0..n-1. All writes share one
    	// transaction, so an exception before setTransactionSuccessful rolls back every row.
    	int listSize = lista.size();
    	getDbAdapter().beginTransaction(); 
    	try {
	        for (int i = 0; i < listSize; i++) {
	        	SortListInfo sli = lista.get(i);
	        	getDbAdapter().setItemManualOrder(sli.listId, i);
	        }	
	        getDbAdapter().setTransactionSuccessful(); 
    	}
        finally {
        	getDbAdapter().endTransaction(); 
        }
    }
    
    // stores the manual order of lists
    public static void saveListOrder(ArrayList<SortListInfo>lista) {
    	int listSize = lista.size();
    	getDbAdapter().beginTransaction(); 
    	try {
	        for (int i = 0; i < listSize; i++) {
	        	SortListInfo sli = lista.get(i);
	        	// Same pattern as saveItemOrder, but for lists, with the position widened to long.
	        	getDbAdapter().setListManualOrder(sli.listId, (long) i);
	        }	
	        getDbAdapter().setTransactionSuccessful(); 
    	}
        finally {
        	getDbAdapter().endTransaction(); 
        }
    }
    
    // sets combine flag for delete or rename
    public static void setSelectedListFlag(boolean keep) {
    	getDbAdapter().setListCombine(selectedSlId, keep);
    }

    // clears the combine flags
    public static void clearCheckedItems() {
    	getDbAdapter().clearCombineFlags();
    }
    
    public static Cursor getListsForSort() {
    	// Returns lists that still have undecided conflicts.
    	return getDbAdapter().queryUndecidedConflicts();
    }

    public static Cursor getSortableItems() {
    	// Returns the conflict rows.
    	return getDbAdapter().queryConflicts();
    }

    // stores a conflict decision for an item
    public static void updateItem(long shoppingItem, String itemDecision
    		, String decision) {
    	getDbAdapter().setConflictDecision(shoppingItem
    			,itemDecision, decision);
    }

	// Renames a list
    public static void renameSelectedList(String newName) {
    	getDbAdapter().renameList(selectedSlId, newName);
    	selectedSlName = newName;
    }


    // Sets the selected item
    public static void setSelectedItemId(long itemId) {
    	selectedItemId = itemId;
    }
    

    // Returns a Cursor for all items of a list
    public static Cursor getItemsForList(long rowId) {
    	return getDbAdapter().queryItems(rowId, null, null);
    }

    // Returns a Cursor for unchecked items
    public static Cursor getCheckedItems(long rowId ) {
    	return getDbAdapter().queryItems(rowId, null, false); 
    }


    // Returns a Cursor for items matching the search text
    public static Cursor searchItemsCursor(long rowId ) {
    	return getDbAdapter().queryItems(rowId, searchText, null); 
    }

    // Unchecks all items of the selected list
    public static void deleteSelectedItems() {
    	getDbAdapter().uncheckAllItems(selectedSlId); 
    	selectedSlCountChecked = 0;
    }

    // Deletes all items of active list
    public static void resetSelectedList() {
    	// Deletes the list row and creates an empty list with the same name. The list gets a new
    	// id and portal id 0.
    	clearSelectedList();
		createListAndSelect(getSelectedListName(), null, false);
    }    
    
	// Returns a Cursor for the combinable lists
    public static Cursor getAllLists() {
    	return getDbAdapter().queryCombinableLists(); 
    }

    /**
     * Return a Cursor over the list of all lists.
     *
     * @return Cursor over all lists
     */
    public static Cursor getListsCursor() {
        return getDbAdapter().queryLists();
    }

    // checks if a list is a team list
    public static boolean isTeamList(long listId) {
        boolean result;

        Cursor c1 = getDbAdapter().getList(listId);
        String tableColumns = "team_list";
        String stringResult = c1.getString(c1.getColumnIndexOrThrow(tableColumns));
        // Any stored value other than "0" counts as a team list.
        result = !stringResult.equals("0");
        c1.close();
		return result;
	}
    
    /**
     * Create a new list using the list name provided. If the list is
     * successfully created return the new rowId for that list, otherwise
     * return a -1 to indicate failure.
     *
     * @param name the shopping list name
     * @return rowId or -1 if failed
     */
    public static long createList(String name) {
        long rowId = ListsManager.createListAndSelect(name, null, false);
        return rowId;
    } 

    /**
     * Create a new list with the given details and add the given items to it.
     *
     * @param name the shopping list name
     * @param items the item names to add
     * @return rowId of the new list
     */
    public static long createListWithItems(String name, String portalId, String created,
            String modified, String owner, String[] items) {
        // The new list is not selected and its counts are not updated. items must be non-null.
        Long rowId = getDbAdapter().addConflict(name, portalId, created, modified, owner);
        for (int i = 0; i < items.length; i++) {
            getDbAdapter().addSolution(rowId.longValue(), items[i]);
        }
        return rowId;
    }

    /**
     * Create a new list using the list name provided and select it. If the
     * list is successfully created return the new rowId for that list,
     * otherwise return a -1 to indicate failure.
     *
     * @param name the shopping list name
     * @param portalId the portal id or null
     * @param canbeMerged whether the list can be merged
     * @return rowId or -1 if failed
     */
    public static long createListAndSelect(String name, String portalId, boolean canbeMerged) {
        // The portal id must be a decimal number. It is parsed only after the row is added, so a
        // bad value throws NumberFormatException with the list already stored.
        if (portalId == null) {
            portalId = "0";
        }
        selectedSlId = getDbAdapter().addList(name, portalId, canbeMerged);
        ListsManager.selectedSlName = name;
        ListsManager.selectedSlCount = 0;
        ListsManager.selectedSlCountChecked = 0;
        ListsManager.selectedSlPortalId = Long.parseLong(portalId);
        // A new list's manual order starts equal to its row id.
        getDbAdapter().setListManualOrder(selectedSlId, selectedSlId);
        return selectedSlId;
    } 
    
    /**
     * Add a new item to the currently selected list and store its name as a
     * proposal if it is not known yet. The checked state is set from the
     * argument checked.
     *
     * @param name shopping list item
     * @param checked - if checked set
     *
     * @return rowId or -1 if failed
     * */
    public static long insertItem(String name, boolean checked) {
        long rowId;
        Cursor xxc = getDbAdapter().queryProposals(name);
    	
        // A name not yet known as a proposal is stored as one before the item is added.
        if (!xxc.moveToFirst()) {
        	getDbAdapter().addProposal(name);
        }
        xxc.close();
        
        rowId = getDbAdapter().addItemWithoutDetails(selectedSlId, name, checked); 

        // Counters change only when the insert succeeded, and are then written back for the
        // selected list.
        if (rowId > -1) {
            selectedSlCount++;
            if (checked) {    
				selectedSlCountChecked++;
			}
            getDbAdapter().updateListCounts(selectedSlId, selectedSlName, selectedSlCount, selectedSlCountChecked);
        }
        return rowId;
    } 

    /**
     * Return the cursor to iterate over all list entries one by one.
     *
     * @param slid - the List Id
     * @return the Cursor
     */
    public static Cursor getItemsCursor(Long slid) {
        return getDbAdapter().querySolutions(slid);
    }

    /**
     * Return the cursor to iterate over all list entries, which have name as prefix.
     *
     * @param query - prefix
     * @return the Cursor
     */
    public static Cursor getItemsByName(String query, String id) {
    	// Suggestions come only from the currently selected list.
    	return getDbAdapter().queryItemSuggestions(selectedSlId, query, id);
    }

    /**
     * Sets the sort order of the lists.
     *
     * @param filter - sort order
     */
    public static void setFilter(int filter) {
    	getDbAdapter().sortLists(filter);
    }
    
    /**
     * Sets the sort order of the items of a list.
     *
     * @param entry - list id
     * @param sortOrder - sort order
     */
    public static void setItemSortOrder(long entry, int sortOrder) {
    	getDbAdapter().sortItems(entry, sortOrder);
    }
    
    /**
     * Return the selected list Id
     *
     * @return the Id
     */
    public static long getSelectedListId() {
        return selectedSlId;
    }

    /**
     * Return the selected list name
     *
     * @return the name
     */
    public static String getSelectedListName() {
        return selectedSlName;
    }

    /**
     * Return selected item name for editing purpopses
     *
     * @return the name
     */
    public static String getSelectedItemName() {
        return selectedItemName;
    }

    /**
     * Delete all list data.
     */
    public static void flushDb() {
        getDbAdapter().deleteAll();
    }

    /**
     * drop list backups
     */
    public static void refreshSelection() {
	    getDbAdapter().dropBackups();
	}
	
    /**
     * commit list changes
     */
    public static void commitDb() {
        getDbAdapter().backupTables();
    }

    /**
     * rollback list changes
     */
    public static void rollbackDb() {
        getDbAdapter().restoreTables();
    }

    /**
     * Delete the currently selected list 
     */
    public static void clearSelectedList() {
    	getDbAdapter().deleteList(selectedSlId); 
    }
    
    public static void deleteList(long slId) {
        // Only clears the list's new flag; the list row itself remains.
        getDbAdapter().clearNewFlag(slId);
    }
    
    /**
     * Initializes the model with the given context.
     *
     * @param context 
     */
    public static void initialize(Context context) {
        ctx = context;
        if (dbAdapter == null) {
            dbAdapter = new ListsDbAdapter(ctx);
            SessionState.register(dbAdapter);
        }
        
        // Proposals are filled only when the props_del preference is false and the proposal table
        // is empty.
        if (!AppPreferences.getBoolean2(ctx, "props_del")
        		&& (!getDbAdapter().hasProposals())) { 
        	dbAdapter.startProposalFill(null);
        }
		// Every call registers another instance.
		AppRefresher.register(new ListsManager());
    }

    // synchronizes the lists with the server
	public static void syncWithServer(Context context, Handler ah) {
    	RegistrationDbAdapter singleton = RegistrationManager.getDbAdapter();
    	MobileRegistration reg = singleton.getMobileRegistration();
    	if (reg != null) {
    		String login = reg.getUserName();
    		String password = reg.getPassword();
			wsSyncSender = new SynchronizeListSender(context, ah, login, password);
    		wsSyncSender.send();
    	}
	}
	
	// forgets the sync run after a failed sync
	public static void resetSync() {
		syncInfo.active = false;
		syncInfo.context = null;
		syncInfo.handler = null;
	}
	
	public static void renewItems() {
		getDbAdapter().clearProposals();
	}
	
    public static void onResume() {
    }

    public static void onPause() {
    }

    /*
     * Accessor Methods 
     */
	
    /**
     * Set whether the selected list is new.  
     *
     */
	
    public static void setNewList(boolean value) {
        ListsManager.newList = value;
    }
	
    /**
     * Return whether the selected list is new.  
     *
     * @return - true if the list is new
     */
    public static boolean isNewList() {
        return newList;
    }

    public static void setSearchFilter(String filter) {
    	// Removes the proposal with this text. searchText is left unchanged.
    	getDbAdapter().removeProposal(filter);
    }

    public static String getItemSummary(String slShoppingName) {
    	
    	return getDbAdapter().getSetupValue(slShoppingName);
	}
    
    public static void updateItemName(String slShoppingName, String itemName) {
    	
    	getDbAdapter().setSetupValue(slShoppingName, itemName);
	}
            	
    
    public static void stopItemSorting() {
    	
    	itemSortingMode = false;
	}

    public static boolean isItemSorting() {
    	
    	return itemSortingMode;
	}

    public static boolean isListSorting() {
    	
    	return listSortingMode;
	}

    public static Cursor getFilteredItems(long shoppingList)
    {
    	String query = searchText;
    	return getDbAdapter().queryItems(shoppingList, query, false);
    }
    
    public static void updateSelectedItem(String itemName) {
    	getDbAdapter().updateItem(selectedItemId, itemName, selectedItemChecked);
    }

    public static PickReason getPickReason() {
    	return pickReason;
    }

    /**
     * Merges the items of all combinable lists into the list with the given
     * title. With regex merging enabled the merged items are combined again
     * and the target list is rebuilt from them.
     *
     * @param targetName - Name of the list to hold the result
     */
    public static void mergeLists(String targetName) {

        // Returns the id of the target list, which the items are merged into.
        long targetListId = getDbAdapter().addListByTitle(targetName);
    	// Find all marked lists in selected Lists order
    	Cursor c = getDbAdapter().queryCombinableLists();
    	boolean result = true;
    	for (int i = 0; i < c.getCount(); i++) {
            c.moveToPosition(i);
            long sourceListId = c.getLong(c.getColumnIndexOrThrow("_id"));  
            // stops merging further lists once one merge failed
            result = result && mergeItems(sourceListId, targetListId);  
       	}
    	getDbAdapter().refreshListCounts(targetListId);
    	// The target's manual order is set equal to its row id, as createListAndSelect does.
    	getDbAdapter().setListManualOrder(targetListId, targetListId);
        c.close();
    
        boolean isRegexMerging = AppPreferences.getBoolean2(ListsManager.ctx, "config_regex_merging");
        //Try RegEx mode
        if (isRegexMerging) {
	        Cursor mergedCursor;
        	Vector<ListItem> mergedVector;
        	ListMerger regexEngine=new ListMerger();
        	mergedCursor = ListsManager.getItemsForList(targetListId);
        	// Generate new List with merged and connected entries of items
        	if(mergedCursor.moveToFirst()) {
        		for (int i =0; i < mergedCursor.getCount(); i++ ) {	
        			String itemName = mergedCursor.getString(mergedCursor.getColumnIndex("item"));
        			boolean itemChecked;
        			int period=mergedCursor.getInt(mergedCursor.getColumnIndex("checked"));
        			itemChecked=period!=0;
        			regexEngine.addItem(itemName,itemChecked);
        			mergedCursor.moveToNext();
        		}
        	}
        	mergedCursor.close();
        	// Copy back the Vector af ListItems to the DB
        	mergedVector = regexEngine.mergeItems();
        	// The target is selected, deleted and recreated with the same name. The recreated list
        	// is selected, so insertItem writes into it with counts starting at 0.
        	ListsManager.selectList(targetListId);
        	ListsManager.clearSelectedList();
        	ListsManager.createListAndSelect(targetName, null, false);
        	for (ListItem it : mergedVector)  {
        		String ittn = "merge Lists item = " + it.getName();
        		ListsManager.insertItem(it.getName(), it.isChecked());
        	}

        	getDbAdapter().refreshListCounts(targetListId);
        } 
    }

    public static boolean isItemAbsent(long targetListId, String name) {
        // True when no item in the target list matches the name, so items already present are
        // skipped.
        boolean result = getDbAdapter().countItemsMatching(targetListId, name) == 0;
        
		return result;
	}
    
    /**
     * Execute a merge of items connected to given lists
     *
     * @param mergeSelected - source listId
     * @param targetList - target listId
     */ 
    private static boolean mergeItems(long mergeSelected, long targetList) {
    	
		Cursor c = null;
    	boolean result = true;
    	try { 
	    	c = getDbAdapter().queryItems(mergeSelected, null, null); 
	        // Copies name, quantity, unit and checked state for each item missing from the target.
	        // Returns false if any insert gives -1 or a column is missing. getColumnIndexOrThrow
	        // throws IllegalArgumentException, which is caught below.
	        for (int i = 0; i < c.getCount(); i++) {
	        	c.moveToPosition(i);
	        	//get item name from cursor
	        	String columnName = "item";
				String item = c.getString(c.getColumnIndexOrThrow(columnName));  
				
				// try to insert listItem
	            if (isItemAbsent(targetList, item)) {	
	            	//get all other details from cursor
	            	columnName = "quantity";
					int quantity = c.getInt(c.getColumnIndexOrThrow(columnName));  
				    columnName = "unit";
					String unit = c.getString(c.getColumnIndexOrThrow(columnName));  
				    columnName = "checked";
					boolean checked = c.getInt(c.getColumnIndexOrThrow(columnName)) != 0; 
					
		            long rowId = getDbAdapter().addItem(targetList, item, quantity, unit, checked);
		            result = (result && (rowId != -1));
	            }
	        }
    		
    	} catch (IllegalArgumentException e) {
    		result = false;
    	} finally {
    		// c stays null if queryItems threw, so the close is guarded.
    		if (c != null) {
    			c.close();
    		}
    	}
		
		return result;
	}
}
