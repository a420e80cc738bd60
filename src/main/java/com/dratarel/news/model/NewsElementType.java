package com.dratarel.news.model;

/**
 * The type of a NewsElement.
 */
public enum NewsElementType {
	/**
	 * Names must match contentType strings exactly, since Newsletter converts them with valueOf.
	 */
	TEXT,
	IMAGE,
	VIDEO
};
