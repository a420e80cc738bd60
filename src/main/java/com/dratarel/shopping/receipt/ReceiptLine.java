/*
 * One receipt row: a type code and left and right texts. Codes 0–2 come from server line types,
 * while 3 and 4 mark locally built total and saved rows.
 */
package com.dratarel.shopping.receipt;

public final class  ReceiptLine 
{
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_DISCOUNT = 1;
	public static final int TYPE_SEPARATOR = 2;
	public static final int TYPE_LOCAL_SUM = 3;
	public static final int TYPE_LOCAL_SAVE = 4;

	public String leftText;
	public String rightText;
	public int type;

	public ReceiptLine(int rowType, String leftText, String rightText)
	{
		type = rowType;
		// Separators keep both texts null.
		if(type != TYPE_SEPARATOR)
		{
			this.leftText = leftText;
			this.rightText = rightText;
		}
	}
}
