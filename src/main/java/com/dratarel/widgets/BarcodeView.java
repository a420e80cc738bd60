/*
 * ImageView that renders an EAN-13 barcode by handing both drawing and sizing to Ean13Barcode.
 * Callers store the code string, the bar height and a bitmap through the setters. onMeasure takes
 * the width and total height from Ean13Barcode using barWidth and the bitmap. onDraw passes all
 * stored values to drawEan13.
 */
package com.dratarel.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dratarel.payment.Ean13Barcode;

public class BarcodeView extends ImageView
{
	public int height;
	String ean;
	Bitmap bitmap;
	/**
	 * Width per bar, fixed at 2, used both when measuring and when drawing so the two agree.
	 */
	int barWidth=2;
	
	public BarcodeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setBackgroundColor(Color.WHITE);
	}
	public BarcodeView(Context context, AttributeSet attrs, int nDefStyle)
	{
		super(context, attrs, nDefStyle);
		setBackgroundColor(Color.WHITE);
	}
	public BarcodeView(Context context)
	{
		super(context);
		setBackgroundColor(Color.WHITE);
	}
	
	public @Override void onDraw(Canvas canvas)
	{
		Paint paint=new Paint();
		paint.setColor(Color.BLACK);
		Ean13Barcode.drawEan13(ean, barWidth, canvas, bitmap, height);
	}
	
	public @Override void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The parent's measure specs are not consulted. The view always asks for the barcode's own
		// computed size.
		setMeasuredDimension(Ean13Barcode.getWidth(barWidth), Ean13Barcode.getTotalHeight(barWidth, bitmap));
	}
	
	/**
	 * The setters only store values and request no redraw or relayout, so they take effect on the
	 * next measure or draw.
	 */
	public void setHeight(int height)
	{
		this.height=height;
	}
	
	public void setEan(String ean)
	{
		this.ean=ean;
	}
	
	public void setBitmap(Bitmap bitmap)
	{
		this.bitmap=bitmap;
	}
}
