/*
 * Pager adapter whose fixed run of pages cycles through a TypedArray of drawables, so a short
 * image list can be swiped through many times. Each page is a freshly inflated carousel_item whose
 * image click reports the raw page position and this adapter's group index to the shared
 * CarouselItemCallback.
 */
package com.dratarel.recipies;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.dratarel.vpmpreis.R;

public final class CarouselPagerAdapter extends PagerAdapter {

    /**
     * Page count no matter how many drawables exist; with 5 drawables the images repeat 20 times.
     */
    private static final int PAGER_LENGTH = 100;

    private TypedArray drawables = null;

    private Context context = null;

    CarouselItemCallback listener = null;

    int groupIndex = -1;

    public CarouselPagerAdapter(Context context, TypedArray drawables,
            CarouselItemCallback listener, int index) {
        super();

        this.drawables = drawables;
        this.context = context;
        this.listener = listener;
        this.groupIndex = index;
    }

    public final void destroyItem(View container, int position, Object object) {
        ViewPager pager = (ViewPager) container;
        View view = (View) object;
        pager.removeView(view);
    }

    public final int getCount() {
        return PAGER_LENGTH;
    }

    public final Object instantiateItem(View container, int position) {
        final int pos = position;

        View view = LayoutInflater.from(context).inflate(R.layout.carousel_item,
                null, false);
        ImageView itemView = (ImageView) view.findViewById(R.id.carousel_item);
        // Modulo wraps the page into the drawable range: page 12 with 5 drawables shows drawable
        // 2.
        itemView.setImageDrawable(drawables.getDrawable(pos % drawables.length()));
        itemView.setOnClickListener(new CarouselItemClickListener(this, pos));

        ((ViewPager) container).addView(view, 0);

        return view;
    }

    /**
     * instantiateItem returns the inflated view itself, so identity is the match test.
     */
    public final boolean isViewFromObject(View view, Object object) {
        return view == (View) object;
    }

}
