package com.dratarel.lists.sync;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.model.AppPreferences;
import com.dratarel.lists.model.ListsManager;

import java.security.InvalidParameterException;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 *  Sends all shopping lists on mobile, and processes the returned conflicts.
 */
public final class SynchronizeListSender extends ListSyncSender {

	// constants
	private static final String SYNCHRONIZE_LIST = "synchronizeShoppingList";
	private static final String SYNCHRONIZE_LIST_RESPONSE = "synchronizeShoppingListResponse";
	private static final String LOG_TAG = "SLM.SynchronizeSender";
	// XML tag constants
	private static final String TAG_TEAMLIST_SUPPORTED = "teamlistSupported";
	private static final String CONFLICTS = "conflicts";
	private static final String SESSION = "session";
	private static final String SOLUTIONS = "solutions";
	private static final String SOLUTION = "solution";
	private static final String CONFLICT = "conflict";
	private static final String HASH = "hash";
	private static final String SERVER_CAUSE = "serverCause";
	private static final String MOBILE_CAUSE = "mobileCause";
	private static final String CAUSE_ACTION = "action";
	private static final String CAUSE_NAME = "name";
	private static final String LIST_CONFLICTS = "listConflicts";
	private static final String ITEM_CONFLICTS = "itemConflicts";
	private static final String FORBIDDEN_NAMES = "forbiddenNames";
	
	/**
	 * Constructor.
	 * @param currentContext the context of the calling activity
	 * @param syncHandler the handler for the sync process
	 * @param email the credentials necessary to authenticate the user
	 * @param password the credentials necessary to authenticate the user
	 */
	public SynchronizeListSender(Context currentContext, Handler syncHandler, String email, String password) {
		super(currentContext, syncHandler, email, password);
		methodName = SYNCHRONIZE_LIST;
	}
	
	// helper method to build the XML 'items' item of the batch sent to the server
	private SoapObject buildItemsElement(long listSqlId) {

		// create the items batch
		SoapObject items = new SoapObject(namespace, ITEMS);
		
		Cursor itemsCursor = ListsManager.getItemsForList(listSqlId);
		itemsCursor.moveToFirst();

		// Each row becomes one item element. The checked column is an integer where any non-zero
		// value is sent as "true", e.g. 1 gives "true" and 0 gives "false". A list with no rows
		// gives an empty items element.
		while (!itemsCursor.isAfterLast()) {
			// read all the items in the list

			// get the data	    				
			boolean itemChecked = itemsCursor.getInt(itemsCursor.getColumnIndex("checked")) != 0;
			String itemText = itemsCursor.getString(itemsCursor.getColumnIndex("item"));
			
			// create the request item for the service call	    				
			SoapObject i = new SoapObject(namespace, ListSyncSender.ITEM);
			i.addProperty(ListSyncSender.ITEM_NAME, itemText);
			i.addProperty(ListSyncSender.ITEM_CHECKED, Boolean.toString(itemChecked));
			items.addProperty(ListSyncSender.ITEM, i);
		
			itemsCursor.moveToNext();
		}
		// close the cursor
		itemsCursor.close();
		// return the XML element
		return items;
	}

	// helper method to process the conflict data concerning one item
	private static int applyConflict(SoapObject obj) {

		String hashValue = "";
		String resolutions[];
		hashValue = getSoapValue(obj, HASH).toString();
		if (hashValue == null) {
			throw new InvalidParameterException("Missing the "+HASH+" element in the reply.");
		}
		// A missing serverCause, mobileCause or solutions element throws. countConflicts catches
		// this and skips that conflict alone.
		SoapObject serverCause = getSoapObject(obj, SERVER_CAUSE);
		if (serverCause == null) {
			throw new InvalidParameterException("Missing the "+SERVER_CAUSE+" element in the reply.");
		}
		String portalAction = getSoapValue(serverCause, CAUSE_ACTION).toString();
		String portalName = getSoapValue(serverCause, CAUSE_NAME).toString();
		SoapObject mobileCause = getSoapObject(obj, MOBILE_CAUSE);
		if (mobileCause == null) {
			throw new InvalidParameterException("Missing the "+MOBILE_CAUSE+" element in the reply.");
		}
		String mobileAction = getSoapValue(mobileCause, CAUSE_ACTION).toString();
		String mobileName = getSoapValue(mobileCause, CAUSE_NAME).toString();
		SoapObject solutions = getSoapObject(obj, SOLUTIONS);
		if (solutions == null) {
			throw new InvalidParameterException("Missing the "+SOLUTIONS+" element in the reply.");
		}
		resolutions = parseSolutions(solutions);
		// The long result is cast to int, and countConflicts adds these values up. Whatever
		// createListWithItems returns is therefore what makes numConflicts non-zero.
		long index = ListsManager.createListWithItems(hashValue, mobileAction, mobileName, portalAction, portalName, resolutions);
		
		return (int)index;
	}
	
