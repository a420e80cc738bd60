/*
 * Keep-alive policy for a loader's HTTP client: every connection may be reused for 60000 ms,
 * whatever the response says.
 */
package com.dratarel.imagecache;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.protocol.HttpContext;

final class KeepAliveStrategy implements ConnectionKeepAliveStrategy {
	final ImageLoader loader;
	KeepAliveStrategy(ImageLoader loader) {
		this.loader = loader;
	}
	public final long getKeepAliveDuration(HttpResponse response, HttpContext context) {
		return 60000;  //alive for 60 sec.
	}
}
