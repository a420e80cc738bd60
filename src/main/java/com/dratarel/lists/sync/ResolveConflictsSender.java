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

/**
 * Sends resolutions set by the user when conflicts were found, and applies the returned modifications.
 */
public final class ResolveConflictsSender extends ListSyncSender {
	
	// web service operation name
	private static final String RESOLVE_CONFLICTS = "resolveConflicts";
	private static final String RESOLVE_CONFLICTS_RESPONSE = "resolveConflictsResponse";
	// SOAP message tags
	private static final String TAG_TEAMLIST_SUPPORTED = "teamlistSupported";
	private static final String SESSION = "session";
	private static final String HASH = "hash";
	private static final String SOLUTION = "solution";
	private static final String NEW_NAME = "newName";
	private static final String CONFLICT_SOLUTION = "conflictSolution";
	private static final String LIST = "shoppingList";
	private static final String LIST_ID = "id";
	private static final String LIST_NAME = "name";
	private static final String ITEMS = "items";
	private static final String ITEM = "item";
	private static final String ITEM_NAME = "name";
	private static final String ITEM_CHECKED = "checked"; // could be true or false
	
	/**
	 * Constructor.
	 * @param currentContext the current context of the application
	 * @param syncHandler the Handler for the sync process
	 * @param email the credential necessary to authenticate the user
	 * @param password the credential necessary to authenticate the user
	 */
	public ResolveConflictsSender(Context currentContext, Handler syncHandler, String email, String password) {
		super(currentContext, syncHandler, email, password);
		methodName = RESOLVE_CONFLICTS;
	}
	
	/**
	 * Extracts the shopping lists from the SOAP response, and applies the changes to DB. 
	 * @param response the web service response 
	 * @return true if there were no errors, false otherwise 
	 * @throws InvalidParameterException if the response is not a resolveConflicts response
	 */
	private static boolean applyResolvedLists(SoapObject response) {

		// This check is outside the try below, so a wrong response name reaches the caller as an
		// exception instead of a false result.
		if (!response.getName().equals(RESOLVE_CONFLICTS_RESPONSE)) {
			throw new InvalidParameterException("The response is not valid. Expected "
					+RESOLVE_CONFLICTS_RESPONSE+".");
		}
		// The response contains all the shopping lists sent back by the server.
		org.ksoap2.serialization.SoapObject shoppingLists = response;
		int listNum = shoppingLists.getPropertyCount();

		boolean savedSuccessfully = false;

		try {
			// Set before the loop, so a response with no children returns true.
			savedSuccessfully = true;

			// process each list
			for (int i = 0; i < listNum; i++) {
				PropertyInfo tag = new PropertyInfo();
				shoppingLists.getPropertyInfo(i, tag);
				// Any child not named shoppingList aborts the whole batch through the catch below,
				// which makes the method return false.
				if (!tag.getName().equals(LIST)) {
					throw new InvalidParameterException("The element "+tag.getName()+
							" not allowed in this context. "+LIST+" tag expected.");
				} else {
					SoapObject list = (SoapObject)shoppingLists.getProperty(i);
					// Processing stops at the first failing list; lists already written stay in
					// the DB until the caller rolls back.
					boolean result = createList(list);
					if (!result) {
						// something went wrong
						return false;
					}
				}
			} // end for
			
		} catch (Exception e) {
			savedSuccessfully = false;
		}
		
		return savedSuccessfully;
	}
	
	/**
	 * Creates a shopping list.
	 * @param obj the list to process
	 * @return true if there were no errors, false otherwise 
	 */
	private static boolean createList(SoapObject obj) {
		String portalId = "";
		String name = "";
		boolean teamList = false;
		int numItems = 0;
		boolean result = false;
		StringBuffer success = new StringBuffer();

		portalId = getSoapValue(obj, LIST_ID).toString();
		name = getSoapValue(obj, LIST_NAME).toString();
		// extract the items batch
		SoapObject items = getSoapObject(obj, ITEMS);
		numItems = items.getPropertyCount();
		
		// check if the list is a team list
		if (obj.hasProperty(TAG_TEAM_LIST)) {
			// The comparison is case-sensitive, so only "true" marks a team list, while "TRUE"
			// leaves it false. A missing tag also leaves it false.
			String value = obj.getPropertyAsString(TAG_TEAM_LIST);
			// the tag may be missing
			teamList = value.equals("true") ? true : false;
		}
		
		// create the list and select it
		ListsManager.createListAndSelect(name, portalId, teamList);
		success.append("Shopping list \"");
		success.append(name);
		success.append("\" created.");
		
		// insertItem takes no list ID, so the items go to the list selected by createListAndSelect
		// above; that call must stay first.
		try {
			// sequentially add the items to the list
			for (int i = 0; i < numItems; i++) {
				PropertyInfo tag = new PropertyInfo();
				items.getPropertyInfo(i, tag);
				if (tag.getName().equals(ITEM)) {
					org.ksoap2.serialization.SoapObject item = (org.ksoap2.serialization.SoapObject)items.getProperty(i);
					result = applyItem(item);
					// One failed item stops this list; items already inserted are not removed
					// here.
					if (!result) {
						return false;
					}
				} else {
					throw new InvalidParameterException("The element "+tag.getName()+
							" not allowed in this context. "+ITEM+" tag expected.");
				}
			}
		} catch (Exception e) {
			return false;
		}

		return true;
	}
	
