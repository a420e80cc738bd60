/*
 * Binds the coupons of a CouponList to recycled list rows inflated from coupon_inlist. A
 * ViewHolder stored in each row's tag caches most of the row's views, so those lookups run only
 * when the row is first inflated. Each bind sets the title, the formatted value or headline, the
 * start date, the shop image, the shopping-list mark and the new badge from the coupon at that
 * position.
 */
package com.dratarel.coupons.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratarel.imagecache.ImageRequest;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.vpmpreis.R;

public final class CouponAdapter extends BaseAdapter {
    private static final String LOG_TAG = "VpCouponAdapter";
    private final CouponList couponList;
    private final Context context;

    public CouponAdapter(CouponList couponList, Context context) {
        this.couponList = couponList;
        this.context = context;
    }

    @Override
    public final int getCount() {
        return this.couponList.coupons.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the item id, so ids change whenever the list changes.
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View convertView2 = convertView;
        // A null convertView means a fresh row. It is inflated against the parent for its layout
        // parameters but not attached, and its views are cached in a new holder on the tag. A
        // recycled row reuses the holder from its tag.
        if (convertView == null) {
            convertView2 = LayoutInflater.from(this.context).inflate(R.layout.coupon_inlist, parent, false);
            ViewHolder viewHolder2 = new ViewHolder();
            viewHolder2.titleText = (TextView) convertView2.findViewById(R.id.CouponTitle);
            viewHolder2.valueText = (TextView) convertView2.findViewById(R.id.CouponValue);
            viewHolder2.validityText = (TextView) convertView2.findViewById(R.id.CouponValidity);
            viewHolder2.imageView = (ImageView) convertView2.findViewById(R.id.coupon_image_small);
            viewHolder2.newBadge = (ImageView) convertView2.findViewById(R.id.coupon_new);
            convertView2.setTag(viewHolder2);
            viewHolder = viewHolder2;
        } else {
            viewHolder = (ViewHolder) convertView2.getTag();
        }
        String title = this.couponList.coupons.get(position).title;
        TextView titleView = viewHolder.titleText;
        titleView.setText(title);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        String discount = this.couponList.coupons.get(position).getFormattedValue();
        TextView valueView = viewHolder.valueText;
        String discountLine = discount.concat(" ").concat(parent.getContext().getResources().getString(R.string.rabat));
        valueView.setText(discountLine);
        valueView.setSingleLine();
        valueView.setEllipsize(TextUtils.TruncateAt.END);
        // A non-null headline overrides the discount line set just above.
        if (this.couponList.getHeadline(position) != null) {
            valueView.setText(this.couponList.getHeadline(position));
        }
        ImageView itemInList = (ImageView) convertView2.findViewById(R.id.item_in_shopping_list);
        // Both branches set visibility because a recycled row keeps whatever state the previous
        // coupon left on it; the new badge below is handled the same way.
        if (this.couponList.getCoupon(position).isInList()) {
            itemInList.setVisibility(View.VISIBLE);
        } else {
            itemInList.setVisibility(View.GONE);
        }
        // Unlike Coupon.getValidFrom, this shows the start date exactly as formatDate returns it,
        // after the valid_from_list label.
        viewHolder.validityText.setText(parent.getContext().getResources().getString(R.string.valid_from_list) + " " + PaymentModel.formatDate(this.couponList.coupons.get(position).validFrom));
        viewHolder.imageView.setImageDrawable(PaymentModel.getImageManager(this.context.getApplicationContext()).loadImage(2, new ImageRequest(this.couponList.coupons.get(position).shopId, viewHolder.imageView, (char) 0), false));
        if (this.couponList.coupons.get(position).isNew) {
            viewHolder.newBadge.setImageDrawable(this.context.getResources().getDrawable(R.drawable.new_coupon));
            viewHolder.newBadge.setVisibility(View.VISIBLE);
        } else {
            viewHolder.newBadge.setVisibility(View.GONE);
        }
        return convertView2;
    }
}
