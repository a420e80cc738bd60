/*
 * Renders barcode and QR images from one content string with ZXing and reports the outcome through
 * an Android Handler. Each make method sets the width and height fields and encodes the content
 * into a BitMatrix with a UTF-8 character set hint. It then copies the matrix into an ARGB_8888
 * bitmap and sends message code 44 for bars or 41 for QR on success, and 45 or 42 on failure. The
 * EAN methods and makeQrBitmap store the bitmap in ScanStore before sending;
 * makeQrBitmapWithMessage attaches it to the message instead.
 */
package com.dratarel.qrinfo.barcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * Generator of bar-code(s) image(s) of multiple bar-code formats.
 * 
 * 
 */
public final class CodeBitmapBuilder {

	/**
	 * Text encoded by every make method; the EAN methods also split it into the digit groups
	 * printed under the bars.
	 */
	private String content = null;
	/**
	 * Receives every success and failure message, so it must be non-null before any make method
	 * runs.
	 */
	private Handler handler = null;
	/**
	 * Pixel size, set at the start of each make method and used both for encoding and for the
	 * pixel buffer.
	 */
	private int height = 0;
	private int width = 0;

	/**
	 * @param handler
	 *            the handler with which surrounding activities are to be
	 *            updated by this builder
	 * @param content
	 *            the content to be encoded into bar-codes
	 */
	public CodeBitmapBuilder(Handler handler, String content) {
		this.handler = handler;
		this.content = content;
	}

	/**
	 * Communicates the status of the building process to the caller payload.
	 * 
	 * @param r
	 *            the what code to send to the handler
	 */
	private void sendResult(int r) {
		// Failure messages carry only the what code, with no object attached.
		Message m = new Message();
		m.what = r;
		handler.sendMessage(m);
	}

	/**
	 * Creates an EAN-8 barcode image as a Bitmap object.
	 */
	public final void makeEan8Bitmap() {
		// 500x350 canvas; rows 300 to 349 are later partly cleared to make room for the printed
		// digits.
		width = 500;
		height = 350;
		Writer r = new MultiFormatWriter();
		BitMatrix bm = null;
		try {
			// Encoding failures raised as WriterException are reported as code 45 and nothing is
			// stored in ScanStore.
			Hashtable hints = new Hashtable(2);
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			bm = r.encode(content, BarcodeFormat.EAN_8, width,
					height, hints);
		} catch (WriterException e) {
			sendResult(45);
			return;
		}
		// Row-major ARGB buffer. For example, pixel (3, 2) goes to index 2*500+3 = 1003.
		int[] p = new int[width * height];
		// Each matrix cell becomes one opaque black or white pixel.
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				p[offset + x] = bm.get(x, y) ? Color.BLACK
						: Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(p, 0, width, 0, 0, width, height);
		// Whites out rows 300 to 349 for x 78..239 and x 261..429, cutting the bars above the two
		// digit groups; bars outside these strips keep full height.
		for (int x = 0; x < width; x++) {
			for (int y = 300; y < height; y++)
				if (x > 77 && x < 240 || x > 260 && x < 430)
					bitmap.setPixel(x, y, Color.WHITE);
		}
		// Splits the eight characters 4+4, e.g. "96385074" gives "9638" and "5074"; content
		// shorter than 8 characters throws StringIndexOutOfBoundsException here.
		String firstpart = content.substring(0, 4);
		String secondpart = content.substring(4, 8);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTypeface(Typeface.MONOSPACE);
		paint.setTextSize(55);
		// The text baseline is y=350, the bottom edge, so the 55-pixel digits rise from the bottom
		// into the cleared rows.
		canvas.drawText(firstpart, 85, 350, paint);
		canvas.drawText(secondpart, 285, 350, paint);
		if (bitmap != null) {
			Message m = new Message();
			// Code 44 is sent only after the bitmap is stored, so the handler can read it through
			// ScanStore.getBarcodeBitmap.
			m.what = 44;
			ScanStore.setBarcodeBitmap(bitmap);
			handler.sendMessage(m);
		} else {
			sendResult(45);
		}
	}

