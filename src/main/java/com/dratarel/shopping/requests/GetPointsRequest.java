/*
 * Requests the loyalty point balance for the card id stored under the "germanyCard" preference,
 * then writes the points, points per euro and last update time into PaymentModel. parsePoints does
 * the parsing and throws on any malformed reply. handleResponse maps a normal return to 500 and
 * any exception to 204, then sends that code to the handler.
 */
package com.dratarel.shopping.requests;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.calls.ApplicationWSCaller;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.registration.model.RegistrationManager;

import java.security.InvalidParameterException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Resonse codes
 * 500: The points were read
 * 204: Internal problem with the webservice request
 */
public final class GetPointsRequest extends ApplicationWSCaller {

	private final static String LOG_TAG = null;
	
	
	private final static String GET_POINTS_REQUEST = "getP";
	
	private final static String GET_POINTS_RESPONSE = "getPResponse";
	
	private final static String TAG_POINTS = "points";

	private final static String TAG_POINTS_PER_EURO = "pointsPerEuro";
	
	private final static String TAG_LAST_UPDATE = "lastUpdate";
		

	public GetPointsRequest(Context mContext, Handler handler) {
		
		super(mContext, handler, RegistrationManager.userName, RegistrationManager.password);
		methodName = GET_POINTS_REQUEST;
	}
	
	
	private static int parsePoints(SoapObject rs) {
		
		// The reply root must be named getPResponse; any other name is rejected before any child
		// is read.
		if (!rs.getName().equals(GET_POINTS_RESPONSE))
			throw new InvalidParameterException("The response is not valid. Expected " + GET_POINTS_RESPONSE + ".");
		
		
		SoapObject lcp	= (SoapObject) rs.getProperty(0);
		
		SoapPrimitive pointsTag 	= ApplicationWSCaller.getSoapValue(lcp, TAG_POINTS);
		
		// points is required, so a missing element aborts parsing and nothing after it is stored.
		if (pointsTag == null) {
			throw new InvalidParameterException("Missing the " + TAG_POINTS + " element in the reply.");				
		}else {
			PaymentModel.setPoints(pointsTag.toString());
		}
		
		SoapPrimitive pointsPerEuro = ApplicationWSCaller.getSoapValue(lcp, TAG_POINTS_PER_EURO);
		// pointsPerEuro is optional; when it is absent, no setter is called.
		if (pointsPerEuro != null) {
			PaymentModel.setPointsPerEuro(pointsPerEuro.toString());
		}
		
		SoapPrimitive lastUpdateTag	= ApplicationWSCaller.getSoapValue(lcp, TAG_LAST_UPDATE);
		
		if (lastUpdateTag == null)
			throw new InvalidParameterException("Missing the " + TAG_LAST_UPDATE + " element in the reply.");
		
		
		String lastUpdate = lastUpdateTag.toString();
		// Keeps the text before the first '+', which drops the timezone offset so the rest fits
		// the pattern below. With no '+', indexOf gives -1 and substring throws, which
		// handleResponse reports as 204.
		lastUpdate = lastUpdate.substring(0, lastUpdate.indexOf('+'));
		
		
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss");
		// If parsing fails, report stays null and the format call below throws, so an unreadable
		// timestamp also ends in 204.
		Date report = null;

		try {
			report = formatter.parse(lastUpdate);			
		} catch (ParseException e) {					
		}
		
		// Rewrites the year-month-day order into day.month.year and keeps the same time of day.
		SimpleDateFormat sdb = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		
		PaymentModel.setLastUpdate(sdb.format(report));
		
		return 500;
	}

	
	/**
	 * Name/Value pairs for the properties.
	 */
	@Override
	protected final void prepareRequest(SoapObject request) {
		
		request.addProperty("clcid", AppPreferences.getString2(context,
												 	"germanyCard"));
		
	}

	
	@Override
	protected final void handleResponse(SoapObject response) {
		
		int retCode = 204;
		Message msgEnd = null;
		try{
			retCode = parsePoints(response);
			
		} catch (final Exception pe) {
			retCode = 204;			
		}
		
		msgEnd = new Message();
		msgEnd.what = retCode;
		
		handler.sendMessage(msgEnd);
	}
}
