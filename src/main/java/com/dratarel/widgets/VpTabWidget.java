/*
 * Horizontal tab bar built from a layout that contains a tab_container LinearLayout. addTab
 * appends equal-width buttons whose view ids are the tab ids. A click gives the previous button
 * its normal background again, tells the listener the id and marks the clicked button selected.
 * setSelection picks a tab from code by calling performClick, so the listener fires then too.
 */
package com.dratarel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dratarel.vpmpreis.R;

public class VpTabWidget extends LinearLayout implements View.OnClickListener
{
	private Context context = null;
	private int layoutId = -1;
	private TabSelectedListener listener = null;
	
	private LinearLayout container = null;
	private Button selectedButton = null;
	
	public final void addTab(String label, int id)
	{
		Button button = new Button(context);
		
		// Zero width with weight 1 makes every tab share the container width equally.
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		button.setGravity(Gravity.CENTER);
		button.setLayoutParams(buttonParams);
		button.setTextAppearance(context, R.style.vpTheme_View_Text_Bold);
		button.setBackgroundResource(R.drawable.tab_indicator_holo);
		button.setText(label);
		// This id is what the listener receives and what setSelection looks up, so each tab needs
		// its own id.
		button.setId(id);
		button.setOnClickListener(this);
		
		container.addView(button);
	}
	
	@Override
	public void onClick(View v)
	{
		// deselect the old button
		if (selectedButton != null)
		{
			selectedButton.setBackgroundResource(R.drawable.tab_indicator_holo);
		}
		
		// notify the listener
		listener.onTabSelected(v.getId());
		
		// select the new button
		Button button = (Button) v;
		button.setBackgroundResource(R.drawable.tab_indicator_holo_selected);
		selectedButton = button;
	}
	public void setSelection(int id)
	{
		// The lookup is by view id within the container. An id never passed to addTab finds no
		// button.
		Button selectedButton = (Button) container.findViewById(id);
		selectedButton.performClick();
	}
	public void setTabSelectedListener(TabSelectedListener listener)
	{
		this.listener = listener;
	}
	/**
	 * Inflates layoutId into this view and finds the container that addTab fills. Every
	 * constructor calls it.
	 */
	private void initView()
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    inflater.inflate(layoutId, this, true);
	    container = (LinearLayout) findViewById(R.id.tab_container);
	}
	
	public VpTabWidget(Context context)
	{
		// Delegates with the default tabwidget layout. That constructor has already stored the
		// context.
		this(context, R.layout.tabwidget);
		this.context = context;
	}
	public VpTabWidget(Context context, int layoutId)
	{
		super(context);
		this.context = context;
		this.layoutId = layoutId;
		initView();
	}
	public VpTabWidget(Context context, AttributeSet attrs)
	{
		// Delegates with the default tabwidget layout when the widget is created from XML
		// attributes.
		this(context, attrs, R.layout.tabwidget);
		this.context = context;
	}
	public VpTabWidget(Context context, AttributeSet attrs, int layoutId)
	{
		super(context, attrs);
		this.layoutId = layoutId;
		this.context = context;
		initView();
	}
}
