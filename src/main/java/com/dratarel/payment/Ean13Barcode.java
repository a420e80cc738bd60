package com.dratarel.payment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * This class is used to draw an EAN-13 barcode onto a canvas.
 *
 */
public final class Ean13Barcode {
	/**
	 * The gap between the text bitmap and the top of the bars.
	 */
	public static int SPACE = 8;
	/**
	 * getWidth multiplies by this. With 2-pixel lines the bitmap is 214 pixels wide, and the bars
	 * start after a quiet zone of ten lines.
	 */
	public static int NUMBER_OF_BASIC_LINES_EAN8 = 67;
	public static int NUMBER_OF_BASIC_LINES_EAN13 = 107;

	/**
	 * This is 95 basic lines times 2 pixels, the bar area without margins: 3 + 42 + 5 + 42 + 3
	 * lines of guards and digits.
	 */
	public static int FIXED_WIDTH_WHEN_2PXBAR = 190;

	public static int FIXED_WIDTH_WHEN_1PXBAR = 95;

	/**
	 * These are left-half patterns of seven basic lines per digit, where true means a dark line.
	 * Each A pattern starts light and ends dark.
	 */
	public static boolean A0[] = { false, false, false, true, true, false, true };
	public static boolean A1[] = { false, false, true, true, false, false, true };
	public static boolean A2[] = { false, false, true, false, false, true, true };
	public static boolean A3[] = { false, true, true, true, true, false, true };
	public static boolean A4[] = { false, true, false, false, false, true, true };
	public static boolean A5[] = { false, true, true, false, false, false, true };
	public static boolean A6[] = { false, true, false, true, true, true, true };
	public static boolean A7[] = { false, true, true, true, false, true, true };
	public static boolean A8[] = { false, true, true, false, true, true, true };
	public static boolean A9[] = { false, false, false, true, false, true, true };

	/**
	 * Each B pattern is the C pattern of the same digit read backwards. For example, C0 1110010
	 * reversed gives B0 0100111.
	 */
	public static boolean B0[] = { false, true, false, false, true, true, true };
	public static boolean B1[] = { false, true, true, false, false, true, true };
	public static boolean B2[] = { false, false, true, true, false, true, true };
	public static boolean B3[] = { false, true, false, false, false, false, true };
	public static boolean B4[] = { false, false, true, true, true, false, true };
	public static boolean B5[] = { false, true, true, true, false, false, true };
	public static boolean B6[] = { false, false, false, false, true, false, true };
	public static boolean B7[] = { false, false, true, false, false, false, true };
	public static boolean B8[] = { false, false, false, true, false, false, true };
	public static boolean B9[] = { false, false, true, false, true, true, true };

	/**
	 * Each right-half pattern is the inverse of the A pattern of the same digit, so every C
	 * pattern starts dark.
	 */
	public static boolean C0[] = { true, true, true, false, false, true, false };
	public static boolean C1[] = { true, true, false, false, true, true, false };
	public static boolean C2[] = { true, true, false, true, true, false, false };
	public static boolean C3[] = { true, false, false, false, false, true, false };
	public static boolean C4[] = { true, false, true, true, true, false, false };
	public static boolean C5[] = { true, false, false, true, true, true, false };
	public static boolean C6[] = { true, false, true, false, false, false, false };
	public static boolean C7[] = { true, false, false, false, true, false, false };
	public static boolean C8[] = { true, false, false, true, false, false, false };
	public static boolean C9[] = { true, true, true, false, true, false, false };
	
	/**
	 * These tables are indexed by digit value 0..9, and any other index throws.
	 */
	public static boolean NumbersA[][] = {
		A0,
		A1,
		A2,
		A3,
		A4,
		A5,
		A6,
		A7,
		A8,
		A9
	};
	
	public static boolean NumbersB[][] = {
		B0,
		B1,
		B2,
		B3,
		B4,
		B5,
		B6,
		B7,
		B8,
		B9
	};
	
	public static boolean NumbersC[][] = {
		C0,
		C1,
		C2,
		C3,
		C4,
		C5,
		C6,
		C7,
		C8,
		C9
	};
	
	/**
	 * Return the width of the barcode bitmap to be created.
	 * @param width
	 *           is the width of one basic line in the bar code.
	 * @return the width of the bar code picture to be generated.
	 */
	public static int getWidth(final int width) {
		return width * NUMBER_OF_BASIC_LINES_EAN13;
	}
	
	
	/**
	 * Return the total height of the barcode including the barcode text.
	 * 
	 * @param width
	 *           is the width of one basic line in the bar code.
	 * @return the total height of the bar code picture to be generated.
	 *           The total height is two thirds of the bar code width plus
	 *           twice the height of the text bitmap plus SPACE.
	 */
	public static int getTotalHeight(
			final int width,
			final Bitmap textBitmap) {
		// Multiplying before dividing keeps the fraction. A line width of 2 gives 214 * 2 / 3 =
		// 142 after integer truncation.
		return width * NUMBER_OF_BASIC_LINES_EAN13 * 2 / 3
			   + textBitmap.getHeight()
			   + textBitmap.getHeight()
			   + SPACE;
	}
	
