/*
 * Activity listing coupons and gift certificates in one list. onCreate registers the two thumbnail
 * image entries, whose last arguments 102 and 104 are the message codes handled in onMessage, then
 * starts CouponRequest. Requests report back through syncCallback: a 930 or 931 message chains
 * GiftCertificateRequest, and a 932 or 933 installs PromotionsListAdapter with its click listener.
 * Every message first hides the progress display and is then passed on to the superclass.
 */
package com.dratarel.promotions;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;

import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.imagecache.ImageRequest;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.promotions.model.PromotionRegistry;
import com.dratarel.promotions.calls.CouponRequest;
import com.dratarel.promotions.calls.GiftCertificateRequest;
import com.dratarel.vpmpreis.R;

/**
 * Shows the list of available promotions (coupons + gift certificates).
 * 
 */
public class PromotionsList extends VpActivity {

	// -- Fields
	// ------------------------------------------------------------------------------------------------
	ListView promotionList = null;

	// -- Private helpers / Callbacks
	// ------------------------------------------------------------------------------------------------
	@Override
	protected final void applyTitle() {
		super.setTitleRes(R.string.header_sm_couponslistactvt);
	}

	/** Callback from UiHandler / Message Response Listener **/
	@Override
	protected final void onMessage(Message message) {
		super.hideProgress();

		switch (message.what) {
		case 102: { // coupon thumbnail loaded
			ImageRequest req = (ImageRequest) message.obj;
			req.view.setImageDrawable(req.drawable);
			break;
		}
		case 104: { // gift certificate thumbnail loaded
			ImageRequest req = (ImageRequest) message.obj;
			req.view.setImageDrawable(req.drawable);
			break;
		}
		case 930:
		case 931:
			// coupons are done, load the gift certificates next
			GiftCertificateRequest request = new GiftCertificateRequest(this,
					super.syncCallback);
			request.start();
			// Progress is shown again after the request starts, because the top of onMessage has
			// just hidden it.
			super.showProgress(
					getString(R.string.progress_title_connecting),
					getString(R.string.progress_text_loading_gs));
			break;

		case 932:
		case 933:
			// gift certificates are done, show the list
			promotionList.setAdapter(new PromotionsListAdapter(this));
			promotionList
					.setOnItemClickListener(new PromotionListItemClickListener(
							this));
			// An empty registry still gets an adapter holding only the two headers, plus an info
			// message.
			if (PromotionRegistry.getPromotions().size() == 0) {
				showMessage(getString(R.string.vpid_coupons_only_info));
			}
			break;

		default:
			break;
		}

		super.onMessage(message);
	} // END onMessage

	// -- Lifecycle Methods
	// ------------------------------------------------------------------------------------------------
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a valid session, the whole fragment back stack is popped and no layout or
		// request is set up, so promotionList stays null.
		if (!SessionState.isValid()) {
			getSupportFragmentManager().popBackStack(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		} else {

			super.showProgressDialog();

			Resources res = getResources();
			// Adding 0.5 before the int cast rounds the dimension to the nearest pixel, e.g. 47.6
			// becomes 48; the same size is used for both width and height.
			int listThumbnailSize = (int) (res
					.getDimension(R.dimen.list_thumbnail_size) + 0.5f);

			// register the listener of interest -----------------
			PaymentModel
					.getImageManager(getApplicationContext())
					.registerEntry(
							2,
							"COUPON_IMAGE",
							listThumbnailSize,
							listThumbnailSize,
							PaymentModel.getImageManager(getApplicationContext())
									.getListQuality(),
							102);
			PaymentModel
					.getImageManager(getApplicationContext())
					.registerEntry(
							4,
							"GIFT_CERTIFICATE_IMAGE",
							listThumbnailSize,
							listThumbnailSize,
							PaymentModel.getImageManager(getApplicationContext())
									.getListQuality(),
							104);
			// ---------------------------------------------------

			super.setContentView(R.layout.act_promotions_list);

			// The list must be found before the first request starts, since the 932/933 messages
			// set its adapter.
			promotionList = (ListView) super
					.findViewById(R.id.promotion_list);

			// load data:
			CouponRequest request = new CouponRequest(this, super.syncCallback);
			request.start();
			super.showProgress(
					getString(R.string.progress_title_connecting),
					getString(R.string.progress_text_loading_coupons));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!SessionState.isValid())
			return;
		else {
			// The pager activity points the image manager at its own handler in onCreate, so the
			// handler and the drawable for missing files are set again each time this list
			// resumes.
			PaymentModel.getImageManager(getApplicationContext()).setHandler(
					super.syncCallback);
			PaymentModel.getImageManager(getApplicationContext()).noFile = getResources()
					.getDrawable(R.drawable.empty);
		}
	}

}
