package com.commonsware.cwac.tlv;

/**
 * Stand-in for the obfuscated drop listener of the app's copy of CommonsWare's TouchListView:
 * a(from, to) moves the entry at adapter position from to position to.
 */
public interface b {

	void a(int from, int to);
}
