/*
 * Fetches the current user's settings through ApplicationWSCaller, sending no properties of its
 * own. handleResponse reads the first child of the reply and copies any pe, pr and pl values into
 * PaymentModel's static state fields. It stores the registration dates in preferences, calls
 * PaymentModel.setPaymentState and posts 210 or 211 to the handler.
 */
package com.dratarel.common.calls;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.model.AppPreferences;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.registration.model.RegistrationManager;

import org.ksoap2.serialization.SoapObject;

import java.security.InvalidParameterException;

public final class SettingsRequest extends ApplicationWSCaller{

	public static final String REQUEST = "lS";

	private static final String TAG_REG_END_DATE = "registrationEndDate";
	private static final String TAG_REG_DATE = "registrationDate";

	private static final String TAG_PE = "pe";
	private static final String TAG_PR = "pr";
	private static final String TAG_PL = "pl";

	private static String LOG_TAG = "SettingsCaller";

	public SettingsRequest(Context context, Handler handler) {
		// RegistrationManager.userName and password are read when the request is constructed, so a
		// login that changes later is not used by this instance.
		super(context, handler, RegistrationManager.userName, RegistrationManager.password);
		this.methodName = REQUEST;
	}

	@Override
	protected final void prepareRequest(SoapObject r) {
	}
	@Override
	protected final void handleResponse(SoapObject response) {

			Message messageObj = new Message();
			messageObj.what = 211;

			try {

				// Only the first property of the response is read, by position rather than by
				// name.
				SoapObject reply = (SoapObject) response.getProperty(0);				

				String pe = null;
				String pr = null;
				String pl = null;

				if ( reply.hasProperty(TAG_PE) ) {
					pe = reply.getProperty(TAG_PE).toString();
					if (pe == null)
					{
						throw new InvalidParameterException("Missing the pe element in the reply.");
					}
					PaymentModel.paymentStateMobile = pe;
				}
				if ( reply.hasProperty(TAG_PR) ) {
					pr = reply.getProperty(TAG_PR).toString();
					if (pr == null)
					{
						throw new InvalidParameterException("Missing the pr element in the reply.");
					}
					PaymentModel.paymentStateUser = pr;
				}
				if ( reply.hasProperty(TAG_PL) ) {
					pl = reply.getProperty(TAG_PL).toString();
					if (pl == null)
					{
						throw new InvalidParameterException("Missing the pl element in the reply.");
					}
					// the NETTO brand always uses the PAYMENT level
					if ( AppPreferences.getString2(context, "config_brand_name").equals("NETTO")) {
						// When the stored config_brand_name is NETTO, any received pl value is
						// replaced by PAYMENT before it is stored.
						pl = "PAYMENT";
					}
					PaymentModel.paymentStateRetailer = pl;
				}

				if (reply.hasProperty(TAG_REG_DATE) ) {
					String registered = reply.getPropertyAsString(TAG_REG_DATE);	
					AppPreferences.setString(context, "paymentRegistrationDate", registered);
				}

				if (reply.hasProperty(TAG_REG_END_DATE) ) {
					String endDate = reply.getPropertyAsString(TAG_REG_END_DATE);	
					AppPreferences.setString(context, "paymentRegistrationEndDate", endDate);

				}				

				// pe is compared ignoring case, so TRUE or True also give true. setPaymentState
				// runs before the check below, so PaymentModel is updated even when pr or pl was
				// absent and the code stays 211.
				boolean value = pe.equalsIgnoreCase("true");
				PaymentModel.setPaymentState (value, pr, pl);
				if (pe != null && pr != null && pl != null ) {
					messageObj.what = 210;
				}
			}
			catch (Exception e)
			{
				messageObj.what = 211;
			}
			// Posted on every path with no payload; 211 is the default set before parsing and is
			// kept unless all three values were present.
			this.handler.sendMessage(messageObj);
		}
}
