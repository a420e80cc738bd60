package com.dratarel.lists.sync;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.model.AppPreferences;

import java.security.InvalidParameterException;

import org.ksoap2.serialization.SoapObject;

/**
 * Sends the checkout request for the shopping lists and stores the lists sent back by the server.
 */
public final class CheckoutShoppingListSender extends ListSyncSender {
	
	// web service operation name
	private static final String CHECKOUT_LIST = "checkoutShoppingList";
	private static final String CHECKOUT_LIST_RESPONSE = "checkoutShoppingListResponse";
	// SOAP message tags
	private static final String TAG_TEAMLIST_SUPPORTED = "teamlistSupported";
	
	/**
	 * Constructor.
	 * @param currentContext the current context of the application
	 * @param syncHandler the Handler for the sync process
	 * @param email the credential necessary to authenticate the user
	 * @param password the credential necessary to authenticate the user
	 */
	public CheckoutShoppingListSender(Context currentContext, Handler syncHandler, String email, String password) {
		super(currentContext, syncHandler, email, password);
		// methodName is inherited, so it is set after super(); it is the only thing that picks
		// this sender's web service operation.
		methodName = CHECKOUT_LIST;
	}

	@Override
	protected final void prepareRequest(SoapObject request) {
		// simple parameters
		boolean teamlistSupported = AppPreferences.getBoolean2(context, "teamListSupported");
		request.addProperty(TAG_TEAMLIST_SUPPORTED, teamlistSupported);
	
	}
	
	/**
	 * Handles the results for the web service call that checks out the shopping lists on the portal and 
	 * sends a message to the handler to indicate the (positive or negative) outcome. 
	 */
	@Override
	protected final void handleResponse(SoapObject response) {
		response.toString();

		// The message starts as the fault code 920, so a wrong response name or any exception
		// below still reports failure.
		Message resultMsg = new Message();
		// fault
		resultMsg.what = 920;

		try {
			// Any other response name is thrown, caught below and reported as 920.
			if (!response.getName().equals(CHECKOUT_LIST_RESPONSE)) {
				throw new InvalidParameterException("The response is not valid. Expected "+CHECKOUT_LIST_RESPONSE+".");
			}
			// The response contains all the lists sent back by the server.
			int listsSaved = saveShoppingLists(response);
			// saveShoppingLists returns the number of elements in the batch and handles per-list
			// failures itself, so an empty batch or a failed list still counts as success here.
			boolean success = (listsSaved >= 0);
			if (success) {
				// everything went fine, notify the caller with the final result
				resultMsg.what = 904;
			} 
			
		} catch (Exception e) {
			// the fault message is sent below
		}
		// send a message anyway to indicate the processing is over
		handler.sendMessage(resultMsg);
	}

}
