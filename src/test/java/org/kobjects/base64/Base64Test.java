/*
 * Round-trips bytes through Base64 and checks the exact text, the '=' padding and the line breaks.
 */
package org.kobjects.base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

/** The Base64 codec behind the SOAP transport's Basic authorization header and the captcha images. */
public class Base64Test {

    /**
     * Encodes the whole array, passing its full length.
     */
    private static String encode(byte[] data) {
        return Base64.encode(data, data.length, null).toString();
    }

    @Test
    public void encodesCredentialsAndDecodesThemBack() {
        byte[] credentials = "user:secret".getBytes(StandardCharsets.UTF_8);
        // 11 bytes give three full 3-byte groups (12 chars) plus 2 leftover bytes (3 chars and one
        // '='), 16 chars in all.
        assertEquals("dXNlcjpzZWNyZXQ=", encode(credentials));
        assertArrayEquals(credentials, Base64.decode("dXNlcjpzZWNyZXQ="));
    }

    @Test
    public void padsOneOrTwoLeftoverBytes() {
        // One leftover byte gives 2 chars and "=="; two give 3 chars and "=".
        assertEquals("YQ==", encode(new byte[] {'a'}));
        assertEquals("YWI=", encode(new byte[] {'a', 'b'}));
        assertArrayEquals(new byte[] {'a'}, Base64.decode("YQ=="));
        assertArrayEquals(new byte[] {'a', 'b'}, Base64.decode("YWI="));
    }

    @Test
    public void breaksLinesEverySixtyCharactersAndSkipsThemWhenDecoding() {
        byte[] data = new byte[100];
        for (int i = 0; i < data.length; i++) {
            // The byte cast wraps values above 127, so negative bytes are covered.
            data[i] = (byte) (i * 7);
        }
        String encoded = encode(data);
        // 100 bytes encode to 136 chars: a break after 60, another at 62+60=122, then the last 16
        // chars with no third break.
        assertEquals(60, encoded.indexOf("\r\n"));
        assertEquals(122, encoded.indexOf("\r\n", 62));
        assertEquals(-1, encoded.indexOf("\r\n", 124));
        assertArrayEquals(data, Base64.decode(encoded));
    }
}
