/*
 * A RelativeLayout that inflates view_carousel_cat into itself, shows a given drawable and lays an
 * overlay image over it that can be shown or hidden. setResources must run before showLayer or
 * hideLayer, because it is where both image views are looked up.
 */
package com.dratarel.recipies;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dratarel.vpmpreis.R;

public class CarouselCategory extends RelativeLayout implements View.OnClickListener {
	@SuppressWarnings("unused")
	private static final String LOG_TAG = "CarouselCategory";

	private int layoutId = -1;
	@SuppressWarnings("unused")
	private Context context = null;

	ImageView layerView = null;
	ImageView imageView = null;


	public CarouselCategory(final Context context) {
		super(context);
		layoutId = R.layout.view_carousel_cat;
		this.context = context;

		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// With attachToRoot true, the inflated views become children of this layout.
		inflater.inflate(layoutId, this, true);
	}


	public final void showLayer() {
		layerView.setVisibility(View.VISIBLE);
	}


	public final void hideLayer() {
		// INVISIBLE keeps the layer's space in the layout, so the item's size does not change when
		// it is hidden.
		layerView.setVisibility(View.INVISIBLE);
	}


	@Override
	public void onClick(final View view) {
	}


	/**
	 * Looks the views up again on each call and leaves the layer visible.
	 */
	public void setResources(final Drawable drawable) {
		imageView = (ImageView) this.findViewById(R.id.carousel_cat_image);
		layerView = (ImageView) this.findViewById(R.id.carousel_cat_layer);

		imageView.setImageDrawable(drawable);
		layerView.setImageResource(R.drawable.layer);
		layerView.setVisibility(View.VISIBLE);
	}

}
