/*
 * Checked exception that buildLinkedText throws when text content cannot be turned into link
 * spans, making NewsLetterActivity show a WebView instead.
 */
package com.dratarel.news;

final class NewsParseException extends Exception {
    private static final long serialVersionUID = 1L;
	
    final NewsLetterActivity activity;
    
    NewsParseException(NewsLetterActivity activity) {
            this.activity = activity;
    }
}
