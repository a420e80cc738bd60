package com.dratarel.news.model;

/**
 * Class representing a single element of a
 * Newsletter, e.g. a text or an image.
 */
public final class NewsElement {

	/**
	 * The type of the element.
	 */
	public NewsElementType type = null;

	/**
	 * The content of the element.
	 */
	public String content = null;

	/**
	 * The title of the element.
	 */
	public String title = null;

	/**
	 * The Newsletter constructor does not set this. All public fields start null.
	 */
	public String note = null;
}
