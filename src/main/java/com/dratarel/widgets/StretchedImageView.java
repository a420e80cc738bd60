/*
 * ImageView that fills the width it is offered and takes its height from its drawable's aspect
 * ratio.
 */
package com.dratarel.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dratarel.imagecache.ImageManager;

public class StretchedImageView extends ImageView
{
	public StretchedImageView(Context context)
	{
		super(context);
	}

	public StretchedImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public StretchedImageView(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	protected @Override void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Drawable drawable=getDrawable();
		
		// A hidden view, a missing or sizeless drawable, or ImageManager.noFile keeps the standard
		// ImageView measurement.
		if (drawable != null && getVisibility()==View.VISIBLE)
		{
			int height=drawable.getIntrinsicHeight();
			int width=drawable.getIntrinsicWidth();
	        if(height>0 && width>0 && drawable!=ImageManager.noFile)
	        {
				int viewWidth=MeasureSpec.getSize(widthMeasureSpec);
		        // Example: a 200x100 drawable in a 600-pixel-wide spec gives 100*600/200 = 300
		        // pixels of height. Working in double avoids integer rounding before the division.
		        int viewHeight=(int)((double)height*viewWidth/width);
		        setMeasuredDimension(viewWidth, viewHeight);
	        }
		}
	}
}
