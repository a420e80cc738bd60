/*
 * Backs the receipt-items list with an array of RetailerOption, one row per element, each showing
 * the option's name and a checkbox image. The selection state is kept in the RetailerOption
 * objects themselves. Each row's image gets a ReceiptItemClickListener, which reads the
 * package-private items, context and listener fields to toggle it.
 */
package com.dratarel.shopping.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratarel.shopping.receipt.RetailerOption;
import com.dratarel.vpmpreis.R;

public final class ReceiptItemAdapter extends BaseAdapter {
		
		RetailerOption[] items = null;
		OnItemCheckedListener listener = null; 
		Context context = null;
		
		
		public ReceiptItemAdapter(Context context, RetailerOption[] items, 
									OnItemCheckedListener listener) {
			this.items = items;
			this.listener = listener;
			this.context = context;
		}

		
		@Override
		public final int getCount() {		
			return items.length;
		}

		@Override
		public final Object getItem(int position) {
			return items[position];
		}

		@Override
		public final long getItemId(int position) {
			// Ids are array indices, so they follow the order of the items array.
			return position;
		}

		@Override
		public final View getView(
			final int position, View convertView, ViewGroup parent) {
						
			// A new row is inflated on every call, so each row's listener and image are bound to
			// the position passed in this call.
			View row = LayoutInflater.from(context).inflate(R.layout.receipt_to_list_item, parent, false);
			
			TextView nameView = (TextView)row.findViewById(R.id.receipt_to_list_item_value);
			ImageView checkBox = (ImageView)row.findViewById(R.id.receipt_to_list_item_selected);
						
			checkBox.setOnClickListener(
					new ReceiptItemClickListener(
							this,
							position, 
							checkBox));
			
			nameView.setText(items[position].getName());
			
			if (items[position].isSelected())
				checkBox.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.box_checked));
			else
				checkBox.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.box_unchecked));			
			
			return row;
		}
	}
