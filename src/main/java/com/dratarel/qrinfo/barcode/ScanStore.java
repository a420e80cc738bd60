package com.dratarel.qrinfo.barcode;

import android.graphics.Bitmap;
import android.os.Handler;

import com.dratarel.common.VPApp;
import com.dratarel.common.model.ModelListener;
import com.dratarel.vpmpreis.R;

import java.util.ArrayList;

/**
 * Stores retrievable information regarding the results of a QR or EAN bar-code
 * scan.
 * 
 * 
 */
public final class ScanStore implements ModelListener {

	/**
	 * Read once during class initialization, so the app context must be available before ScanStore
	 * is first used.
	 */
	private static final String[] SUPPORTED_FORMATS = VPApp.getAppContext()
			.getResources().getStringArray(R.array.supported_scan_formats);
	/**
	 * Static reference to an instance of the model.
	 */
	private static EanRecord scanned_ean = null;
	private static EanRecord previous_ean = null;
	public static final String FOR_BARCODE_IDENTIFICATION = "barcode_identify";
	/*
	 * 1D formats cited here
	 * 
	 * PRODUCT CODES
	 */
	private static final String UPC_A = "UPC_A";
	private static final String UPC_B = "UPC_B";
	private static final String EAN_13 = "EAN_13";
	private static final String EAN_8 = "EAN_8";
	/*
	 * 2D formats cited here
	 */
	public static final String QR_CODE = "QR_CODE";
	/**
	 * The last generated code images.
	 */
	private static Bitmap qrBitmap = null;
	private static Bitmap barcodeBitmap = null;
	/**
	 * The bar-code format of the last scan.
	 */
	private static String scan_format = "";
	private static Handler handler = null;
	/**
	 * Offer and store ids of a scanned offer QR code.
	 */
	public static String qrCodeOfferId = null;
	public static String qrCodeOfferStoreId = null;
	/**
	 * Encoding type of the currently accessed content.
	 */
	private static String qrCodeType = null;
	/**
	 * The unparsed content of the last scanned code.
	 */
	private static String qrCodeContent = null;
	/**
	 * The list of proposals extracted from scanned content.
	 */
	private static ArrayList qrProposals = null;
	private static boolean isListScanning = true;
	/**
	 * The VCard content.
	 */
	private static String vCardContents = null;

	/**
	 * @param b
	 *            the qrBitmap to set
	 */
	public static void setQrBitmap(Bitmap b) {
		qrBitmap = b;
	}

	/**
	 * @param h
	 *            the handler to set
	 */
	public static void setHandler(Handler h) {
		handler = h;
	}

	/**
	 * @param ean
	 *            the string to set
	 */
	public static void setScannedEan(String ean) {
		// Each call replaces the whole record, which drops any extra set on the earlier one.
		scanned_ean = new EanRecord();
		scanned_ean.setValue(ean);
	}

	/**
	 * @param s
	 *            the list to set
	 */
	public static void setQrProposals(ArrayList s) {
		qrProposals = s;
	}

	/**
	 * Currently does nothing.
	 */
	public static void clear() {
	}

	/**
	 * @param b
	 *            the barcodeBitmap to set
	 */
	public static void setBarcodeBitmap(Bitmap b) {
		barcodeBitmap = b;
	}

	/**
	 * @param ean
	 *            the string to set
	 */
	public static void setPreviousEan(String ean) {
		previous_ean = new EanRecord();
		previous_ean.setValue(ean);
	}

	/**
	 * @return the {@link #scanned_ean}
	 */
	public static String getScannedEan() {
		// Returns an empty string rather than null when no EAN has been set yet.
		return (scanned_ean != null ? scanned_ean.getValue() : "");
	}

	/**
	 * @param e
	 *            the extra to set
	 */
	public static void setScannedExtra(String e) {
		// Precondition: setScannedEan has run, since the extra is written onto the existing
		// record.
		scanned_ean.setExtra(e);
	}

	/**
	 * @return the extra of the {@link #scanned_ean}, e.g. the user's name proposal
	 */
	public static String getScannedExtra() {
		return (scanned_ean != null ? scanned_ean.getExtra() : "");
	}

	/**
	 * @return the {@link #previous_ean}
	 */
	public static String getPreviousEan() {
		// Returns an empty string rather than null when no previous EAN has been set.
		return (previous_ean != null ? previous_ean.getValue() : "");
	}

	/**
	 * @param format
	 *            the format to set
	 */
	public static void setScanFormat(String format) {
		scan_format = format;
	}

	/**
	 * @return the first available proposal from Lists
	 */
	public static String getFirstProposal() {
		// Empty string when there are no proposals; the first element is cast to String.
		if (qrProposals != null && qrProposals.size() > 0) {
			return ((String) qrProposals.get(0));
		}
		return "";
	}

	/**
	 * @param content
	 *            the qrCodeContent to set
	 */
	public static void setQrCodeContent(String content) {
		qrCodeContent = content;
	}

	/**
	 * @return the {@link #scan_format}
	 */
	public static String getScanFormat() {
		return scan_format;
	}

	/**
	 * @param type
	 *            the qrCodeType to set
	 */
	public static void setQrCodeType(String type) {
		qrCodeType = type;
	}

	/**
	 * @return the {@link #handler}
	 */
	public static Handler getHandler() {
		return handler;
	}

	/**
	 * @param v
	 *            the vCardContents to set
	 */
	public static void setVCardContents(String v) {
		vCardContents = v;
	}

	/**
	 * @return the {@link #qrCodeContent}
	 */
	public static String getQrCodeContent() {
		return qrCodeContent;
	}

	/**
	 * Exact, case-sensitive match against the configured format names; null never matches, because
	 * equals(null) is false.
	 */
	public static boolean isSupportedFormat(String format) {
		boolean supported = false;
		for (String f : SUPPORTED_FORMATS) {
			if (f.equals(format)) {
				supported = true;
				break;
			}
		}
		return supported;
	}

	/**
	 * @return the {@link #qrCodeType}
	 */
	public static String getQrCodeType() {
		return qrCodeType;
	}

	/**
	 * @return the {@link #qrBitmap}
	 */
	public static Bitmap getQrBitmap() {
		return qrBitmap;
	}

	/**
	 * @return the barcodeBitmap
	 */
	public static Bitmap getBarcodeBitmap() {
		return barcodeBitmap;
	}

	/**
	 * @return the list {@link #qrProposals}
	 */
	public static ArrayList getQrProposals() {
		// Created lazily so callers never get null; every call returns the same instance, and
		// callers can modify it.
		if (qrProposals == null) {
			qrProposals = new ArrayList();
		}
		return qrProposals;
	}

	/**
	 * @return the {@link #vCardContents}
	 */
	public static String getVCardContents() {
		return vCardContents;
	}

	/**
	 * A model reset leaves all static scan state untouched.
	 */
	@Override
	public final void reset() {
	}
}
