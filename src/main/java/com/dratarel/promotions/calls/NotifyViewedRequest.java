/*
 * Tells the campaign service that one coupon or gift certificate was viewed. The isCoupon flag
 * chooses both the operation name and the name of the id parameter, and the reply is ignored.
 */
package com.dratarel.promotions.calls;

import android.content.Context;
import android.os.Handler;

import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.calls.WSCaller;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.vpmpreis.R;

import org.ksoap2.serialization.SoapObject;

public final class NotifyViewedRequest extends WSCaller {

	private static final String REQUEST_COUPONS = "notifyCouponViewed";
	private static final String REQUEST_GIFT_CERTIFICATE = "notifyGiftCertificateViewed";
	private static final String TAG_COUPON_ID = "couponId";
	private static final String TAG_GC_ID = "giftCertificateId";

	private String targetId = null;
	private boolean isCoupon = false;

	public NotifyViewedRequest(Context context, String targetId, boolean isCoupon) {
		// No caller handler is taken, so a new Handler bound to the constructing thread's looper
		// is made. That thread must therefore have a looper.
		super(context, new Handler(), RegistrationManager.userName, RegistrationManager.password);
		this.targetId = targetId;
		this.isCoupon = isCoupon;
		if (isCoupon) {
			this.methodName = REQUEST_COUPONS;
		} else {
			this.methodName = REQUEST_GIFT_CERTIFICATE;
		}
	}

	@Override
	protected final void runInBackground() {
		this.serviceUrl = VersionChecker.getCampaignServiceUrl();
	}

	@Override
	protected final void setNamespace(Context context) {
		this.namespace = context.getString(R.string.serviceNamespace_campaign);
	}

	@Override
	protected final void prepareRequest(SoapObject requestSDO) {
		// Uses the same flag as the constructor, so the parameter name always matches the
		// operation chosen there.
		if (isCoupon) {
			requestSDO.addProperty(TAG_COUPON_ID, targetId);
		} else {
			requestSDO.addProperty(TAG_GC_ID, targetId);
		}
	}

	@Override
	protected final void handleResponse(SoapObject responseSDO) {
		// The response is discarded and no message is posted.
		return;
	}

}
