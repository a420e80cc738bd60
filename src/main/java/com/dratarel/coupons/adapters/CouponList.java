/*
 * Holds the parsed coupons in arrival order, plus a selected index that getSelectedCoupon reads.
 */
package com.dratarel.coupons.adapters;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public final class CouponList {
    ArrayList<Coupon> coupons;
    int selected;

    public CouponList() {
        this.coupons = new ArrayList<>();
    }

    /**
     * Clearing the list leaves the old selected index unchanged.
     */
    public final void clear() {
        this.coupons.clear();
    }

    public final void setSelected(int index) {
        this.selected = index;
    }

    public final void selectById(String id) {
        // The index starts at -1, so an id with no match leaves selected at -1, and
        // getSelectedCoupon must not be called in that state. When ids repeat, the first match
        // wins.
        int index = -1;
        for (int i = 0; i < this.coupons.size(); i++) {
            if (this.coupons.get(i).id.equals(id)) {
                index = i;
                break;
            }
        }
        this.selected = index;
    }

    public final void add(SoapObject jsonObject, String key) {
        this.coupons.add(new Coupon(jsonObject, key));
    }

    public final int getCount() {
        return this.coupons.size();
    }

    public final Coupon getCoupon(int index) {
        return this.coupons.get(index);
    }

    public final Coupon getSelectedCoupon() {
        return this.coupons.get(this.selected);
    }

    public final String getHeadline(int index) {
        return this.coupons.get(index).headline;
    }

    public final int getSelected() {
        return this.selected;
    }
}
