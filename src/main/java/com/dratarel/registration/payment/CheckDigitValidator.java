/*
 * Validates a personal id by a weighted check digit. Each summed character is mapped to a value
 * (digits 0 to 9, letters 10 to 35 in either case), multiplied by the repeating weights 7, 3, 1,
 * and added up. The id is valid when the sum modulo 10 equals the check digit. For an 11-character
 * id, the first ten characters must be digits and the last must be D or d. Format errors raise
 * ValidationException internally, and isValid turns them, like a non-numeric check digit, into
 * false.
 */
package com.dratarel.registration.payment;

import java.util.HashMap;
import java.util.regex.Pattern;

public final class CheckDigitValidator
{
	/**
	 * One weight per summed position; if weightedSum sums more than nine positions, the index runs
	 * past the array, and that error becomes a ValidationException.
	 */
	private final int[] weights = { 7, 3, 1, 7, 3, 1, 7, 3, 1 };
	/**
	 * Keys are one-character strings because weightedSum builds its lookup key with "" + char. A
	 * character with no entry returns null, whose intValue call fails and becomes a
	 * ValidationException.
	 */
	private HashMap<String, Integer> digitValues = new HashMap<String, Integer>();

	public CheckDigitValidator() {
		this.digitValues.put("0", Integer.valueOf(0));
		this.digitValues.put("1", Integer.valueOf(1));
		this.digitValues.put("2", Integer.valueOf(2));
		this.digitValues.put("3", Integer.valueOf(3));
		this.digitValues.put("4", Integer.valueOf(4));
		this.digitValues.put("5", Integer.valueOf(5));
		this.digitValues.put("6", Integer.valueOf(6));
		this.digitValues.put("7", Integer.valueOf(7));
		this.digitValues.put("8", Integer.valueOf(8));
		this.digitValues.put("9", Integer.valueOf(9));
		this.digitValues.put("A", Integer.valueOf(10));
		this.digitValues.put("B", Integer.valueOf(11));
		this.digitValues.put("C", Integer.valueOf(12));
		this.digitValues.put("D", Integer.valueOf(13));
		this.digitValues.put("E", Integer.valueOf(14));
		this.digitValues.put("F", Integer.valueOf(15));
		this.digitValues.put("G", Integer.valueOf(16));
		this.digitValues.put("H", Integer.valueOf(17));
		this.digitValues.put("I", Integer.valueOf(18));
		this.digitValues.put("J", Integer.valueOf(19));
		this.digitValues.put("K", Integer.valueOf(20));
		this.digitValues.put("L", Integer.valueOf(21));
		this.digitValues.put("M", Integer.valueOf(22));
		this.digitValues.put("N", Integer.valueOf(23));
		this.digitValues.put("O", Integer.valueOf(24));
		this.digitValues.put("P", Integer.valueOf(25));
		this.digitValues.put("Q", Integer.valueOf(26));
		this.digitValues.put("R", Integer.valueOf(27));
		this.digitValues.put("S", Integer.valueOf(28));
		this.digitValues.put("T", Integer.valueOf(29));
		this.digitValues.put("U", Integer.valueOf(30));
		this.digitValues.put("V", Integer.valueOf(31));
		this.digitValues.put("W", Integer.valueOf(32));
		this.digitValues.put("X", Integer.valueOf(33));
		this.digitValues.put("Y", Integer.valueOf(34));
		this.digitValues.put("Z", Integer.valueOf(35));

		this.digitValues.put("a", Integer.valueOf(10));
		this.digitValues.put("b", Integer.valueOf(11));
		this.digitValues.put("c", Integer.valueOf(12));
		this.digitValues.put("d", Integer.valueOf(13));
		this.digitValues.put("e", Integer.valueOf(14));
		this.digitValues.put("f", Integer.valueOf(15));
		this.digitValues.put("g", Integer.valueOf(16));
		this.digitValues.put("h", Integer.valueOf(17));
		this.digitValues.put("i", Integer.valueOf(18));
		this.digitValues.put("j", Integer.valueOf(19));
		this.digitValues.put("k", Integer.valueOf(20));
		this.digitValues.put("l", Integer.valueOf(21));
		this.digitValues.put("m", Integer.valueOf(22));
		this.digitValues.put("n", Integer.valueOf(23));
		this.digitValues.put("o", Integer.valueOf(24));
		this.digitValues.put("p", Integer.valueOf(25));
		this.digitValues.put("q", Integer.valueOf(26));
		this.digitValues.put("r", Integer.valueOf(27));
		this.digitValues.put("s", Integer.valueOf(28));
		this.digitValues.put("t", Integer.valueOf(29));
		this.digitValues.put("u", Integer.valueOf(30));
		this.digitValues.put("v", Integer.valueOf(31));
		this.digitValues.put("w", Integer.valueOf(32));
		this.digitValues.put("x", Integer.valueOf(33));
		this.digitValues.put("y", Integer.valueOf(34));
		this.digitValues.put("z", Integer.valueOf(35));
	}

	/**
	 * With 11 characters and a D or d, the D must be the last character, because the first ten
	 * must all be digits; ten digits return true, anything else throws. Lengths other than 10 and
	 * 11, and 11 characters without a D, throw.
	 */
	private boolean hasCheckLetter(String personalId)
			throws ValidationException
	{
		if ((personalId.length() == 11) && (personalId.toUpperCase().contains("D"))) {
			String str = personalId.substring(0, 10);
			Pattern pattern = Pattern.compile("[0-9]{10,10}$");
			if (!pattern.matcher(str).matches()) {
				throw new ValidationException(this);
			}
			return true;
		}if (personalId.length() == 10) {
			Pattern pattern = Pattern.compile("[0-9]{10,10}$");
			if (!pattern.matcher(personalId).matches())
				return false;
			throw new ValidationException(this);
		}

		throw new ValidationException(this);
	}

	/**
	 * Example with "1234567897D": count is 11 - 2 = 9, and the products 1·7, 2·3, 3·1, 4·7, 5·3,
	 * 6·1, 7·7, 8·3 and 9·1 add up to 147.
	 */
	private int weightedSum(String personalId)
			throws ValidationException
	{
		int sum = 0;
		int count = personalId.length();

		// count leaves out the check digit, and also the letter when there is one.
		if (hasCheckLetter(personalId))
			count -= 2;
		else {
			count--;
		}
		try
		{
			for (int l = 0; l < count; l++) {
				sum += this.digitValues.get("" + personalId.charAt(l)).intValue() * this.weights[l];
			}
		} catch (Exception e) {
			throw new ValidationException(this);
		}
		return sum;
	}

	/**
	 * Continuing the example, 147 % 10 = 7 matches the check digit at index 9, so "1234567897D" is
	 * valid and "1234567890D" is not. Null input throws a NullPointerException, which is not
	 * caught here.
	 */
	public final boolean isValid(String personalId) {
		boolean valid = false;
		try
		{
			int sum = weightedSum(personalId);
			int checkDigit;
			// hasCheckLetter runs a second time on the same string; it cannot throw now, because
			// weightedSum already ran it successfully.
			if (hasCheckLetter(personalId))
				checkDigit = Integer.parseInt("" + personalId.charAt(personalId.length() - 2));
			else {
				checkDigit = Integer.parseInt("" + personalId.charAt(personalId.length() - 1));
			}
			int expected = sum % 10;
			if (expected == checkDigit)
			{
				valid = true;
			}
		} catch (ValidationException | NumberFormatException e) {
			valid = false;
		}
		return valid;
	}
}
