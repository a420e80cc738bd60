package org.kobjects.base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Implements Base64 encoding / decoding. */
public final class Base64 {

	static final char[] charTab = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	/**
	 * Maps one Base64 character to its 6-bit value. '=' maps to 0 so padding adds no bits; any
	 * other character outside the alphabet throws.
	 */
	private static int decode(char code) {
		if (code >= 'A' && code <= 'Z') {
			return code - 'A';
		} else if (code >= 'a' && code <= 'z') {
			return code - 'a' + 26;
		} else if (code >= '0' && code <= '9') {
			return code - '0' + 26 + 26;
		} else {
			switch (code) {
			case '+':
				return 62;
			case '/':
				return 63;
			case '=':
				return 0;
			default:
				throw new RuntimeException("unexpected code: " + code);
			}
		}
	}

	/**
	 * Encodes the given input.
	 *
	 * @param input
	 *            the input bytes to Base64 encode
	 * @param len
	 *            the number of input bytes to encode
	 * @param out
	 *            (optional) buffer for the output
	 * @return a String buffer containing the encoded result
	 */
	public static StringBuffer encode(byte[] input, int len, StringBuffer out) {
		if (out == null)
			out = new StringBuffer(input.length * 3 / 2);

		// Only complete 3-byte groups are handled in the loop; one or two leftover bytes are
		// padded below.
		int end = len - 3;
		int idx = 0;
		int i = 0;
		for (; i <= end; idx += 1) {
			int d = (((int) input[i++]) & 0xff) << 16 | (((int) input[i++]) & 0xff) << 8 | (((int) input[i++]) & 0xff);

			out.append(charTab[(d >> 18) & 0x3f]);
			out.append(charTab[(d >> 12) & 0x3f]);
			out.append(charTab[(d >> 6) & 0x3f]);
			out.append(charTab[d & 0x3f]);

			// idx counts groups on the current line, so a CRLF follows every 15 groups (60
			// characters). Resetting to -1 lets the loop increment bring it back to 0.
			if (idx >= 14) {
				out.append("\r\n");
				idx = -1;
			}
		}
		// Two leftover bytes give three characters plus one '=', so the output is still 4
		// characters.
		if (i == len + 0 - 2) {
			int d = ((((int) input[i]) & 0xff) << 16) | ((((int) input[i + 1]) & 0xff) << 8);
			out.append(charTab[(d >> 18) & 0x3f]);
			out.append(charTab[(d >> 12) & 0x3f]);
			out.append(charTab[(d >> 6) & 0x3f]);
			out.append("=");
		} else if (i == len + 0 - 1) {
			int d = ((int) input[i] & 0xff) << 16;
			out.append(charTab[(d >> 18) & 0x3f]);
			out.append(charTab[(d >> 12) & 0x3f]);
			out.append("==");
		}
		return out;
	}

	/**
	 * Decodes the given input directly into the output stream, skipping
	 * whitespace before each group of four characters.
	 */
	private static void decode(String in, OutputStream out) throws IOException {
		int i = 0;
		int len = in.length();

		for (;;) {
			// Characters at or below a space are skipped, but only between groups of four.
			while (i < len && in.charAt(i) <= ' ')
				i++;

			if (i == len)
				break;

			int tri = (decode(in.charAt(i + 0)) << 18) + (decode(in.charAt(i + 1)) << 12)
					+ (decode(in.charAt(i + 2)) << 6) + (decode(in.charAt(i + 3)));

			out.write((tri >> 16) & 255);

			// A '=' in third position means the group held one byte; in fourth position, two
			// bytes.
			if (in.charAt(i + 2) == '=')
				break;

			out.write((tri >> 8) & 255);

			if (in.charAt(i + 3) == '=')
				break;

			out.write(tri & 255);

			i += 4;
		}

	}

	/**
	 * Decodes the given Base64 encoded input.
	 *
	 * @return Base64 decoded data
	 */
	public static byte[] decode(String in) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			decode(in, bos);
		} catch (IOException e) {
			throw new RuntimeException();
		}
		return bos.toByteArray();
	}
}
