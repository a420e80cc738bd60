package com.dratarel.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratarel.vpmpreis.R;

public class HeaderView extends LinearLayout {

	private final int layoutResId;
	
	public HeaderView(Context context) {
		this(context, R.layout.view_header_sm);
	}

	public HeaderView(Context context, int layoutResId) {
		super(context);
		this.layoutResId = layoutResId;
		this.inflateLayout();
	}

	public HeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, R.layout.view_header_sm);
	}

	public HeaderView(Context context, AttributeSet attrs, int layoutResId) {
		super(context, attrs);
		this.layoutResId = layoutResId;
		this.inflateLayout();
	}
	
	private void inflateLayout() {
		final LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(this.layoutResId, this, true);
	}

	/** 
	 * This methods allows to set a different title to the header
	 * @param resourceId
	 */
	public void setTitle(int resourceId){
		TextView text = (TextView)findViewById(R.id.header_title);
		text.setText(resourceId);
		
		setTypeFace();
	
		invalidate();
		requestLayout();
	}
	/** 
	 * This methods allows to set a different title to the header
	 * @param text
	 */
	public void setTitle(String text){
		TextView title = (TextView)findViewById(R.id.header_title);
		title.setText(text);
		
		setTypeFace();
	
		invalidate();
		requestLayout();
	}
	
	/*
	 * hook for setting the font of the header; does nothing here
	 */
	public void setTypeFace(){
	}

	public void setWatermark(String text) {
		TextView watermarkText = (TextView) findViewById(R.id.header_watermark);
		watermarkText.setText(text);
	}
}