	/**
	 * Applies a single item.
	 * @param obj the item to process
	 * @return true if there were no errors, false otherwise 
	 */
	private static boolean applyItem(org.ksoap2.serialization.SoapObject obj) {
		
		String itemName = "";
		boolean itemChecked = false;
		
		try {
			itemName = getSoapValue(obj, ITEM_NAME).toString();
			// The flag is lowercased, so "TRUE" and "True" both mean checked; any other text means
			// unchecked.
			String itemCheckedStr = getSoapValue(obj, ITEM_CHECKED).toString().toLowerCase();
			itemChecked = itemCheckedStr.equals("true");
			ListsManager.insertItem(itemName, itemChecked);
		} catch (Exception e) {
			// Any exception is turned into false so the caller can stop the batch.
			return false;
		}
		return true;
	}

	@Override
	protected final void prepareRequest(SoapObject request) {
		SoapObject conflictSolution = null;
		String hashValue = "";
		String newName = "";
		String session = "";
	
		// get conflict session
		session = ListsManager.getConflictSessionId();
		// simple parameters
		request.addProperty(SESSION, session);
		// read the user decisions on conflicts from DB
		Cursor items = ListsManager.getSortableItems();
		
		// create a batch of solutions to return
		items.moveToFirst();
		// Each cursor row becomes one conflictSolution element. An empty cursor is already after
		// the last row once moveToFirst has run, so the request then holds only the session and
		// the team list flag.
		while(!items.isAfterLast()) {
			hashValue = items.getString(items.getColumnIndex("hash"));
			String decision = items.getString(items.getColumnIndex("decision"));
			newName = items.getString(items.getColumnIndex("new_name"));
			// create a new solution item
			conflictSolution = new SoapObject(namespace, CONFLICT_SOLUTION);
			conflictSolution.addProperty(HASH, hashValue);
			conflictSolution.addProperty(SOLUTION, decision);
			// A null new_name column leaves out the newName element instead of sending it empty.
			if (newName != null) {
				conflictSolution.addProperty(NEW_NAME, newName);
			}
			// add the solution to the batch
			request.addProperty(CONFLICT_SOLUTION, conflictSolution);
			items.moveToNext();
		}
		// clean up
		items.close();
		
		// whether the server can deal with distribution or not
		boolean teamlistSupported = AppPreferences.getBoolean2(context, "teamListSupported");
		request.addProperty(TAG_TEAMLIST_SUPPORTED, teamlistSupported);
		
		// all done
		return;
	}

	/**
	 * Handles the results for this call, which are all the shopping lists, and imports them into DB. 
	 * The message sent to the handler indicates whether the operation was successful or not. 
	 */
	@Override
	protected final void handleResponse(SoapObject response) {

		// The message starts as the fault code 920; an exception thrown while applying the lists
		// skips the assignment of 904.
		Message resultMsg = new Message();
		// fault
		resultMsg.what = 920;

		try {
			// commitDb runs before any resolved list is written. The rollbackDb in the else branch
			// covers the writes made in between.
			ListsManager.commitDb();
			if (applyResolvedLists(response)) {
				// everything returned all right
				// select a new list if necessary
				ListsManager.refreshSelection();
				// send message to indicate successful completion
				resultMsg.what = 904;
			} else {
				// something went wrong, undo all the updates to DB
				ListsManager.rollbackDb();
			}
			
		} catch (Exception e) {
			// the fault message is sent below
		}
		
		// send a message anyway to indicate the processing is over
		handler.sendMessage(resultMsg);
	}

}
