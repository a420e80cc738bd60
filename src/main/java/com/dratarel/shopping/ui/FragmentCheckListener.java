/*
 * Copies each checkbox toggle into the fragment's receipts array, which is the same array the
 * fragment gives its adapter.
 */
package com.dratarel.shopping.ui;

final class FragmentCheckListener implements OnItemCheckedListener {

	final ReceiptItemsFragment fragment;
	
	FragmentCheckListener(final ReceiptItemsFragment fragm) {
		this.fragment = fragm;
	}
	
	@Override
	public final void onItemChecked(int position, boolean isChecked) {
		
		fragment.receipts[position].setSelected(isChecked);
	}
}
