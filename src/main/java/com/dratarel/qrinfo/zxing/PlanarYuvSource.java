/*
 * Luminance source over a camera frame's bytes, exposing a crop rectangle that starts at left and
 * top and has the given width and height. Rows and the matrix are copied from the shared array
 * using dataWidth as the row stride, and renderBitmap draws the crop as an ARGB bitmap.
 */
package com.dratarel.qrinfo.zxing;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public final class PlanarYuvSource extends LuminanceSource {

	private final byte[] data;

	private final int dataWidth;
	private final int dataHeight;
	private final int left;
	private final int top;

	public PlanarYuvSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top,
			int width, int height, boolean reverseHorizontal) {

		super(width, height);

		this.data = yuvData;
		this.dataWidth = dataWidth;
		this.dataHeight = dataHeight;
		this.left = left;
		this.top = top;

		// Mirrors the crop in place row by row, so the caller's array is changed; with width 5,
		// bytes 0 and 4 and then 1 and 3 swap, and the middle byte stays put.
		if (reverseHorizontal) {
			byte[] yuvData2 = this.data;
			int pt1 = this.left + (this.top * this.dataWidth);
			for (int y = 0; y < height; y++) {
				int max = pt1 + (width / 2);
				for (int x1 = pt1, x2 = (pt1 + width) - 1; x1 < max; x1++, x2--) {
					byte temp = yuvData2[x1];
					yuvData2[x1] = yuvData2[x2];
					yuvData2[x2] = temp;
				}
				pt1 += this.dataWidth;
			}
		}
	}

	@Override
	public byte[] getMatrix() {
		int width = getWidth();
		int height = getHeight();

		// When width and height match the frame, the backing array itself is returned with no
		// copy.
		if (width == this.dataWidth && height == this.dataHeight) {
			return this.data;
		}

		int area = width * height;
		byte[] matrix = new byte[area];
		int inputOffset = (this.top * this.dataWidth) + this.left;

		// A full-width crop is contiguous, so one copy starting at the crop's first row is enough.
		if (width == this.dataWidth) {
			System.arraycopy(this.data, inputOffset, matrix, 0, area);
			return matrix;
		}

		byte[] yuv = this.data;
		for (int y = 0; y < height; y++) {
			int outputOffset = y * width;
			System.arraycopy(yuv, inputOffset, matrix, outputOffset, width);
			inputOffset += this.dataWidth;
		}
		return matrix;
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		if (y >= 0 && y < getHeight()) {
			int width = getWidth();
			// A row array passed in is reused when it is long enough; otherwise a new one is
			// allocated.
			if (row == null || row.length < width) {
				row = new byte[width];
			}
			// Row y starts top+y rows down and left bytes in; with dataWidth 640, top 10, left 20
			// and y 2 that is 12*640+20 = 7700.
			int offset = ((this.top + y) * this.dataWidth) + this.left;
			System.arraycopy(this.data, offset, row, 0, width);
			return row;
		}
		throw new IllegalArgumentException("Requested row is outside the image: " + y);
	}

	public Bitmap renderBitmap() {
		int width = getWidth();
		int height = getHeight();
		int[] pixels = new int[width * height];
		byte[] yuv = this.data;
		int inputOffset = (this.top * this.dataWidth) + this.left;

		for (int y = 0; y < height; y++) {
			int outputOffset = y * width;
			for (int x = 0; x < width; x++) {
				// Masking with 255 turns the signed byte into 0 to 255, so byte -1 becomes 255.
				int grey = yuv[inputOffset + x] & 255;
				pixels[outputOffset + x] = ((grey * 65793) | -16777216);
			}
			inputOffset += this.dataWidth;
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

}
