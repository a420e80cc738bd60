package com.dratarel.shopping.requests;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.calls.WSCaller;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.vpmpreis.R;

import org.ksoap2.serialization.SoapObject;

/**
 * Response codes:
 * 
 * 955: The receipt was set invisible
 * 956: Exception thrown. The reason can happen for the following reasons:
 * 
 * 
 * The receipt does not exists in the system
 * The receipt does not belongs to the user
 */
public final class SetReceiptInvisibleRequest extends WSCaller {
	
	private final static String REQUEST 	= "setReceiptInvisible";
	
	private final static String RECEIPT_NOT_FOUND_EXCEPTION 	= "ReceiptNotFoundException";
	
	private final static String RECEIPT_NOT_OWNED_EXCEPTION 	= "ReceiptNotOwnedException";
	
	private final static String RECEIPT_ID 	= "rid";
	
	private String receiptId = null;
	
	public SetReceiptInvisibleRequest(Context mContext, Handler handle, String rid) {
		
		super(mContext, handle, RegistrationManager.userName, RegistrationManager.password);
		methodName = REQUEST;
		
		receiptId = rid;
	}

	
	/**
	 *	Set the service url to the loyalty service
	 */
	@Override
	protected final void runInBackground() {
		
		serviceUrl = VersionChecker.getLoyaltyServiceUrl();
	}
	


	@Override
	protected final void setNamespace(Context mContext) {
		
		namespace = mContext.getString(R.string.serviceNamespace_application);
		
	}
	
	
	/**
	 * Parse the error and set up the corresponding response code
	 */
	@Override	
	protected final void reportError(Exception ex, org.ksoap2.SoapFault fault, int messageCode) {
		
		
		String errorType = null;
		
		// errorType ends up holding the name of the last detail entry read.
		if (fault != null) {
			
			// Check if any detail available
			if (fault.detail != null) {
			
				for (int i = 0; i < fault.detail.getChildCount(); i++) {
					
					org.kxml2.kdom.Element detail = fault.detail.getElement(i);
					
					for (int j = 0; j < detail.getChildCount(); j++) {
					
						errorType = detail.getElement(j).getName();
					}
				}
			}
		}
		
		Message msg = new Message();
						
		// Both known receipt exceptions map to 956. Any other error, or a fault without details,
		// sends the message with what left at 0.
		if (RECEIPT_NOT_FOUND_EXCEPTION.equals(errorType)) {
			msg.what = 956;
		}
		else if (RECEIPT_NOT_OWNED_EXCEPTION.equals(errorType)) {
			msg.what = 956;
		}
		
		handler.sendMessage(msg);
	}
	
	
	@Override
	protected final void prepareRequest(SoapObject request) {
		
		request.addProperty(RECEIPT_ID, receiptId);
	}

	
	@Override
	protected final void handleResponse(SoapObject response) {
	
		Message msgEnd = new Message();
		
		msgEnd.what = 955;
		
		handler.sendMessage(msgEnd);		
	}

}