	/**
	 * The array has one slot per child. A child not named solution, or one that throws, leaves
	 * null at its index, so positions follow the reply order. Example: three children with a
	 * non-solution in the middle give [s0, null, s2].
	 */
	private static String[] parseSolutions(SoapObject obj) {
		String[] resolutions;
		
		// sequentially extract the solutions
		int numSolutions = obj.getPropertyCount();
		resolutions = new String[numSolutions];

		for (int i = 0; i < numSolutions; i++) {
			PropertyInfo tag = new PropertyInfo();
			try {
				obj.getPropertyInfo(i, tag);
				if (tag.getName().equals(SOLUTION)) {
					// it is a solution, extract its value
					String res = null;
					res = ((SoapPrimitive) obj.getProperty(i)).toString();
					resolutions[i] = res; 
				}
			} catch (Exception e) {
				// skip the solution at this position
			}
		}
		return resolutions;
	}

	/**
	 * refreshItems runs before any conflict is applied. A conflict that throws is skipped and adds
	 * nothing; it does not stop the loop.
	 */
	private static int countConflicts (org.ksoap2.serialization.SoapObject itemList)  {

		int conflictsNum = 0;

		// reset the conflicts counter
		ListsManager.refreshItems();
		
		// sequentially extract the conflicts
		int numItems = itemList.getPropertyCount();

		for (int i = 0; i < numItems; i++) {
			PropertyInfo tag = new PropertyInfo();
			try {
				itemList.getPropertyInfo(i, tag);
				if (tag.getName().equals(CONFLICT)) {
					// it is a conflict, apply it
					SoapObject item = (SoapObject)itemList.getProperty(i);
					conflictsNum += applyConflict(item);
					
				}
			} catch (Exception e) {
				// skip the conflict at this position
			}
		}
		return conflictsNum;
	}

	@Override
	protected final void prepareRequest(SoapObject caller) {
		
		// start grabbing data from the DB 
		Cursor listCursor = ListsManager.getListsCursor();
		// Every local list is sent. The local _id is used only to read the list's items and is
		// never sent; the portalid column is sent as the list ID.
		listCursor.moveToFirst();
	  	while(!listCursor.isAfterLast()) {
	  			// read all the lists
	  	    	long rowId = 0;
	  	    	long id = 0;
	  	    	String name = "";
	  	    	
	    		// get the list data	    				
	    		rowId = listCursor.getLong(listCursor.getColumnIndex("_id"));
	    		id = listCursor.getLong(listCursor.getColumnIndex("portalid"));
	    		name = listCursor.getString(listCursor.getColumnIndex("title"));
	    		
	    		// create a new list to send to the server
	    		org.ksoap2.serialization.SoapObject list = new org.ksoap2.serialization.SoapObject(namespace, LIST);
	    		// fill it with values
	    		list.addProperty(LIST_ID, new Long(id));
	    		list.addProperty(LIST_NAME, name);

	    		// add the items
	    		list.addProperty(ITEMS, buildItemsElement(rowId));

	    		// add the current list to the batch of lists
	    		caller.addProperty(LIST, list);
	    		listCursor.moveToNext();
	    }
		// close the cursor
		listCursor.close();
		
		// whether the server can deal with distribution or not
		boolean teamlistSupported = AppPreferences.getBoolean2(context, "teamListSupported");
		caller.addProperty(TAG_TEAMLIST_SUPPORTED, teamlistSupported);
		// all done!
		return;
	}

