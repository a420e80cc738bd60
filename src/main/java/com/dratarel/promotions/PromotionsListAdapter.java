/*
 * Flattens the promotion registry into one list with two header rows: the coupons header at
 * position 0, then the coupon items, then the gift certificate header, then the gift certificate
 * items. Positions map to registry indexes by subtracting one before the second header and two
 * after it. Each item row stores that index in its view holder for the click listener. Header rows
 * reuse the item layout with the promotion part hidden, and isEnabled makes them unclickable.
 */
package com.dratarel.promotions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratarel.common.VPApp;
import com.dratarel.common.ReadStateTracker;
import com.dratarel.imagecache.ImageRequest;
import com.dratarel.offers.model.OffersModel;
import com.dratarel.promotions.model.Coupon;
import com.dratarel.promotions.model.Promotion;
import com.dratarel.promotions.model.PromotionRegistry;
import com.dratarel.vpmpreis.R;

import java.util.ArrayList;

/**
 * Adapter for promotions list.
 * 
 */
public final class PromotionsListAdapter extends BaseAdapter {

	private ArrayList items = null;
	/**
	 * Counts are read once, when the adapter is built, so a new adapter is needed after the
	 * registry changes; the header labels in getItem query the registry anew.
	 */
	private int couponCount = PromotionRegistry.getCouponCount();

	private int voucherCount = PromotionRegistry.getGiftCertificateCount();

	/**
	 * Example: with 3 coupons, the voucher header sits at position 4, after the coupon header and
	 * coupon rows 1 to 3.
	 */
	private int voucherHeaderPosition = couponCount + 1;

	private int headerPrefixOffset = 1;
	
	private int headerSuffixOffset = 2;

	private Context context = null;

	/** Constructor **/
	public PromotionsListAdapter(Context c) {
		this.context = c;
		items = PromotionRegistry.getPromotions();
	}

	@Override
	public final int getCount() {
		// The two extra rows are the headers; with 3 coupons and 2 vouchers the count is 7.
		return couponCount + voucherCount + headerSuffixOffset;
	}

	@Override
	public final Object getItem(int position) {

		if (position == 0) {
			return "Coupons (" + PromotionRegistry.getCouponCount() + ")";
		} else if (position < voucherHeaderPosition) 
		{
			return items.get(position - headerPrefixOffset);
		} else if (position == voucherHeaderPosition){
			return "Gutscheine (" + PromotionRegistry.getGiftCertificateCount() + ")";
		} else if (position > voucherHeaderPosition) 
		{
			// With 3 coupons, position 5 lies past the voucher header at 4 and maps to registry
			// index 3, the first gift certificate; this mapping relies on the registry listing
			// coupons before gift certificates.
			return items.get(position - headerSuffixOffset);
		}
		return null;

	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		PromotionItemHolder h;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_promotions_list_item, null);
			h = new PromotionItemHolder(this);
			h.headline = (TextView) convertView.findViewById(R.id.item_headline);
			h.value = (TextView) convertView.findViewById(R.id.item_value);
			h.image = (ImageView) convertView.findViewById(R.id.item_image);
			h.time = (TextView) convertView.findViewById(R.id.item_time);

			h.delimiterContainer = (LinearLayout) convertView.findViewById(R.id.delim_container);
			h.promotionContainer = (RelativeLayout) convertView.findViewById(R.id.promotion_container);
			h.delimiter = (TextView) convertView.findViewById(R.id.delim);

			convertView.setTag(h);
		} else {
			h = (PromotionItemHolder) convertView.getTag();
		}

		// delimiter:
		if (position == 0 || position == voucherHeaderPosition) {
			h.promotionContainer.setVisibility(View.GONE);
			h.delimiterContainer.setVisibility(View.VISIBLE);

			h.delimiter.setTextColor(context.getResources().getColor(R.color.vp_black));
			h.delimiter.setText("" + getItem(position));
			VPApp.applyFont(convertView);
		}
		// item:
		else {
			if (position > voucherHeaderPosition) {
				// The holder is recycled between rows, so this index is rewritten for every item
				// row; header rows leave it unchanged and are disabled.
				h.position = position - headerSuffixOffset;
			} else if (position < voucherHeaderPosition) {
				h.position = position - headerPrefixOffset;
			}

			h.promotionContainer.setVisibility(View.VISIBLE);
			h.delimiterContainer.setVisibility(View.GONE);

			// render the promotion item:
			Promotion item = (Promotion) getItem(position);

			// Rendering a row marks its promotion as read, so scrolling past it is enough to
			// count.
			ReadStateTracker.markCouponRead(this.context, item.getId());

			// extract container objects:
			TextView headline = h.headline;
			TextView value = h.value;
			ImageView image = h.image;
			TextView text = h.time;

			// process item headline, might be null
			boolean headlineOccupation = (item.getHeadline() != null ? true : false);
			// With a headline, only that text shows; otherwise the title, the formatted value and
			// the rabat label fill the row.
			if (headlineOccupation == true) {
				headline.setText(item.getHeadline());
				value.setVisibility(View.GONE);
				text.setVisibility(View.GONE);
			} else {
				headline.setText(item.getTitle());
				value.setText(item.getFormattedValue());
				value.setVisibility(View.VISIBLE);
				text.setVisibility(View.VISIBLE);
				text.setText(context.getString(R.string.rabat));
			}

			item.loadBigImage();
			// Entry type 2 or 4 matches the list entries PromotionsList registered, whose messages
			// later set the drawable on this image view; the drawable returned now is shown at
			// once.
			boolean isCoupon = (item instanceof Coupon);

			// image types: 2 = coupon list image, 4 = gift certificate list image
			image.setImageDrawable(OffersModel.getImageManager(
					context.getApplicationContext()).loadImage(
					isCoupon ? 2 : 4,
					new ImageRequest(item.getSmallImageId(), image, (byte) 0),
					false));

			VPApp.applyFont(convertView);
			VPApp.applyBoldFont(value);
			VPApp.applyBoldFont(text);
		}

		// return the inflated view:
		return convertView;
	}

	@Override
	public final boolean isEnabled(int pos) {
		if (pos == 0 || pos == voucherHeaderPosition) {
			return false;
		}

		return super.isEnabled(pos);
	}
}
