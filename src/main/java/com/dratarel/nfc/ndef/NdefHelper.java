/*
 * Builds and reads NFC NDEF text data and collects the NDEF messages that arrive with an NFC
 * intent. createTextRecord packs a Text record payload, extractText pulls text out of a raw byte
 * slice at fixed offsets, and getNdefMessages returns the intent's messages or a single
 * placeholder message.
 */
package com.dratarel.nfc.ndef;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;

import java.nio.charset.Charset;
import java.util.Locale;

/***
 * Helpers for NDEF records and messages.
 * 
 * Use the method "getNdefMessages(Intent intent)" to read the NDEF messages
 * delivered with an NFC intent.
 */

public final class NdefHelper {

  public static final String FAILED = "failed";
  public static final String LOGIN_CHALANGE = "ACS-1.00";
  public static final String END_OK = "end OK";
  public static boolean NfcResult = false;
  public static final boolean SIMPLE_PROCESS = false;

  public static NdefRecord createTextRecord(final String payload, final Locale locale) {

    final byte[] langBytes = locale.getLanguage().getBytes(Charset.forName("US-ASCII"));
    final Charset utfEncoding = Charset.forName("UTF-8");
    final byte[] textBytes = payload.getBytes(utfEncoding);

    final int utfBit = 0;
    // The status byte is the language code length, with the encoding bit left at 0; for locale
    // "en" and text "Hi", data becomes [2, 'e', 'n', 'H', 'i'].
    final char status = (char) (utfBit + langBytes.length);
    final byte[] data = new byte[1 + langBytes.length + textBytes.length];
    data[0] = (byte) status;
    System.arraycopy(langBytes, 0, data, 1, langBytes.length);
    System.arraycopy(textBytes, 0, data, 1 + langBytes.length, textBytes.length);

    // Well-known Text type with an empty id.
    final NdefRecord record = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0],
        data);
    return record;
  }

  public static String extractText(byte[] ndefSlice) {
    String retText = "";
    // Slices of 7 bytes or fewer return the empty string.
    if (ndefSlice.length > 7) {
      byte b = ndefSlice[2];
      int len;
      // Reads byte 2 as unsigned: -56 gives (-56 & 127) + 128 = 72 + 128 = 200, the same as b &
      // 0xFF.
      if (b < 0) {
        len = (b & 127) + 128;
      }
      else {
        len = b;
      }
      // The text length is that value minus 3, read from offset 7 and decoded with the platform
      // default charset.
      len -= 3;
      byte[] payload = new byte[len];
      System.arraycopy(ndefSlice, 7, payload, 0, len);
      String strpayload = new String(payload);
      // Extract text fraction
      retText = strpayload;
    }
    return retText;
  }

  public static NdefMessage[] getNdefMessages(Intent intent) {
    NdefMessage[] msgs = null;
    Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
    if (rawMsgs != null) {
      msgs = new NdefMessage[rawMsgs.length];
      for (int i = 0; i < rawMsgs.length; i++) {
        msgs[i] = (NdefMessage) rawMsgs[i];
      }
    }
    else {
      // Unknown tag type
      byte[] empty = new byte[0];
      // Without the extra, the result is one message holding one TNF_UNKNOWN record with empty
      // type, id and payload, so callers get a non-null array either way.
      NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN, empty, empty, empty);
      NdefMessage msg = new NdefMessage(new NdefRecord[] { record });
      msgs = new NdefMessage[] { msg };
    }
    return msgs;
  }

}
