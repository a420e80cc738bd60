/*
 * Builds a twelve-digit code from a leading 2, a random digit x from 1 to 9 and the ten padded
 * input digits. The digits are scrambled with the sign table for x's parity and rotated by x, and
 * the result goes to Ean13Barcode.addCheckDigit. buildPaddedCode instead joins a prefix, zero fill
 * and the input to twelve characters.
 */
package com.dratarel.payment;

import java.util.Random;

public final class Ean13Generator
{
	public static final String EAN13_RESERVED_PREFIX = "2";
	public static final String EAN13_LEFT_PADDING = "0000000000";
	public static final long EAN_MIN_NUMBER = 1;
	public static final long EAN_MAX_NUMBER = 9999999999L;
	public static final int CALCULATION_FIX_POSITION_WITH_EVEN = 8;
	public static final int CALCULATION_FIX_POSITION_WITH_ODD = 9;
	public static final int[] CALCULATION_OPERATIONS_EVEN =
	{
	    -1, 1, 1, -1, -1, 1, -1, -1, 0, 1
	};
	public static final int[] CALCULATION_OPERATIONS_ODD =
	{
	    1, -1, -1, 1, -1, 1, 1, 1, -1, 0
	};

	public static String generateEan13(String s)
	{
		Random random = new Random();
		int x = random.nextInt(9) + 1;
		boolean flag = x % 2 == 0;
		if (s.length() < 10)
		{
			String s1 = "0000000000".substring(0, 10 - s.length());
			s = s1 + s;
		}
		String s2 = calculateCheckDigits(s, flag);
		if (flag)
			s2 = s2.substring(s2.length() - x) + s2.substring(0, s2.length() - x);
		else
			s2 = s2.substring(x) + s2.substring(0, x);
		s2 = "2" + x + s2;
		return Ean13Barcode.addCheckDigit(s2);
	}

	public static String buildPaddedCode(String s, String s1)
	{
		StringBuffer stringbuffer = new StringBuffer(s1);
		// Only s is checked against twelve; if s1 and s together are longer, the loop adds no
		// zeros.
		if (s.length() > 12)
			return null;
		int i = 12 - (s.length() + s1.length());
		for (int j = 0; j < i; j++)
			stringbuffer.append('0');

		stringbuffer.append(s);
		return Ean13Barcode.addCheckDigit(stringbuffer.toString());
	}

	private static String calculateCheckDigits(String s, boolean flag)
	{
		char ac[] = s.toCharArray();
		StringBuffer stringbuffer = new StringBuffer();
		// The table entry at the key position is 0, so the key digit passes through unchanged.
		int i = ac[!flag ? CALCULATION_FIX_POSITION_WITH_ODD : CALCULATION_FIX_POSITION_WITH_EVEN] - 48;
		for (int j = 0; j < ac.length; j++)
		{
			int k = ac[j] - 48;
			int l = !flag ? CALCULATION_OPERATIONS_ODD[j] : CALCULATION_OPERATIONS_EVEN[j];
			int i1 = (l * i + k) % 10;
			if (i1 < 0)
				i1 += 10;
			stringbuffer.append(i1);
		}

		return stringbuffer.toString();
	}
}
