/*
 * Fetches the formatted version of the receipt currently selected in PaymentModel.shoppingHistory
 * and loads it back into that same history object. The caller learns the result only through a
 * Message code on its handler: 208 on success, 920 otherwise.
 */
package com.dratarel.shopping.requests;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.calls.ApplicationWSCaller;
import com.dratarel.payment.engine.PaymentModel;

import org.ksoap2.serialization.SoapObject;

/**
 * Gets formated reciept
 * 
 * 
 * 920: Receipt was not returned
 * 
 * 208: Receipt returned successfully
 *
 */
public final class GetFormattedReceiptRequest extends ApplicationWSCaller {
	
	
	public GetFormattedReceiptRequest(Context mContext, Handler handle, String userName, String password)
	{
		super(mContext, handle, userName, password);
		
		methodName = "getFormatedReceipt";
	}
	

	@Override
	protected final void prepareRequest(SoapObject request) {
		
		// Requires shoppingHistory to exist and have a selected item, since the id is read when
		// the request is built.
		request.addProperty("receiptId", PaymentModel.shoppingHistory.getSelectedItem().getReceiptId());
	}

	
	@Override
	protected final void handleResponse(SoapObject response) {
	
		// Starts as the failure code and becomes 208 only if loadFromJson returns, because the
		// empty catch swallows every exception.
		int	responseCode = 920;		
		
        try {        		
                
        	SoapObject lcp	= (SoapObject)response.getProperty(0);
        	
        	PaymentModel.shoppingHistory.loadFromJson(lcp);
        	
        	responseCode = 208;
        	
        }
		catch (Exception e) {}
		
		final Message msgEnd = new Message();
		msgEnd.what = responseCode;
		
		handler.sendMessage(msgEnd);
	}
}
