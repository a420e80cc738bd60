/*
 * Runnable passed to the success dialog; when run, it closes the fragment's host activity.
 */
package com.dratarel.shopping.ui;

final class FinishActivityRunnable implements Runnable {

	final ReceiptItemsFragment fragment;
	
	FinishActivityRunnable(final ReceiptItemsFragment fragm) {
		this.fragment = fragm;
	}
	
	@Override
	public final void run() {
	
		fragment.getActivity().finish();
	}
}
