/*
 * Click handler for one carousel page: it forwards its fixed page position and the owning
 * adapter's group index to that adapter's callback.
 */
package com.dratarel.recipies;

import android.view.View;
import android.view.View.OnClickListener;

final class CarouselItemClickListener implements OnClickListener {

    final CarouselPagerAdapter adapter;

    final int position;

    CarouselItemClickListener(CarouselPagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick(View v) {
        adapter.listener.onCarouselItemClick(position, adapter.groupIndex);
    }
}
