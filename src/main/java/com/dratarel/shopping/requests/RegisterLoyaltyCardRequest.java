package com.dratarel.shopping.requests;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.calls.ApplicationWSCaller;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.registration.model.RegistrationManager;

import org.ksoap2.serialization.SoapObject;

/**
 * Registers loyalty card for a user
 */
public final class RegisterLoyaltyCardRequest extends ApplicationWSCaller {
	
	private final static String REQUEST = "registerCustomerLoyaltyCard";

	
	/* 
	 * The children class keeps its own handler.
	 */
	private Handler handler2 = null;
	
	protected String loyaltyProvider = null;
	
	/**
	 * Registers loyalty card for a user
	 * @param mContext
	 * @param handle
	 * @param provider - loyalty card provider
	 */
	public RegisterLoyaltyCardRequest(Context mContext, Handler handle, String provider) {
		super(mContext, handle, RegistrationManager.userName, RegistrationManager.password);
		methodName = REQUEST;

		handler2 = handle;
		loyaltyProvider = provider;
	}
	
	
	
	@Override
	protected final void reportError(Exception ex, org.ksoap2.SoapFault fault, int messageCode) {
		
		
		String errorMessage = ex.toString() + " " + fault;
		
		// The fault is matched by the exception and fault text, so a renamed server exception falls
		// through to the base error handling.
		if (errorMessage.contains("InvalidLoyaltyCardException"))
		{
			Message msgEnd = new Message();
			msgEnd.what = 602;									
			handler2.sendMessage(msgEnd);
		}
		else
		{
			super.reportError(ex, fault, messageCode);
		}
	}

	
	
	@Override
	protected final void prepareRequest(SoapObject request) {
		
		request.addProperty("countryAlpha2", RegistrationManager.getClientId());		
		request.addProperty("loyaltyProvider", loyaltyProvider);
		
		request.addProperty("cardNumber", PaymentModel.reg_card_number);
		request.addProperty("birthday", PaymentModel.reg_card_birthday);
		request.addProperty("zipCode", PaymentModel.reg_card_zip);
	}

	
	@Override
	protected final void handleResponse(SoapObject response) {
		
		String loyaltyCardId = null;
		
		Message msgEnd = new Message();
		
		if (response.hasProperty("customerLoyaltyCardId")) {
			
			loyaltyCardId = response.getPropertyAsString("customerLoyaltyCardId");

			// GetPointsRequest reads this same "germanyCard" preference to build its "clcid"
			// parameter.
			AppPreferences.setString(context,
										"germanyCard",
										loyaltyCardId);
						
		}		

		if (loyaltyCardId == null)
		{
			msgEnd.what = 604;
		}
		else 
		{
			msgEnd.what = 601;
		}
		
		handler2.sendMessage(msgEnd);
	}
}