	/**
	 * Add a check digit to the string.
	 * 
	 * @param value
	 *            is the String to add the check digit to
	 * 
	 * @return the string with the check digit appended
	 */
	public static String addCheckDigit(final String value) {
		final int len = value.length();
		int check = 0;
		int pos = len - 1;
		// For a 12-digit input this sums indexes 11, 9, ... 1, which get weight 3. The next loop
		// adds indexes 10 ... 0 with weight 1. A non-digit character throws NumberFormatException.
		while (pos > 0) {
			check += Integer.parseInt(value.substring(pos, pos + 1));
			pos -= 2;
		}
		check *= 3;
		pos = len - 2;
		while (pos >= 0) {
			check += Integer.parseInt(value.substring(pos, pos + 1));
			pos -= 2;
		}
		// The outer modulo turns 10 into 0. For example, "123456789012" gives 22 * 3 + 26 = 92, so
		// the check digit is 8.
		check = (10 - (check % 10)) % 10;
		return value + Integer.toString(check);
	}

	/**
	 * Draw one digit of the right half of the barcode.
	 * @param canvas
	 *           an image where to draw the barcode
	 * @param paint
	 *           determines how to draw the barcode
	 * @param barWidth
	 *           the width of the basic line in the Bar Code
	 * @param barHeight
	 *           the bottom of the basic line in the Bar Code
	 * @param startPosX
	 *           the horizontal start of the digit to be drawn
	 * @param startPosY
	 *           the top of the bars
	 * @param digit
	 *           tell which digit will be drawn.
	 */
	private static void drawRightHalfDigit(
			final Canvas canvas,
			final Paint paint,
			final int barWidth,
			final int barHeight,
			int startPosX,
			final int startPosY,
			final int digit) {
		// A digit outside 0..9 throws in the table lookup and is swallowed here. That digit stays
		// blank, while the caller still advances by seven lines.
		try {
			for (int offset = 0; offset < NumbersC[digit].length; ++offset) {
				if (NumbersC[digit][offset]) {
					canvas.drawRect(
							startPosX,
							startPosY,
							startPosX+barWidth,
							barHeight,
							paint);
				}
				startPosX += barWidth;
			}
		} catch (Exception e) { }
	}

	/**
	 * Draw one digit of the left half of the barcode, using the A patterns
	 * if type is true and the B patterns otherwise.
	 */
	private static void drawLeftHalfDigit(
			final Canvas canvas,
			final Paint paint,
			final int barWidth,
			final int barHeight,
			int startPosX,
			final int startPosY,
			final int digit,
			final boolean type) {
		try {
			for (int offset = 0;
				offset < NumbersA[digit].length;
				++offset) {
				// type picks the table for each line. Both tables hold seven entries, so the loop
				// bound taken from NumbersA fits either.
				if (type) {
					if (NumbersA[digit][offset]) {
						canvas.drawRect(
								startPosX,
								startPosY,
								startPosX+barWidth,
								barHeight,
								paint);
					}
				} else {
					if (NumbersB[digit][offset]) {
						canvas.drawRect(
								startPosX,
								startPosY,
								startPosX+barWidth,
								barHeight,
								paint);
					}
				}
				startPosX += barWidth;
			}
		} catch (Exception e) { }
	}

