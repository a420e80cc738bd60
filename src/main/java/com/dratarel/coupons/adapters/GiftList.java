/*
 * Holds the parsed gifts in arrival order with a selected index; VoucherPagerAdapter pages over
 * them by position.
 */
package com.dratarel.coupons.adapters;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public final class GiftList {
    ArrayList<Gift> gifts;
    int selected;

    public GiftList(int count) {
        // The count only sets the initial capacity; getCount stays 0 until add is called.
        this.gifts = new ArrayList<>(count);
    }

    public final int getCount() {
        return this.gifts.size();
    }

    public final void setSelected(int selected) {
        this.selected = selected;
    }

    public final void selectById(String id) {
        // No match leaves selected at -1, and getSelectedGift must not be called in that state.
        // When ids repeat, the first match wins.
        int index = -1;
        for (int i = 0; i < this.gifts.size(); i++) {
            if (this.gifts.get(i).id.equals(id)) {
                index = i;
                break;
            }
        }
        this.selected = index;
    }

    public final void add(SoapObject jsonObject, String key) {
        this.gifts.add(new Gift(jsonObject, key));
    }

    public final Gift getSelectedGift() {
        return this.gifts.get(this.selected);
    }

    public final Gift getGift(int index) {
        return this.gifts.get(index);
    }

    public final int getSelected() {
        return this.selected;
    }

    public final String getHeadline(int index) {
        return this.gifts.get(index).headline;
    }
}
