package com.dratarel.recipies;

import android.support.v4.view.ViewPager;

/**
 * Records the chosen item of one of three carousel columns in the fragment.
 */
final class CarouselPageChangeListener implements ViewPager.OnPageChangeListener {

    private int index = -1;

    final CarouselFragment fragment;

    public CarouselPageChangeListener(CarouselFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    public final void onPageSelected(int arg0) {
        // Index 0, 1 and 2 pick the left, middle and right item lists; any other index records
        // nothing.
        if (index == 0) {
            // The page position is wrapped into the list length; for example, 5 items and position
            // 12 give 2.
            fragment.selectedPositions[index] = arg0
                    % fragment.itemsLeft.length();
        } else if (index == 1) {
            fragment.selectedPositions[index] = arg0
                    % fragment.itemsMiddle.length();
        } else if (index == 2) {
            fragment.selectedPositions[index] = arg0
                    % fragment.itemsRight.length();
        }
    }

    public final void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    public final void onPageScrollStateChanged(int arg0) {
    }

}
