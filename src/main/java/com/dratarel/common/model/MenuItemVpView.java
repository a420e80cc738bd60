package com.dratarel.common.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

/**
 * Layout for a simple list item in two line mode
 */
public class MenuItemVpView extends RelativeLayout {
	public MenuItemVpView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The platform two_line_list_item layout is inflated and attached to this view.
		LayoutInflater.from(context).inflate(android.R.layout.two_line_list_item, this, true);
	}
}
