/*
 * Holds one contact field as an integer type and a text value, both fixed at construction, plus
 * the VCardParser passed in; only getters are offered.
 */
package com.dratarel.qrinfo;

/**
 * Splitted VCard contact field.
 * 
 */
final class VCardField {

	final VCardParser parser;
	private int type = -1;
	private String text = null;

	public VCardField(VCardParser i, int field_type, String field_value) {
		parser = i;
		type = field_type;
		text = field_value;
	}

	public final int getType() {
		return type;
	}

	public final String getText() {
		return text;
	}
}
