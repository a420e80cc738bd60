/*
 * Supplies ViewPager pages for the gifts in pager.vouchers, one page per entry. Each page is a
 * store ListView whose unselectable header shows the gift at that position: its title,
 * description, value or headline, validity, shopping-list mark, consumption hint and image.
 * Building a page also replaces the pager's shared storeAdapter and updates the pager title. Pages
 * are keyed by their own view, and no adapter state is saved or restored.
 */
package com.dratarel.coupons;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratarel.coupons.adapters.Gift;
import com.dratarel.coupons.adapters.StoresInCouponAdapter;
import com.dratarel.imagecache.ui.RemoteImageView;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.vpmpreis.R;

final class VoucherPagerAdapter extends PagerAdapter {
    final VoucherPager pager;

    VoucherPagerAdapter(VoucherPager pager) {
        this.pager = pager;
    }

    @Override
    public final void destroyItem(View container, int position, Object value) {
        ((ViewPager) container).removeView((View) value);
    }

    @Override
    public final void finishUpdate(View container) {
    }

    @Override
    public final int getCount() {
        return this.pager.vouchers.getCount();
    }

    @Override
    public final int getItemPosition(Object value) {
        // Returning POSITION_NONE for every page makes the ViewPager drop and rebuild all pages
        // whenever notifyDataSetChanged is called, so changed voucher data is always rebound.
        return POSITION_NONE;
    }

    @Override
    public final Object instantiateItem(View container, int position) {
        View view = new View(this.pager);
        View contentView = this.pager.getLayoutInflater().inflate(R.layout.selected_coupon, null);
        ListView listView = (ListView) contentView.findViewById(R.id.fav_stores_list);
        view = this.pager.getLayoutInflater().inflate(R.layout.coupon_detail_top, null);
        view.setPadding(0, 0, 0, 5);
        view.setEnabled(false);
        // The header is added before setAdapter further down because older Android releases reject
        // headers once an adapter is set. Passing false keeps it unselectable. It takes list
        // position 0, so positions reported to the pager's click listener are shifted by one.
        listView.addHeaderView(view, null, false);
        PaymentModel.refreshVouchers(this.pager);
        // The counter uses the selected index, not this page's position: with selected 2 and 5
        // vouchers it reads "3/5".
        this.pager.showTitle(Integer.toString(this.pager.vouchers.getSelected() + 1) + "/" + this.pager.vouchers.getCount());
        Gift gift = this.pager.vouchers.getGift(position);
        ((TextView) view.findViewById(R.id.coupon_title)).setText(gift.getTitle());
        ((TextView) view.findViewById(R.id.coupon_long_text)).setText(gift.getLongDescription());
        String formattedValue = gift.getFormattedValue();
        TextView discountView = (TextView) view.findViewById(R.id.coupon_value);
        discountView.setText(formattedValue + " " + this.pager.getString(R.string.rabat));
        if (gift.getHeadline() != null) {
            discountView.setText(gift.getHeadline());
        }
        ImageView listIndicator = (ImageView) view.findViewById(R.id.item_in_shopping_list);
        if (gift.isInList()) {
            listIndicator.setVisibility(View.VISIBLE);
        } else {
            listIndicator.setVisibility(View.GONE);
        }
        TextView validView = (TextView) view.findViewById(R.id.coupon_validity);
        String validFrom = gift.getValidFrom();
        // The start date comes from getValidFrom, which trims it at its last '.', while the end
        // date is shown as formatDate returns it.
        validView.setText(this.pager.getString(R.string.valid_from) + " " + validFrom + " " + this.pager.getString(R.string.valid_till) + " " + gift.getValidTo());
        // Every page built overwrites the pager's storeAdapter, and the ViewPager also builds
        // neighbouring pages, so this field holds the adapter of the last page built, which need
        // not be the visible one.
        this.pager.storeAdapter = new StoresInCouponAdapter(gift.getRetailerShopIds(), this.pager);
        listView.setAdapter(this.pager.storeAdapter);
        listView.setSelection(0);
        listView.setOnItemClickListener(this.pager);
        String suffix = gift.isAlwaysConsumable() ? this.pager.getString(R.string.gs_hint_always) : this.pager.getString(R.string.gs_hint_once);
        // More than one store selects the plural forms; zero or one store selects the singular
        // forms for both the {1} ending and the {0} store word.
        String storeNumberStr = this.pager.storeAdapter.getCount() > 1 ? this.pager.getString(R.string.plural_ending) : this.pager.getString(R.string.singular_ending);
        suffix = suffix.replace("{1}", storeNumberStr);
        suffix = suffix.replace("{0}", this.pager.storeAdapter.getCount() > 1 ? this.pager.getString(R.string.plural_store) : this.pager.getString(R.string.singular_store));
        ((TextView) view.findViewById(R.id.coupon_text_always)).setText(suffix);
        RemoteImageView cardImage = (RemoteImageView) view.findViewById(R.id.big_coupon_image);
        cardImage.setEmptyDrawable(this.pager.getResources().getDrawable(R.drawable.empty_big));
        cardImage.loadPoolImageWhenLaidOut("COUPON_IMAGE", gift.getImageId(), false);
        ((ViewPager) container).addView(contentView, 0);
        return contentView;
    }

    @Override
    public final boolean isViewFromObject(View view, Object value) {
        return view == ((View) value);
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