	/**
	 * Draw a EAN-13-barcode into the given canvas.
	 * Nothing is drawn unless the string has 13 characters.
	 * 
	 * @param codingCharset
	 *            is the String to encode
	 * @param barWidth
	 *            is the width of one basic line of the barcode
	 * @param canvas
	 *            is the canvas to paint onto
	 * @param textBitmap
	 *            is the bitmap drawn above the bars
	 * @param remLen
	 *            is the bottom of the drawing area
	 */
	public static void drawEan13(
			final String codingCharset,
			final int barWidth,
			final Canvas canvas,
			final Bitmap textBitmap,
			final int remLen) {
		// remLen is the y coordinate of the bottom of the whole drawing, including the digit row
		// under the bars.
		final int barHeight = remLen;
		// Any other length draws nothing and reports no error.
		if (codingCharset.length() == 13) {
			final int barTop = textBitmap.getHeight() + SPACE;
			final Paint paint = new Paint();
			paint.setColor(Color.BLACK);
			final Rect bounds = new Rect();
			char[] chars = { '0' };
			paint.getTextBounds(chars, 0, 1, bounds);
			// This is the height of the digit row, measured on '0'. Bounds 9 high and remLen 150
			// give dig 10, guards ending at 140 and data bars ending at 130.
			final int dig = bounds.height() + 1;
			// baseline of the digits below the bars
			final int textY = barHeight - dig + 1;
			// bottom of the guard bars
			final int bot = barHeight - dig;
			// bottom of the data bars
			final int digitBot = barHeight - dig * 2;
			paint.setTextAlign(Paint.Align.LEFT);
			chars = new char[1];
			try {
				final char[] all = codingCharset.toCharArray();
				// quiet zone of ten basic lines before the start guard
				int posX = barWidth * 10;
				// The first digit gets no bars of its own. It only decides whether each of digits
				// 2 to 7 uses an A pattern (true) or a B pattern (false); with 0, all six use A.
				final int digit = Character.digit(all[0], 10);
				
				chars[0] = all[0];
				canvas.drawText(
						chars, 0, 1, posX - bounds.width() - 2, textY, paint);
				// The start guard is bar, gap, bar: three basic lines.
				canvas.drawRect(posX, barTop, posX + barWidth, bot, paint);
				posX = posX + barWidth + barWidth;
				canvas.drawRect(posX, barTop, posX + barWidth, bot, paint);
				posX = posX + barWidth;
				
				chars[0] = all[1];
				canvas.drawText(
						chars, 0, 1, posX, textY, paint);
				// The second digit always uses an A pattern, whatever the first digit is.
				drawLeftHalfDigit(canvas,
						paint, barWidth, digitBot, posX, barTop, Character.digit(all[1], 10), true);
				// All tables hold seven entries, so the NumbersC and NumbersA lengths are
				// interchangeable here.
				posX += NumbersC[0].length*barWidth;
				
				chars[0] = all[2];
				canvas.drawText(
						chars, 0, 1, posX, textY, paint);
				drawLeftHalfDigit(canvas,
						paint, barWidth, digitBot, posX, barTop, Character.digit(all[2], 10), digit < 4);
				posX += NumbersA[0].length*barWidth;
				
				chars[0] = all[3];
				canvas.drawText(
						chars, 0, 1, posX, textY, paint);
				drawLeftHalfDigit(canvas,
						paint, barWidth, digitBot, posX, barTop, Character.digit(all[3], 10),
						digit == 0 || digit == 4 || digit == 7 || digit == 8);
				posX += NumbersC[0].length*barWidth;
				
				chars[0] = all[4];
				canvas.drawText(
						chars, 0, 1, posX, textY, paint);
				drawLeftHalfDigit(canvas,
						paint, barWidth, digitBot, posX, barTop, Character.digit(all[4], 10),
						digit == 0 || digit == 1 || digit == 4 || digit == 5 || digit == 9);
				posX += NumbersC[0].length*barWidth;
				
				chars[0] = all[5];
				canvas.drawText(
						chars, 0, 1, posX, textY, paint);
				drawLeftHalfDigit(canvas,
						paint, barWidth, digitBot, posX, barTop, Character.digit(all[5], 10),
						digit == 0 || digit == 2 || digit == 5 || digit == 6 || digit == 7);
				posX += NumbersC[0].length*barWidth;
				
				chars[0] = all[6];
				canvas.drawText(
						chars, 0, 1, posX, textY, paint);
				drawLeftHalfDigit(canvas,
						paint, barWidth, digitBot, posX, barTop, Character.digit(all[6], 10),
						digit == 0 || digit == 3 || digit == 6 || digit == 8 || digit == 9);
				posX += NumbersC[0].length*barWidth;
				
				// The centre guard is five lines: gap, bar, gap, bar, gap.
				final int tmp = posX + barWidth;
				canvas.drawRect(tmp, barTop, tmp + barWidth, bot, paint);
				posX = tmp + barWidth + barWidth;
				canvas.drawRect(posX, barTop, posX + barWidth, bot, paint);
				posX = posX + barWidth + barWidth;

				// Digits 8 to 13 always use C patterns and do not depend on the first digit.
				for (int offset = 7; offset < 13; ++offset) {
					chars[0] = all[offset];
					canvas.drawText(
						chars, 0, 1, posX, textY, paint);
					drawRightHalfDigit(canvas,
							paint, barWidth, digitBot, posX, barTop, Character.digit(all[offset], 10));
					posX += NumbersC[0].length*barWidth;
				}
				
				// The end guard is bar, gap, bar.
				canvas.drawRect(posX, barTop, posX + barWidth, bot, paint);
				posX = posX + barWidth + barWidth;
				canvas.drawRect(posX, barTop, posX + barWidth, bot, paint);
				
				// The bitmap is placed at the top, with its left edge textBitmap.getHeight()
				// pixels left of the end guard's right edge.
				posX = posX + barWidth - textBitmap.getHeight();
				canvas.drawBitmap(textBitmap, posX, 0, paint);
			} catch (Exception e) { 
				e.printStackTrace();
			}
		}
	}

}
