/*
 * Toggles one row's selection when its checkbox image is clicked. It flips isSelected on the
 * adapter's item, swaps the drawable to match, then reports the new state to the adapter's
 * listener if there is one.
 */
package com.dratarel.shopping.ui;

import android.view.View;
import android.widget.ImageView;

import com.dratarel.vpmpreis.R;

final class ReceiptItemClickListener implements View.OnClickListener {

	final ReceiptItemAdapter adapter;
	final int position;
	final ImageView checkBox;
	
	ReceiptItemClickListener(
			ReceiptItemAdapter adap,
			int pos, 
			ImageView cBox) {
		
		this.adapter = adap;
		this.position = pos;
		this.checkBox = cBox;
	}

	@Override
	public final void onClick(View v) {
				
		if (adapter.items[position].isSelected()) 
		{
			checkBox.setImageDrawable(adapter.context.getResources()
					.getDrawable(R.drawable.box_unchecked));
			adapter.items[position].setSelected(false);
		} 
		else
		{
			checkBox.setImageDrawable(adapter.context.getResources()
					.getDrawable(R.drawable.box_checked));
			adapter.items[position].setSelected(true);
		}		
		
		// With a null listener, a click changes only the item and its image.
		if (adapter.listener != null)
		{
			adapter.listener.onItemChecked(position, adapter.items[position].isSelected());
		}
	}
}
