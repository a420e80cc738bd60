/*
 * Enumerates three payment method constants: barcode, VPID and NFC.
 */
package com.dratarel.stores.locator;

public enum PaymentMethod {
	PAYMENT_METHOD_BARCODE,
	PAYMENT_METHOD_VPID,
	PAYMENT_METHOD_NFC
}
