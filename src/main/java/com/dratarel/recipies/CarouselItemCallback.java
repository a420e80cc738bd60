/*
 * Receives a clicked carousel page position together with the index of its carousel group.
 */
package com.dratarel.recipies;

public interface CarouselItemCallback {
    public void onCarouselItemClick(int pos, int drawableIndex);
}
