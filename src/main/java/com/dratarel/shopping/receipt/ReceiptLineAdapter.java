/*
 * Lists a receipt's server lines, then a local total row and, only when the selected purchase
 * saved money, a saved row. The constructor reads getSelectedItem and receipt.lines, so the
 * selected slot must be filled and loadFromJson must have run first. getRowAt maps each position
 * to a row, and getView styles it by type.
 */
package com.dratarel.shopping.receipt;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dratarel.vpmpreis.R;

public final class  ReceiptLineAdapter extends BaseAdapter
{
	int count;
	Context context;
	ReceiptLine[] lines;
	ReceiptLine totalLine;
	ReceiptLine savedLine;

	public static final float SUM_TEXT_SCALE_SIZE = 1.8f;
	public static final float SAVE_TEXT_SCALE_SIZE = 1.2f;
	
	public ReceiptLineAdapter(Receipt receipt, Context context)
	{
		PurchaseReceipt pr = receipt.getSelectedItem();

		this.context = context;
		lines = receipt.lines;
		int item = ReceiptLine.TYPE_LOCAL_SUM;
		totalLine = new ReceiptLine(item, context.getString(R.string.totalsum), pr.getFormattedSum());
		// For example, 5 lines with a saving give 7 rows: positions 0–4 are lines, 5 is the total
		// and 6 is the saved row.
		count = 1 + lines.length;
		if(pr.hasSavedSum()) {
			count++;
			savedLine = new ReceiptLine(ReceiptLine.TYPE_LOCAL_SAVE, context.getString(R.string.saved_amount), pr.getFormattedSavedSum());
		}
	}

	private ReceiptLine getRowAt(int i)
	{
		if(i < lines.length)
			return lines[i];
		if(i == lines.length)
			return totalLine;
		// This row only exists when count includes it; without a saving, savedLine stays null and
		// count stops before this position.
		if(i == lines.length + 1)
			return savedLine;
		// Any position past those rows gets a blank separator.
		int item = ReceiptLine.TYPE_SEPARATOR;
		return new ReceiptLine(item, "", "");
	}

	@Override
	public int getCount() {return count;}

	@Override
	public Object getItem(int pos) {return getRowAt(pos);}

	@Override
	public long getItemId(int pos) {return pos;}

	@Override
	public View getView(int pos, View view, ViewGroup parent)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		// Each call inflates a fresh table, so the size scaling below starts from the layout size
		// and never compounds.
		TableLayout table = (TableLayout)inflater.inflate(R.layout.receipt_item_inlist, parent, false);		
		ReceiptLine rl = getRowAt(pos);

		if(rl.type == ReceiptLine.TYPE_SEPARATOR)
		{
			table.findViewById(R.id.receipt_table_bar_row).setVisibility(View.VISIBLE);
			table.findViewById(R.id.receipt_table_text_row).setVisibility(View.GONE);
		}
		else
		{
			table.findViewById(R.id.receipt_table_bar_row).setVisibility(View.GONE);
			table.findViewById(R.id.receipt_table_text_row).setVisibility(View.VISIBLE);

			TextView left = (TextView)table.findViewById(R.id.left_text_id);
			left.setText(rl.leftText);

			TextView right = (TextView)table.findViewById(R.id.right_text_id);
			right.setText(rl.rightText);
			
			
			// Discount and saved rows share the saved color, and their right text is kept to one
			// line.
			if(rl.type == ReceiptLine.TYPE_DISCOUNT || rl.type == ReceiptLine.TYPE_LOCAL_SAVE)
			{
				left.setTextColor(context.getResources().getColor(R.color.vp_shoppings_saved));
				right.setTextColor(context.getResources().getColor(R.color.vp_shoppings_saved));
				right.setSingleLine(true);
			}
			
			if(rl.type == ReceiptLine.TYPE_LOCAL_SAVE)
			{
				left.setTypeface(null, Typeface.BOLD);
				right.setTypeface(null, Typeface.BOLD);
				// Sizes are scaled in pixels from the left view's current size, e.g. 20px × 1.2 =
				// 24px here, and 20px × 1.8 = 36px for the total.
				float fontSize = left.getTextSize();
				left.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize * SAVE_TEXT_SCALE_SIZE);
				right.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize * SAVE_TEXT_SCALE_SIZE);
			}

			if(rl.type == ReceiptLine.TYPE_LOCAL_SUM)
			{
				float fontSize = left.getTextSize();
				left.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize * SUM_TEXT_SCALE_SIZE);
				right.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize * SUM_TEXT_SCALE_SIZE);	
				left.setTypeface(null, Typeface.BOLD);
				right.setTypeface(null, Typeface.BOLD);
			}
		}

		return table;
	}
}
