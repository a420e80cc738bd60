/*
 * Builds one page per coupon in the CouponPager activity's couponData. Each page is a list of the
 * coupon's stores, with the coupon details inflated as a non-selectable header row.
 * instantiateItem writes each new page's list view and store adapter into the pager's listView and
 * imageAdapter fields. Those fields therefore refer to the most recently built page, which the
 * ViewPager may build ahead of the one on screen. Returning POSITION_NONE makes
 * notifyDataSetChanged rebuild the pages from couponData, and since saveState returns null the
 * adapter keeps no page state of its own.
 */
package com.dratarel.coupons;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratarel.common.AppConfig;
import com.dratarel.coupons.adapters.Coupon;
import com.dratarel.coupons.adapters.StoresInCouponAdapter;
import com.dratarel.imagecache.ui.RemoteImageView;
import com.dratarel.vpmpreis.R;

final class CouponPagerAdapter extends PagerAdapter {
	/**
	 * The owning activity: it supplies coupon data, the inflater, strings and the row click
	 * listener, and it receives each built page's list and store adapter.
	 */
	final CouponPager pager;

	CouponPagerAdapter(final CouponPager couponPager) {
		super();
		this.pager = couponPager;
	}

	@Override
	public final void destroyItem(final View container, final int position,final Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public final void finishUpdate(final View container) {

	}

	@Override
	public final int getCount() {
		return pager.couponData.getCount();
	}

	@Override
	public final int getItemPosition(final Object object) {
		// POSITION_NONE tells ViewPager that no page keeps its place, so after
		// notifyDataSetChanged each page is destroyed and built again from the current coupon
		// data, including its shopping-list icon.
		return -2; // POSITION_NONE
	}

	// Each page is the coupon details as header view of the list of stores
	@Override
	public final Object instantiateItem(final View container, final int position) {
		View viewMain = new View(pager);

		LayoutInflater vi = pager.getLayoutInflater();
		viewMain = vi.inflate(R.layout.selected_coupon, null);
		View viewHeader = vi.inflate(R.layout.coupon_detail_top, null);
		viewHeader.setPadding(0, 0, 0, 5);
		viewHeader.setEnabled(false);
		pager.listView = (ListView) viewMain.findViewById(R.id.fav_stores_list);
		// A disabled header cannot be clicked and takes list position 0, so store rows start at
		// position 1; it is added before setAdapter, which older ListView versions require.
		pager.listView.addHeaderView(viewHeader, null, false);
		// The store adapter is built from the coupon's retailer shop ids, and its count later
		// picks the singular or plural wording.
		pager.imageAdapter = new StoresInCouponAdapter(pager.couponData.getCoupon(position).getRetailerShopIds(),pager);
		pager.listView.setAdapter(pager.imageAdapter);
		pager.listView.setVerticalScrollBarEnabled(false);
		// Store row clicks are handled by the CouponPager activity itself.
		pager.listView.setOnItemClickListener(pager);

		
		final Coupon currentCoupon = pager.couponData.getCoupon(position);
		final TextView coupon_title = (TextView) viewHeader.findViewById(R.id.coupon_title);
		coupon_title.setText(currentCoupon.getTitle());
		final TextView coupon_long_text = (TextView) viewHeader.findViewById(R.id.coupon_long_text);
		coupon_long_text.setText(currentCoupon.getLongText());
		final String couponRabatValue = currentCoupon.getFormattedValue();
		final TextView coupon_value = (TextView) viewHeader.findViewById(R.id.coupon_value);
		// The value line is the formatted value, a space and the discount label; a non-null
		// headline replaces that whole text.
		final String rabatText = couponRabatValue + " " + pager.getString(R.string.rabat);
		coupon_value.setText(rabatText);
		if(currentCoupon.getHeadline() != null)
		{
			coupon_value.setText(currentCoupon.getHeadline());
		}
		final ImageView pagerShoppingIcon = (ImageView) viewHeader.findViewById(R.id.item_in_shopping_list);
		if( currentCoupon.isInList()) {
			pagerShoppingIcon.setVisibility(View.VISIBLE);
		} else {
			pagerShoppingIcon.setVisibility(View.GONE);
		}
		
		
		
		final TextView coupon_validity = (TextView) viewHeader.findViewById(R.id.coupon_validity);
		final String validFrom = currentCoupon.getValidFrom();
		String validityText = pager.getString(R.string.valid_from) + " " + validFrom + " - " + currentCoupon.getValidTo();
		coupon_validity.setText(validityText);
		
		// The chosen hint string carries {1} and {0} placeholders, filled further down with an
		// ending and a store word picked by the store count.
		String couponHint = "";
		if( currentCoupon.isAlwaysConsumable() ) {
			couponHint = pager.getString(R.string.coupon_hint_always);
		}else{
			couponHint = pager.getString(R.string.coupon_hint_once);
		}
		// Only for the brand name compared here, the coupon_use text gets {0} and {1} set to N and
		// N when the store adapter has more than one row, otherwise R and an empty string.
		if ( AppConfig.getBrandName(pager).equals("ROSSMANN"))
		{
			String tkom1 = pager.getString(R.string.tkom_apps_1_title);
			
			if ( pager.imageAdapter.getCount() > 1  )
				tkom1 = tkom1.replace( "{0}", "N").replace("{1}", "N");
			else
				tkom1 = tkom1.replace( "{0}", "R").replace("{1}", "");
			
			final TextView coupon_use = (TextView) viewHeader.findViewById(R.id.coupon_use);
			coupon_use.setText(tkom1);
		}
		
		
		// A count above one takes the plural strings, and zero or one the singular. {1} is
		// replaced before {0}; with three stores, for example, both the ending and the store word
		// come from the plural strings.
		String   endingText = ( pager.imageAdapter.getCount() > 1 ? pager.getString(R.string.plural_ending) : pager.getString(R.string.singular_ending));
		String couponStoresText = couponHint.replace ("{1}", endingText );
		final String storesText = ( pager.imageAdapter.getCount() > 1 ? pager.getString(R.string.plural_store) : pager.getString(R.string.singular_store));
		final String stText = couponStoresText.replace("{0}", storesText);
		// This text view sits in the main page layout, not in the header.
		final TextView coupon_text_always = (TextView) viewMain.findViewById(R.id.coupon_text_always);
		coupon_text_always.setText(stText);
		final RemoteImageView offerImage = (RemoteImageView) viewHeader.findViewById(R.id.big_coupon_image);
		offerImage.setEmptyDrawable(pager.getResources().getDrawable(R.drawable.empty_big));
		// The empty_big drawable shows until the image pooled under COUPON_IMAGE for the coupon's
		// business id loads, once the view has been laid out.
		offerImage.loadPoolImageWhenLaidOut("COUPON_IMAGE", currentCoupon.getBusinessId(), false);

		((ViewPager) container).addView(viewMain, 0);
		// The page view itself serves as the key object, which isViewFromObject compares by
		// identity and destroyItem removes from the container.
		return viewMain;
	}// instantiateItem

	@Override
	public final boolean isViewFromObject(final View view, final Object object) {
		return view == (View) object;
	}

	@Override
	public final void restoreState(final Parcelable savedState,
			final ClassLoader classLoader) {

	}

	@Override
	public final Parcelable saveState() {
		// Returning null means the ViewPager stores no adapter state, and restoreState does
		// nothing in turn.
		return null;
	}

	@Override
	public final void startUpdate(final View container) {

	}

}
/**
 * Adapter for ViewPager.
 *
 */
