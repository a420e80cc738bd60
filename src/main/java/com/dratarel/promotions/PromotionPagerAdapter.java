/*
 * Builds one page per promotion for the promotions pager. Each page is the selected_coupon layout,
 * whose store ListView carries the promotion details as a non-selectable header: title,
 * description, validity, code image, serial number, big image and a header line. The stores come
 * from the promotion's shop ids, are shown through StoresInCouponAdapter, and taps on them go to
 * PagerStoreClickListener. The page view itself is the key object: instantiateItem adds and
 * returns it, isViewFromObject compares by identity and destroyItem removes it.
 */
package com.dratarel.promotions;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratarel.common.VPApp;
import com.dratarel.coupons.adapters.StoresInCouponAdapter;
import com.dratarel.imagecache.ui.RemoteImageView;
import com.dratarel.promotions.model.Coupon;
import com.dratarel.promotions.model.Promotion;
import com.dratarel.vpmpreis.R;

/**
 * Pager adapter, sets info (promotion) to appropriate view.
 * 
 */
final class PromotionPagerAdapter extends PagerAdapter {
	private static final String LOG_TAG = "OfferPagerAdapter";

	final PromotionsPager pager;

	PromotionPagerAdapter(PromotionsPager pager) {
		super();
		this.pager = pager;
	}

	@Override
	public final void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public final void finishUpdate(View container) {
	}

	@Override
	public final int getCount() {
		// The page count follows the pager's items list, which the pager sets to either the
		// coupons or the gift certificates.
		return pager.items.size();
	}

	@Override
	public final int getItemPosition(Object object) {
		// POSITION_NONE makes ViewPager treat every page as gone after notifyDataSetChanged, so
		// all pages are rebuilt instead of reused.
		return POSITION_NONE;
	}

	@Override
	public final Object instantiateItem(View collection, int position) {
		LayoutInflater inflater = (LayoutInflater) pager
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = new View(pager);
		view = inflater.inflate(R.layout.selected_coupon, null);

		ListView list = (ListView) view.findViewById(R.id.fav_stores_list);
		View v = new View(pager);

		v = inflater.inflate(R.layout.view_promotions_pager_item, list, false);

		// Passing false as isSelectable keeps the detail header from being clickable, so item
		// clicks come only from store rows.
		list.addHeaderView(v, null, false);

		Promotion item = (Promotion) pager.items.get(position);

		// This is pager-wide state: each instantiated page overwrites it, so it holds the shop ids
		// of whichever page was built last. A null result becomes an empty array, which gives a
		// list with the header alone.
		pager.imageUrls = item.getShopIds();
		if (pager.imageUrls == null) {
			pager.imageUrls = new String[] {};
		}

		// setup list adapter:
		StoresInCouponAdapter adapter = new StoresInCouponAdapter(
				pager.imageUrls, pager);
		list.setAdapter(adapter);
		list.setVerticalScrollBarEnabled(false);
		list.setOnItemClickListener(new PagerStoreClickListener(this));

		// prepare elements of interest:
		RemoteImageView img = (RemoteImageView) v
				.findViewById(R.id.item_image);
		ImageView code = (ImageView) v.findViewById(R.id.item_code);
		TextView description = (TextView) v
				.findViewById(R.id.item_description);
		TextView aTitle = (TextView) v.findViewById(R.id.item_title);
		TextView time = (TextView) v.findViewById(R.id.item_time);
		TextView codeValue = (TextView) v.findViewById(R.id.item_code_value);
		TextView inStores = (TextView) v.findViewById(R.id.item_in_stores);
		TextView codeHeader = (TextView) v.findViewById(R.id.item_code_header);

		// set hint:
		boolean isCoupon = false;
		String hint = pager.getString(R.string.coupon_hint_always);
		// The hint depends on type and store count. For instance, a coupon with one store gets
		// coupon_hint_once, and a gift certificate with three stores gets gs_hint_always; the
		// initial value is replaced in every branch.
		if (item instanceof Coupon) {
			isCoupon = true;
			if (adapter.getCount() > 1) {
				hint = pager.getString(R.string.coupon_hint_always);
			} else {
				hint = pager.getString(R.string.coupon_hint_once);
			}
		} else if (adapter.getCount() > 1) {
			hint = pager.getString(R.string.gs_hint_always);
		} else {
			hint = pager.getString(R.string.gs_hint_once);
		}
		// {1} gets the plural or singular ending and {0} the store word, as in the coupon pagers.
		hint = hint.replace("{1}", pager.getString(adapter.getCount() > 1 ? R.string.plural_ending : R.string.singular_ending))
				.replace("{0}", pager.getString(adapter.getCount() > 1 ? R.string.plural_store : R.string.singular_store));
		inStores.setText(Html.fromHtml(hint));

		// make promotion header:
		StringBuilder builder = new StringBuilder();
		if (item.getHeadline() != null) {
			builder.append(item.getHeadline());
		} else {
			// Without a headline, the header is built from the type word, the formatted value and
			// the rabat string, separated by single spaces.
			if (isCoupon) {
				builder.append(pager.getString(R.string.coupon));
			} else {
				builder.append(pager.getString(R.string.voucher));
			}
			builder.append(" ");
			builder.append(item.getFormattedValue());
			builder.append(" ");
			builder.append(pager.getString(R.string.rabat));
		}
		codeHeader.setText(builder.toString());

		// apply content:
		aTitle.setText(item.getTitle());
		description.setText(item.getDescription());
		time.setText(item.getValidity());
		// When no bitmap is held yet, the item loads one into the code view itself; otherwise the
		// held bitmap is shown at once.
		if (item.getImage() == null) {
			item.loadImage(code);
		} else {
			code.setImageBitmap(item.getImage());
		}
		codeValue.setText(item.getSerialNumber());

		img.setEmptyDrawable(pager.getResources().getDrawable(
				R.drawable.empty_big));

		img.loadPoolImageWhenLaidOut(
				"COUPON_IMAGE", item
						.getBigImageId(), false);

		VPApp.applyFont(view);
		VPApp.applyFont(v);
		VPApp.applyBoldFont(aTitle);
		VPApp.applyBoldFont(codeHeader);

		((ViewPager) collection).addView(view, 0);

		return view;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}

	@Override
	public final void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public final Parcelable saveState() {
		return null;
	}

	@Override
	public final void startUpdate(View container) {
	}
}
