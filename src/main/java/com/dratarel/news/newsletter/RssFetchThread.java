package com.dratarel.news.newsletter;

import java.net.URL;

/**
 * Helper class that fetches the RSS feed in the background.
 */
final class RssFetchThread extends Thread {
	final RssNewsParser parser;
	final URL url;
	final boolean authenticate;
	
	RssFetchThread(RssNewsParser parser, URL url, boolean authenticate) {
		this.parser = parser;
		this.url = url;
		this.authenticate = authenticate;
	}

	@Override
	public void run() {
		// The whole fetch, retries included, runs off the caller's thread. The result arrives only
		// as a message to the parser's handler.
		parser.fetchNews(url, authenticate);
	}
}
