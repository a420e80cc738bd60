/*
 * Records which item each of a CarouselFragment's three carousels shows, writing into the
 * fragment's shared selectedPositions array at the slot given by this listener's index.
 */
package com.dratarel.recipies;

import android.support.v4.view.ViewPager;

final class CarouselPageChangeListener implements ViewPager.OnPageChangeListener {

    private int index = -1;

    final CarouselFragment fragment;

    public CarouselPageChangeListener(CarouselFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    /**
     * Pager positions run past the item count, so the position is reduced modulo that carousel's
     * item count; e.g. position 23 with 7 items stores 2. An index other than 0, 1 or 2 records
     * nothing.
     */
    public final void onPageSelected(int position) {
        if (index == 0) {
            fragment.selectedPositions[index] = position
                    % fragment.itemsLeft.length();
        } else if (index == 1) {
            fragment.selectedPositions[index] = position
                    % fragment.itemsMiddle.length();
        } else if (index == 2) {
            fragment.selectedPositions[index] = position
                    % fragment.itemsRight.length();
        }
    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public final void onPageScrollStateChanged(int state) {
    }

}
