package com.dratarel.news.newsletter;

import android.os.Handler;
import android.os.Message;

import com.dratarel.common.calls.WSCaller;
import com.dratarel.news.model.NewsItem;
import com.dratarel.news.model.NewsManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.kobjects.base64.Base64;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A simple RSS parser that extracts all news and put them into the NewsManager object.
 */
public final class RssNewsParser extends DefaultHandler {
	// Flexible XML tags
	private static final String RSS_TAG_DATE = "pubDate";
	private static final String RSS_TAG_TITLE = "title";
	private static final String RSS_TAG_ID = "guid";
	private static final String RSS_TAG_DESC = "description";
	private static final String RSS_TAG_ITEM = "item";
	/**
	 * The size check runs after each add, so parsing stops with NEWS_LIMIT + 1 = 21 items kept.
	 */
	private static final int NEWS_LIMIT = 20;
	/**
	 * The parser keeps its item state in fields, so one instance must run only one fetch at a
	 * time.
	 */
	private boolean inItem = false;
	private NewsItem currentItem = new NewsItem();
	private StringBuffer text = new StringBuffer();
	private Handler handler;
	private boolean aborted;

	public RssNewsParser(Handler handler) {
		this.handler = handler;
		aborted = false;
	}

	/**
	 * Fetches the feed from the given URL and stores its items in NewsManager.news.
     * <p>
     * If fetching fails and no item was read, NewsManager.news is set to null. The handler
     * always gets a message with the outcome.
	 */
	public void fetchNews(URL url, boolean isAuthenticated) {
		boolean error = false;
		boolean timeoutError = false;
		InputStream istream = null;
		final int maxRetries = 3;
		// Only a SAXException starts another attempt, up to three in all. Every other outcome ends
		// the loop after the current attempt. Each attempt starts with a fresh list, so items from
		// a failed parse are dropped.
		for (int i=0; i < maxRetries; i++) {
			NewsManager.news = new Vector<NewsItem>();
			error = false;
			timeoutError = false;
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// Only a namespace-aware parser fills in the localName that the handler matches.
				factory.setNamespaceAware(true);
				SAXParser saxparser = factory.newSAXParser();
				XMLReader reader = saxparser.getXMLReader();
				reader.setContentHandler(this);
				// External entities are never loaded, see resolveEntity()
				reader.setEntityResolver(this);
				URLConnection connection = url.openConnection();
	            connection.setReadTimeout(WSCaller.CONNECTION_TIMEOUT);
	            connection.setConnectTimeout(WSCaller.CONNECTION_TIMEOUT);
	            if (isAuthenticated) {
					// Add authentication header to connection
	            	StringBuffer authBuf = new StringBuffer("USERNAME:PASSWORD");
	            	byte[] authBytes = authBuf.toString().getBytes();
	            	authBuf.setLength(0);
	            	authBuf.append("Basic ");
	            	Base64.encode(authBytes, authBytes.length, authBuf);
	            	// Any CR LF pair in the value is removed so the header stays on a single line.
	            	connection.setRequestProperty("Authorization", authBuf.toString().replace("\r\n", ""));
				}
				istream = connection.getInputStream();
				InputSource reply = new InputSource(istream);
				// The stream is always read as UTF-8, whatever the feed itself declares.
				reply.setEncoding("UTF-8");
				reader.parse(reply);
			} catch (SAXException e) {
				error = true;
				// Only parser errors lead to another try
				continue;
			} catch (ArrayIndexOutOfBoundsException e) {
				// This is thrown by endElement when the news limit is reached
				error = false;
			} catch (SocketTimeoutException e) {
				error = true;
				timeoutError = true;
			} catch (Exception e) {
				e.printStackTrace();
				error = true;
			} finally {
				if (istream != null) {
					try {
						istream.close();
					} catch (IOException e) {
					}
				} 
			}
			break;
		}
		Message message = new Message();
		message.what = 710;
		// An error after some items were read still reports 710 and keeps those items.
		if (error && (NewsManager.news == null || NewsManager.news.size() == 0)) {
			// Without any news the failure is reported
			NewsManager.news = null;
			if (aborted) {
				message.what = 711;
			} else {
				message.what = (timeoutError ? 921 : 903);
			}
		}
		handler.sendMessage(message);
	}

	/**
	 * Fetch the feed from the given URL (like {@link #fetchNews}) in a separate thread.
	 */
	public void fetchNewsInBackground(URL url, boolean isAuthenticated) {
		new RssFetchThread(this, url, isAuthenticated).start();
	}

	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		// Every external entity resolves to empty content, so DTDs and other external references
		// are never fetched.
		return new InputSource(new StringReader(""));
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// startElement clears the buffer on every start tag. An element's text is therefore only
		// what follows its last nested start tag.
		if (inItem) {
			text.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) {
		if (inItem) {
			if (localName.trim().equals(RSS_TAG_TITLE)) {
				currentItem.setTitle(text.toString());
			} else if (localName.trim().equals(RSS_TAG_ID)) {
				// The same guid always gives the same id across fetches, so the read state carries
				// over. A guid whose hash is 0 drops the item.
				currentItem.setId(text.toString().hashCode());
			} else if (localName.trim().equals(RSS_TAG_DESC)) {
				currentItem.setText(text.toString());
			} else if (localName.trim().equals(RSS_TAG_DATE)) {
				try {
					// A date that cannot be parsed leaves the date null, so the item is dropped
					// when the item element closes.
					Date date = new Date(Date.parse(text.toString()));
					currentItem.setDate(date);
				} catch (Exception e) {
				}
			} else if (localName.trim().equals(RSS_TAG_ITEM)) {
				inItem = false;
				// An item is kept only if it has a title, a description, a date and a non-zero id.
				if (currentItem.getTitle() != null && currentItem.getText() != null
						&& currentItem.getDate() != null && currentItem.getId() != 0) {
					currentItem.setRead(NewsManager.isNewsRead(currentItem.getId()));
					NewsManager.news.add(currentItem);
					if (NewsManager.news.size() > NEWS_LIMIT) {
						// Stops the parsing once the limit is passed
						throw new ArrayIndexOutOfBoundsException();
					}
				}
			}
		}
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
		text.setLength(0);
		if (localName.trim().equals(RSS_TAG_ITEM)) {
			currentItem = new NewsItem();
			inItem = true;
		}
	}
}
