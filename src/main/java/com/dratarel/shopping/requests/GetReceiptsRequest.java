/*
 * Fetches the user's receipts in pages of at most 25 and gathers them in
 * PaymentModel.shoppingHistory. The request sends the last known receipt id when there is one.
 * handleResponse either builds the history from the first page or rebuilds it with the old entries
 * followed by the new ones. The handler gets 203 for an empty page, 207 after storing and 920 on
 * any exception.
 */
package com.dratarel.shopping.requests;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.calls.ApplicationWSCaller;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.shopping.receipt.Receipt;

import org.ksoap2.serialization.SoapObject;

/**
 * 
 * 203: No receipts
 * 207: Receipts received
 * 920: Can not parse webservice response.
 * 
 */
public final class GetReceiptsRequest extends ApplicationWSCaller {
	
	final public static int ONE_BATCH_COUNT_LIMIT = 25; 


	public GetReceiptsRequest(Context mContext, Handler handle, String userName, String password) {
		
		super(mContext, handle, userName, password);
		methodName = "gRs";
	}
	
	
	@Override
	protected final void prepareRequest(SoapObject request) {
	
		// Without an id, lrid is left out of the request entirely rather than sent empty.
		if (PaymentModel.lastShoppingsID != null)
			request.addProperty("lrid", PaymentModel.lastShoppingsID);
		
		request.addProperty("lim", Integer.toString(ONE_BATCH_COUNT_LIMIT));
	}	
	

	@Override
	protected final void handleResponse(SoapObject response) {
		      
		int itemsCount = 0;
      
		Message msgEnd = new Message();	
		
        try {        		
                        
				itemsCount = response.getPropertyCount();
                
        		// An empty page leaves both shoppingHistory and the received_receipts flag
        		// unchanged.
        		if (itemsCount == 0)
        		{
        			
                    msgEnd.what = 203;
        		}
        		else 
        		{        			
        			
        			AppPreferences.setBoolean(context, 
	        					"received_receipts", 
	        					true);
        			
        			// First call to the web service
					if (PaymentModel.shoppingHistory == null) {
						
						PaymentModel.shoppingHistory = new Receipt(itemsCount);
						
						for(int i = 0; i < itemsCount; i++) {
							
							PaymentModel.shoppingHistory.setItemFromJson(i, (SoapObject) response.getProperty(i));
						}
					}
        			else { // This is not the first call. Add the new response and repopulate the old ones
						
						Receipt helpList = PaymentModel.shoppingHistory;
						// A Receipt is allocated with a fixed size, so a larger one is built. For
						// example, 25 stored plus 10 new gives 35 slots: old items go to 0..24 and
						// reply properties 0..9 go to 25..34.
						PaymentModel.shoppingHistory = new Receipt(helpList.getItemCount() + itemsCount);				
						
						// Copy all old entries					
						for (int i = 0; i < helpList.getItemCount(); i++) {
							
							PaymentModel.shoppingHistory.setItem(i, helpList.getItem(i) );
						}
						
						// Add all new entries
						for (int i = helpList.getItemCount(); i < helpList.getItemCount() + itemsCount; i++) {
							
							PaymentModel.shoppingHistory.setItemFromJson(i, (SoapObject) response.getProperty(i - helpList.getItemCount()));
						}					
					}
					
					
					msgEnd.what = 207;
				}
        }
        catch (Exception e) 
        {
        	msgEnd.what = 920;
        }
        
        handler.sendMessage(msgEnd);
	}
}
