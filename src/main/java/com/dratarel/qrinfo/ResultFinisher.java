/*
 * Runnable that hands its stored result string to the EAN8Actvt shopping list and then finishes
 * the activity, in that order.
 */
package com.dratarel.qrinfo;

final class ResultFinisher implements Runnable {

	final EAN8Actvt activity;
	final String result;

	ResultFinisher(EAN8Actvt a, String s) {
		activity = a;
		result = s;
	}

	@Override
	public final void run() {
		activity.addToShoppingList(result);
		activity.finish();
	}
}
