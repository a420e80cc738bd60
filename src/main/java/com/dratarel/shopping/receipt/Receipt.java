/*
 * Holds one receipt read from a SOAP result: header, footer, an optional cancel transaction id,
 * the printed lines, and an array of purchases with a selected index. The constructor fixes how
 * many purchase slots exist, and setItem or setItemFromJson fill them. loadFromJson builds the
 * lines, which getRetailerOptions and ReceiptLineAdapter read, so it has to run before either of
 * them.
 */
package com.dratarel.shopping.receipt;

import com.dratarel.common.VPApp;
import com.dratarel.vpmpreis.R;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public final class  Receipt
{
	/**
	 * Cancel transaction id of the receipt, empty if there is none
	 */
	String cancelTransactionId = "";

	/**
	 * Index of the selected purchase
	 */
	int selectedIndex;

	/**
	 * Header text of the receipt
	 */
	String header;

	/**
	 * Footer text of the receipt
	 */
	String footer;

	/**
	 * This is where all the elements of the receipt are put
	 */
	ReceiptLine[] lines;

	/**
	 * Array of purchase items which correspond to payments, if there are several payments they ocupy this array
	 */
	PurchaseReceipt[] items;


	/**
	 * Slots stay null until filled, so getSelectedItem on an unfilled slot returns null.
	 */
	public Receipt(int size)
	{
		items = new PurchaseReceipt[size];
	}
	
	public String getHeader()
	{
		return header;
	}

	public void loadFromJson(SoapObject result)
	{
		try
		{
			// A failed read becomes the empty string, which hasCancelTransaction reads as "no
			// cancel transaction".
			cancelTransactionId = result.getProperty("receiptCancelTransactionId").toString();
		}
		catch(Exception e)
		{
			cancelTransactionId = "";
		}
		
		// The header read has no catch, so an error here leaves lines unset.
		header = result.getProperty("header").toString();
		
		try
		{
			footer = result.getProperty("footer").toString();
		}
		catch(Exception e)
		{
			footer = "";
		}

		// Each child of lineItems becomes one ReceiptLine, kept in the same order.
		SoapObject ji = (SoapObject)result.getProperty("lineItems");
		int size = ji.getPropertyCount();
		lines = new ReceiptLine[size];
		for(int i = 0; i < size; i++)
		{
			String leftText = "";
			String rightText = "";
			SoapObject jrItem = (SoapObject)ji.getProperty(i);

			// A missing side keeps its "" default instead of failing the whole line.
			try
			{
				leftText = jrItem.getProperty("leftSide").toString();
			}
			catch(Exception e)
			{}

			try
			{
				rightText = jrItem.getProperty("rightSide").toString();
			}
			catch(Exception e)
			{}


			String type = jrItem.getProperty("lineType").toString();
			// Any type other than NORMAL or DISCOUNT becomes a separator, and ReceiptLine then
			// drops its texts.
			int rowTypeInt = ReceiptLine.TYPE_SEPARATOR;
			if(type.equals("NORMAL")) rowTypeInt = ReceiptLine.TYPE_NORMAL;
			else if(type.equals("DISCOUNT")) rowTypeInt = ReceiptLine.TYPE_DISCOUNT;

			lines[i] = new ReceiptLine(rowTypeInt, leftText, rightText);
		}
	}

	public PurchaseReceipt getItem(int i)
	{
		return items[i];
	}

	public String getFooter()
	{
		return footer;
	}

	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex)
	{
		this.selectedIndex = selectedIndex;
	}

	public void setItem(int index, PurchaseReceipt item)
	{
		items[index] = item;
	}

	public void setItemFromJson(
			int index,
			SoapObject item)
	{
		items[index] = new PurchaseReceipt(item);
	}	

	/**
	 * Copies every other entry in order, so an index outside the array leaves the length
	 * unchanged.
	 */
	public void removeItem(int index)
	{
		ArrayList<PurchaseReceipt> l = new ArrayList<PurchaseReceipt>();
		for(int i = 0; i < items.length; i++) if(i != index) l.add(items[i]);
		
		items = l.toArray(new PurchaseReceipt[l.size()]);
	}

	public PurchaseReceipt[] getItems()
	{
		return items;
	}

	public PurchaseReceipt getSelectedItem()
	{
		return items[selectedIndex];
	}

	public boolean hasCancelTransaction()
	{
		return cancelTransactionId.length() > 0;
	}

	public String getCancelTransactionId()
	{
		return cancelTransactionId;
	}

	public int getItemCount()
	{
		return items.length;
	}

	/**
	 * Collects distinct retailer names from NORMAL lines whose right text parses as a non-negative
	 * number. The euro symbol is stripped and commas become dots, e.g. "3,49 €" becomes "3.49 "
	 * and parses as 3.49, with the trailing space trimmed. "1.234,50" becomes "1.234.50", fails to
	 * parse and is skipped.
	 */
	public RetailerOption[] getRetailerOptions()
	{
		ArrayList<RetailerOption> options = new ArrayList<RetailerOption>();
		for(ReceiptLine rl : lines)
		{
			//Only normal lines with a valid, non-negative price are listed
			if(rl.type == ReceiptLine.TYPE_NORMAL)
			{
				String priceText = rl.rightText;
				String currencySymbol = VPApp.getAppContext().getString(R.string.euro_symbol);
				if(priceText.contains(currencySymbol))
				{
					priceText = priceText.replace(currencySymbol, "");
				}
				
				priceText = priceText.replace(",", ".");
				// -1 marks "unparsed", so the check below drops the line.
				double price = -1;
				try
				{
					price = Double.parseDouble(priceText);
				}
				catch(NumberFormatException nfe)
				{
				}
				
				if(price < 0 || priceText.length() == 0)
				{
					continue;
				}
			
				// A linear search by name keeps only the first line per retailer and preserves
				// first-seen order.
				boolean found = false;
				for(RetailerOption rt : options)
				{
					if(rt.getName().equals(rl.leftText))
					{
						found = true;
					}
				}
			
				if(!found)
				{
					options.add(new RetailerOption(rl.leftText));
				}
			}
		}
		
		return options.toArray(new RetailerOption[options.size()]);
	}
}
