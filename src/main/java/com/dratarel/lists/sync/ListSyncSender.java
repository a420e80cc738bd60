package com.dratarel.lists.sync;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;

import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.calls.WSCaller;
import com.dratarel.lists.model.ListsManager;
import com.dratarel.vpmpreis.R;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * This is the blueprint to build a sender object for shopping lists web service. It is therefore a generic class.
 * There are some constants and methods used by most of the shopping lists senders.
 */
public abstract class ListSyncSender extends WSCaller {
	
	// constants
	private static final String LOG_TAG = "SLM.WSSync";
	// web service XML response tag constants
	public static final String LIST = "shoppingList";
	public static final String ITEMS = "items";
	public static final String LIST_ID = "id";
	public static final String LIST_NAME = "name";
	public static final String LIST_READ = "read"; 
	public static final String ITEM = "item";
	public static final String ITEM_NAME = "name";
	public static final String ITEM_CHECKED = "checked";
	/**
	 * This tag is optional in list elements; readers treat a missing tag as not a team list.
	 */
	public static final String TAG_TEAM_LIST = "teamList";

	/**
	 * The method is final so that every shopping list sender uses the same sync namespace.
	 */
	@Override
	protected final void setNamespace(Context context) {
		// see WSCaller class
		namespace = context.getString(R.string.serviceNamespace_sync);
	}
	
	// store the result from a SOAP message
	SQLiteStatement insertStatement = null;
	private int itemCount;
	private int checkedCount;
	
	/**
	 * Constructor.
	 * @param context the current content of the applications
	 * @param handler a Handler for this underlying asynchronous processing
	 * @param accountEmail the credential necessary to authenticate the user
	 * @param password the credential necessary to authenticate the user
	 */
	public ListSyncSender(Context context, Handler handler, String accountEmail, String password) {
		// Credentials are set right after the base constructor, before any subclass assigns its
		// operation name.
		super(context, handler);
		setCredentials(accountEmail, password);
	}
	
	/**
	 * Sets the URL of the shopping list web service.
	 */
	@Override	
	protected final void runInBackground(){
		serviceUrl = VersionChecker.getShoppingListServiceUrl();
	}
	
	/**
	 * Store the lists and their items in DB.
	 * @param lists the batch of lists received from the server. 
	 * @return the overall number of elements received in the batch. 
	 */
	protected final int saveShoppingLists (org.ksoap2.serialization.SoapObject lists) {
		
		int listsSaved = 0;
		
		// sequentially extract the shopping lists
		int numLists = lists.getPropertyCount();
		
	  	// One statement is compiled per call and reused for every item of every list; it is closed
	  	// after the loop.
	  	insertStatement = ListsManager.getDbAdapter().compileStatement("insert into items(item, checked, list_id) values(?,?,?) ");
	  	 
		for (int i = 0; i < numLists; i++) {
			PropertyInfo tag = new PropertyInfo();
			try {
				lists.getPropertyInfo(i, tag);
				// Each top-level element gets its own transaction. When a list throws, only that
				// list is ended with false; the others stay saved. A non-list element commits an
				// empty transaction.
				ListsManager.getDbAdapter().beginTransaction();

				if (tag.getName().equals(LIST)) {
					// it is a shopping list, extract it into a SoapObject
					String listName;
					String itemName;
					String listId;
					String itemChecked;
					String itemRead;
					int isItemChecked;
					SoapObject item;
					SoapObject listRes;
					SoapObject listItems;
					listRes = (SoapObject)lists.getProperty(i);
					listId = getSoapValue(listRes, LIST_ID).toString();
					listName = getSoapValue(listRes, LIST_NAME).toString();
					itemRead = getSoapValue(listRes, LIST_READ).toString();
					listItems = getSoapObject(listRes, ITEMS);
					// check if the list is a team list
					boolean teamList = false;
					if (listRes.hasProperty(TAG_TEAM_LIST)) {
						String value = listRes.getPropertyAsString(TAG_TEAM_LIST);
						// the tag may be missing
						teamList = value.equals("true") ? true : false;
					}
					// create a new list and get it selected
					ListsManager.createListAndSelect(listName, listId, teamList);
					// sequentially insert the items into DB
					checkedCount = 0;
					itemCount = 0;
					int numItems = listItems.getPropertyCount();
					// The counters are reset per list and written to the list stats after its
					// items, e.g. three items with two "true" give itemCount 3 and checkedCount 2.
					for (int j = 0 ; j < numItems; j++) {
						// extract the items into a SoapObject
				    	item = (SoapObject)listItems.getProperty(j);
	    				// Item children are cast without checking their tag. A child that fails
	    				// the cast or lacks a value ends this list's transaction with false.
	    				itemName = item.getPropertyAsString(ListSyncSender.ITEM_NAME);
	    				itemChecked = item.getPropertyAsString(ListSyncSender.ITEM_CHECKED);
	    				// convert boolean to integer
						isItemChecked = itemChecked.toLowerCase().equals("true") ? 1 : 0;
	    				// count the item
						itemCount++;
						if (isItemChecked == 1) {
							checkedCount++;
						}
							
						// add data to the insert statement
				    	insertStatement.bindString(1, itemName);
				    	// list_id comes from the selection made by createListAndSelect, so that
				    	// call must precede these inserts.
				    	insertStatement.bindLong(2, isItemChecked);
				    	// use the selected list ID
				    	insertStatement.bindLong(3, ListsManager.getSelectedListId());
				    	// insert the item into DB
				    	insertStatement.execute();
						
					}
					// set list item stats
					ListsManager.getDbAdapter().updateListWithFlags(ListsManager.getSelectedListId(), listName, itemCount, checkedCount, itemRead);
				}
				ListsManager.getDbAdapter().finishTransaction(true);
			} catch (Exception e) {
				ListsManager.getDbAdapter().finishTransaction(false);
			}
		}

	  	try {
	  		// Failures while closing the statement are ignored and do not change the result.
	  		if (insertStatement != null) {
	  			insertStatement.close();
	  		}
	  	} catch (Exception e) {
	  		// ignored
	  	}
	    
		// This is the count of all top-level elements, including non-list elements and lists that
		// failed; e.g. three elements with one failure still return 3.
		listsSaved = numLists;
		return listsSaved;
	}

}
