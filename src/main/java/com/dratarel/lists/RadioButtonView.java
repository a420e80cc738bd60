/*
 * Row view with a title, a text and a radio button, inflated from view_radio_button, meant to sit
 * directly inside a RadioGroup. A click on the button walks the sibling rows of this type,
 * checking only this one, and every check change is mirrored into the button's pressed look
 * through setPressed.
 */
package com.dratarel.lists;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratarel.vpmpreis.R;

public class RadioButtonView extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private TextView titleView;
	private TextView textView;
	private RadioButton button;

	public RadioButtonView(Context context) {
		super(context);
		initViews();
	}

	public RadioButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_radio_button, this, true);

		titleView = (TextView) findViewById(R.id.rbv_title);
		textView = (TextView) findViewById(R.id.rbv_text);
		button = (RadioButton) findViewById(R.id.rbv_button);

		button.setOnCheckedChangeListener(this);
		button.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		setPressed(isChecked);
	}

	@Override
	public void onClick(View v) {
		// The parent must be a RadioGroup, or this cast throws. The inner buttons share one id, so
		// each row's button is set here: only the clicked row stays checked.
		RadioGroup group = (RadioGroup) getParent();
		for (int i = 0; i < group.getChildCount(); i++) {
			View row = group.getChildAt(i);
			if (row instanceof RadioButtonView) ((RadioButtonView) row).button.setChecked(row == this);
		}
	}

	@Override
	public void setPressed(boolean pressed) {
		button.setPressed(pressed);
	}

	public void setText(int resid) {
		textView.setText(resid);
	}

	public void setTitle(int resid) {
		titleView.setText(resid);
	}

}
