package com.dratarel.imagecache;

/**
 * A configured image kind: its id, the URL parameters that identify it, and the message code sent
 * when one of its images arrives.
 */
final class ImageEntry {
	final int id;
	final String params;
	final int messageCode;

	ImageEntry(int id, String params, int messageCode) {
		this.id = id;
		this.params = params;
		this.messageCode = messageCode;
	}
}