	/**
	 * Creates an EAN-13 barcode image as a Bitmap object.
	 */
	public final void makeEan13Bitmap() {
		// 600x350 canvas for EAN-13, with rows 300 to 349 again used for the text.
		width = 600;
		height = 350;
		Writer r = new MultiFormatWriter();
		BitMatrix bm = null;
		try {
			Hashtable hints = new Hashtable(2);
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			bm = r.encode(content, BarcodeFormat.EAN_13,
					width, height, hints);
		} catch (WriterException e) {
			sendResult(45);
			return;
		}
		// Same row-major copy as the EAN-8 method, here with 600-pixel rows.
		int[] p = new int[width * height];
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				p[offset + x] = bm.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(p, 0, width, 0, 0, width, height);
		// Whites out rows 300 to 349 for x 81..289 and x 311..519, beneath the two six-digit
		// groups.
		for (int x = 0; x < width; x++) {
			for (int y = 300; y < height; y++)
				if (x > 80 && x < 290 || x > 310 && x < 520)
					bitmap.setPixel(x, y, Color.WHITE);
		}
		// Splits 1+6+rest, e.g. "4006381333931" gives "4", "006381" and "333931"; the lone first
		// digit is drawn at x=27, left of the first cleared strip, and content shorter than 7
		// characters throws here.
		String firstpart = content.substring(0, 1);
		String secondpart = content.substring(1, 7);
		String thirdpart = content.substring(7);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTypeface(Typeface.MONOSPACE);
		paint.setTextSize(55);
		canvas.drawText(firstpart, 27, 350, paint);
		canvas.drawText(secondpart, 90, 350, paint);
		canvas.drawText(thirdpart, 320, 350, paint);
		if (bitmap != null) {
			Message m = new Message();
			// Same success path as EAN-8: code 44 is sent after ScanStore holds the bitmap.
			m.what = 44;
			ScanStore.setBarcodeBitmap(bitmap);
			handler.sendMessage(m);
		} else {
			sendResult(45);
		}
	}

	/**
	 * Creates a QR-code image as a Bitmap object.
	 */
	public final void makeQrBitmap() {
		// Square 500x500; the copy loop below uses the literal 500 rather than these fields, so
		// the two must stay equal.
		width = 500;
		height = 500;
		Writer r = new MultiFormatWriter();
		BitMatrix bm = null;
		try {
			Hashtable hints = new Hashtable(2);
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			bm = r.encode(content, BarcodeFormat.QR_CODE,
					width, height, hints);
		} catch (WriterException e) {
			// QR failures use code 42, distinct from the 45 of the EAN methods.
			sendResult(42);
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
		// Writes pixels one at a time with setPixel instead of filling a buffer and calling
		// setPixels as the EAN methods do.
		for (int x = 0; x < 500; x++) {
			for (int y = 0; y < 500; y++) {
				bitmap.setPixel(x, y,
						bm.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		if (bitmap != null) {
			Message m = new Message();
			// Code 41 is sent after ScanStore.setQrBitmap, so the handler can fetch the image with
			// getQrBitmap.
			m.what = 41;
			ScanStore.setQrBitmap(bitmap);
			handler.sendMessage(m);
		} else {
			sendResult(42);
		}
	} // makeQRBitmap()

	/**
	 * Creates a QR-code image as a Bitmap object and sends it as the object of
	 * the handler message.
	 */
	public final void makeQrBitmapWithMessage() {
		// Same encoding as makeQrBitmap; only the delivery of the result differs.
		width = 500;
		height = 500;
		Writer r = new MultiFormatWriter();
		BitMatrix bm = null;
		try {
			Hashtable hints = new Hashtable(2);
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			bm = r.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
		} catch (WriterException e) {
			sendResult(42);
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 500; x++) {
			for (int y = 0; y < 500; y++) {
				bitmap.setPixel(x, y, bm.get(x, y) ?
						Color.BLACK : Color.WHITE);
			}
		}
		if (bitmap != null) {
			Message m = new Message();
			m.what = 41;
			// The bitmap travels as m.obj and is not stored in ScanStore, so getQrBitmap keeps
			// whatever image it held before.
			m.obj = bitmap;
			handler.sendMessage(m);
		} else {
			sendResult(42);
		}
	}
}