	@Override
	protected final void handleResponse(SoapObject response) {

		SyncOutcome syncOutcome = SyncOutcome.ERROR; // initially return an error
	
		// commitDb runs before anything in the reply is written. The ERROR branch below rolls back
		// the writes made after it.
		ListsManager.commitDb();
		try {
			
			if (!response.getName().equals(SYNCHRONIZE_LIST_RESPONSE)) {
				throw new InvalidParameterException("The response is not valid. Expected "+SYNCHRONIZE_LIST_RESPONSE+".");
			}
			// extract the conflicts root element
	        SoapObject conflicts = getSoapObject(response, CONFLICTS);
	        if (conflicts == null) {
				throw new InvalidParameterException("Missing the "+CONFLICTS+" root element in the reply.");
	        }
  	  		// extract the session ID
  	        SoapPrimitive soapObject = getSoapValue(conflicts, SESSION);
  	        String session;
  	        // A missing session element is treated like any other malformed reply, and the result
  	        // is ERROR.
  	        if (soapObject != null) {
  	        	session = soapObject.toString();
  	        } else {
  	        	throw new InvalidParameterException("Missing the "+SESSION+" element in the reply.");
  	        }  	        	
  	        if (session != null) {
  	        	// insert the session ID into DB
  	        	ListsManager.setConflictSessionId(session);
  	  			// extract the shoppingLists element
  	        	SoapObject lists = getSoapObject(conflicts, LIST+"s");
  	        	// The shoppingLists element is checked before flushDb, so the local lists are only
  	        	// flushed when the reply contains it.
  	        	if (lists == null) {
					throw new InvalidParameterException("Missing the "+LIST+"s element in the reply.");
  	  			}
  	  			// the response contains all the lists on the portal
  	        	ListsManager.flushDb();
 				// and inserts them into DB
 				int numLists = saveShoppingLists(lists);
	
				// extract the element holding the conflict details
	        	SoapObject conflictDetails = getSoapObject(conflicts, CONFLICTS);
	        	if (conflictDetails == null) {
					throw new InvalidParameterException("Missing the "+CONFLICTS+" element in the reply.");
	        	}

				// extract all the conflict info for each list
	        	SoapObject listConflicts = getSoapObject(conflictDetails, LIST_CONFLICTS);
	        	if (listConflicts == null) {
					throw new InvalidParameterException("Missing the "+LIST_CONFLICTS+" element in the reply.");
	        	}
				int numConflicts = countConflicts(listConflicts);

	        	SoapObject itemConflicts = getSoapObject(conflictDetails, ITEM_CONFLICTS);
	        	if (itemConflicts == null) {
					throw new InvalidParameterException("Missing the "+LIST_CONFLICTS+" element in the reply.");
	        	}
				numConflicts += 0;
	        	SoapObject forbiddenNames = getSoapObject(conflictDetails, FORBIDDEN_NAMES);
	        	if (forbiddenNames == null) {
					throw new InvalidParameterException("Missing the "+FORBIDDEN_NAMES+" element in the reply.");
	        	}
				numConflicts += 0;
  	  	 	
				// NORMAL needs zero conflicts. Conflicts count as CONFLICTS only when no lists
				// were saved; e.g. numLists = 2 with numConflicts = 1 gives ERROR and a rollback.
				if (numLists == 0) {
			  		if (numConflicts == 0) {
			  			// there are no conflicts
			  			syncOutcome = SyncOutcome.NORMAL;
			  		} else {
			  			// the conflicts have to be resolved
			  			syncOutcome = SyncOutcome.CONFLICTS;
			  		}
				} else {
			  		if (numConflicts == 0) {
			  			// there are no conflicts
			  			syncOutcome = SyncOutcome.NORMAL;
			  		} else {
			  			// we have a problem
			  			syncOutcome = SyncOutcome.ERROR;
			  		}
				}
  	        }
  	  		
		} catch (Exception e) {
			// Any exception, including a missing element, ends in ERROR, a rollback and code 920.
			syncOutcome = SyncOutcome.ERROR;
		}
		
		// send a message anyway to indicate the processing is over
		
		Message resultMsg = new Message();
		
		// Only ERROR rolls back. CONFLICTS keeps the DB changes, including the conflict session ID
		// that ResolveConflictsSender sends back.
		switch (syncOutcome) {
		case NORMAL:
			// everything went fine, notify the caller
			// select a list if necessary
			ListsManager.refreshSelection();
			resultMsg.what = 904;
			break;
		case CONFLICTS:
			// we have to resolve the conflicts first!
			resultMsg.what = 905;
			break;
		case ERROR:
			// something went wrong
			// undo the DB changes
			ListsManager.rollbackDb();
			resultMsg.what = 920;
			break;
		default:
			break;
		}
		
		handler.sendMessage(resultMsg);
	}
}
