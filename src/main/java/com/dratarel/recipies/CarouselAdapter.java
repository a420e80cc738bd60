/*
 * Supplies a list widget with one freshly built CarouselCategory per Drawable in the array, making
 * a new view on every getView call instead of reusing convertView. The first and last entries are
 * invisible, and the entry at the selected index shows its layer hidden while all others show it;
 * callers give the selection counted without the leading invisible entry.
 */
package com.dratarel.recipies;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

public final class CarouselAdapter extends BaseAdapter {
    private Context context;

    final CarouselView carouselView;

    /**
     * Most recently built category view; getCategoryHeight reads its measured height, which is 0
     * until that view has been measured.
     */
    private CarouselCategory currentCategory = null;

    private Drawable[] resources = null;

    private int selectedIndex = -1;

    public CarouselAdapter(CarouselView carouselView, Context context,
            Drawable[] resources) {
        super();

        this.carouselView = carouselView;
        this.tag = "CarouselView";

        this.context = context;
        this.resources = resources;

        // Position 0 is built up front so getCategoryHeight has a view before any getView call;
        // this needs a non-empty resources array.
        currentCategory = this.createCategory(0);
    }

    private CarouselCategory createCategory(int position) {
        CarouselCategory category = new CarouselCategory(this.context);
        category.setResources(this.resources[position]);
        category.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (position == 0 || position == this.resources.length - 1) {
            category.setVisibility(View.INVISIBLE);
        }
        if (position == this.selectedIndex) {
            category.hideLayer();
        } else {
            category.showLayer();
        }

        return category;
    }

    public final int getCategoryHeight() {
        return currentCategory.getMeasuredHeight();
    }

    /**
     * Example: setSelectedIndex(2) stores 3, so the view at adapter position 3 gets hideLayer.
     */
    public final void setSelectedIndex(int selectedIndex) {
        // shifted by the invisible first entry
        this.selectedIndex = selectedIndex + 1;
    }

    public final int getCount() {
        return this.resources.length;
    }

    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        currentCategory = this.createCategory(position);

        return currentCategory;
    }

    private final String tag;

}
