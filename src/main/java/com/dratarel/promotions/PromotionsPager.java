/*
 * Activity that shows either the coupons or the gift certificates one per page, starting at the
 * promotion selected in PromotionRegistry. It shares its items list, imageUrls and currentPosition
 * with PromotionPagerAdapter and PagerPageChangeListener, which read and write them directly.
 * onCreate registers the detail image entries, whose message codes 103 and 105 come back to
 * onMessage. The share menu item uses the current page's item as its share content.
 */
package com.dratarel.promotions;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.imagecache.ImageRequest;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.promotions.model.PromotionRegistry;
import com.dratarel.share.ShareContentProvider;
import com.dratarel.share.ShareToolbar;
import com.dratarel.vpmpreis.R;

import java.util.ArrayList;

/**
 * Activity showing the promotions one per page, navigated by swiping.
 * 
 */
public class PromotionsPager extends VpActivity {

	// -- Constants
	// -------------------------------------------------------------------------------------------------------
	private static final String LOG_TAG = "OfferPagerDetail";

	// -- Fields
	// -------------------------------------------------------------------------------------------------------
	ViewPager pager = null;
	PromotionPagerAdapter pagerAdapter = null;

	String[] imageUrls = null;
	/**
	 * Holds either the coupon list or the gift certificate list from the registry, never both; it
	 * stays null when no session was found.
	 */
	ArrayList items = null;

	/**
	 * Stays -1 until onCreate sets the start page; after that, PagerPageChangeListener updates it
	 * on each selection.
	 */
	int currentPosition = -1;
	private ShareToolbar shareToolbar = null;

	// -- Private helpers / Callbacks
	// ------------------------------------------------------------------------------------------------
	@Override
	protected final void applyTitle() {
		super.setTitleRes(R.string.vp_friends_details);
	}

	@Override
	protected final void onMessage(Message msg) {

		switch (msg.what) {
		case 103: // coupon image loaded
			ImageRequest req = (ImageRequest) msg.obj;
			ImageView view = req.view;
			view.setImageDrawable(req.drawable);

			// A null drawable hides the image view instead of leaving an empty area.
			if (req.drawable == null) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
			}
			break;
		case 105: // gift certificate image loaded
			req = (ImageRequest) msg.obj;
			view = req.view;
			view.setImageDrawable(req.drawable);

			if (req.drawable == null) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	// -- Lifecycle Methods
	// ------------------------------------------------------------------------------------------------
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!SessionState.isValid()) {
			getSupportFragmentManager().popBackStack(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		} else {
			// load layout:
			super.setContentView(R.layout.act_coupon_pager);
			// Swiped only: the layout's arrow buttons are not used here.
			super.findViewById(R.id.cv_btn_left).setVisibility(View.GONE);
			super.findViewById(R.id.cv_btn_right).setVisibility(View.GONE);

			PaymentModel.getImageManager(getApplicationContext()).setHandler(
					this.syncCallback);
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			// Detail images take the screen width minus 50 pixels and half the screen height, e.g.
			// 1080 by 1920 gives 1030 by 960; height is passed before width below.
			int imagewidth = metrics.widthPixels - 50;
			int imageheight = metrics.heightPixels / 2;

			// register the listener of interest -----------------
			PaymentModel
					.getImageManager(getApplicationContext())
					.registerEntry(
							3,
							"COUPON_IMAGE",
							imageheight,
							imagewidth,
							PaymentModel.getImageManager(getApplicationContext())
									.getDetailQuality(),
							103);
			PaymentModel
					.getImageManager(getApplicationContext())
					.registerEntry(
							5,
							"GIFT_CERTIFICATE_IMAGE",
							imageheight,
							imagewidth,
							PaymentModel.getImageManager(getApplicationContext())
									.getDetailQuality(),
							105);
			// ---------------------------------------------------

			int position = PromotionRegistry.getSelectedPromotion();
			// if coupons
			if (position < PromotionRegistry.getCouponCount()) {
				// The selected index spans the whole registry with coupons first, so an index
				// below the coupon count picks the coupon list.
				items = PromotionRegistry.getCoupons();
			}
			// gift certificates
			else {
				items = PromotionRegistry.getGiftCertificates();
			}

			// Instantiate a ViewPager and a PagerAdapter.
			pager = (ViewPager) super.findViewById(R.id.coupon_pager);
			// The adapter reads items, so the listener and adapter are attached only after items
			// is chosen.
			pager.setOnPageChangeListener(new PagerPageChangeListener(this));
			pagerAdapter = new PromotionPagerAdapter(this);
			pager.setAdapter(pagerAdapter);
			if (position >= PromotionRegistry.getCouponCount()) {
				// Turns the registry index into an index within the gift certificates, e.g. 3
				// coupons and index 4 give page 1.
				position -= PromotionRegistry.getCouponCount();
			}
			pager.setCurrentItem(position);
			// currentPosition is also set directly, so sharing works on the start page even if no
			// selection callback arrives.
			currentPosition = position;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = new MenuInflater(this);
		// Sharing is offered only when items are shown; without a session onCreate sets none.
		if (items != null) {
			inflater.inflate(R.menu.menu_offers_detail, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case R.id.menu_offers_detail_share:
			// The toolbar is created on the first share and reused afterwards.
			if (null == shareToolbar) {
				shareToolbar = new ShareToolbar(this);
			}
			// Items must implement ShareContentProvider for this cast; the current page's item
			// becomes the share content.
			shareToolbar
					.setContentProvider((ShareContentProvider) items
							.get(currentPosition));
			shareToolbar.showShareDialog();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!SessionState.isValid())
			return;
		else {
			// noFile is cleared here, while PromotionsList sets it to its empty drawable on
			// resume.
			PaymentModel.getImageManager(this).noFile = null;
		}
	}

}
