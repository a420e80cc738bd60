/*
 * A RelativeLayout that inflates a layout resource into itself when constructed, using view_footer
 * by default or a resource the caller passes. The AttributeSet constructors let it be declared in
 * XML.
 */
package com.dratarel.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.dratarel.vpmpreis.R;

public class FooterView extends RelativeLayout {
	
	/**
	 * This is assigned before inflateLayout runs, because inflation reads it.
	 */
	private final int layoutResId;
	
	public FooterView(Context context) {
		this(context, R.layout.view_footer);
	}
	
	public FooterView(Context context, int layoutResId) {
		super(context);
		this.layoutResId = layoutResId;
		this.inflateLayout();
	}

	public FooterView(Context context, AttributeSet attrs) {
		this(context, attrs, R.layout.view_footer);
	}
	
	public FooterView(Context context, AttributeSet attrs, int layoutResId) {
		super(context, attrs);
		this.layoutResId = layoutResId;
		this.inflateLayout();
	}
	
	private void inflateLayout() {
		final LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, the inflated views become children of this layout.
		inflater.inflate(this.layoutResId, this, true);
	}
}
