package com.dratarel.common.model;

/** A field the server refused: which field (row of the field names) and which error (column). */
public final class InvalidInputItem {

	private final int fieldIndex;
	private final int errorIndex;

	public InvalidInputItem(int fieldIndex, int errorIndex) {
		this.fieldIndex = fieldIndex;
		this.errorIndex = errorIndex;
	}

	public int getFieldIndex() {
		return fieldIndex;
	}

	public int getErrorIndex() {
		return errorIndex;
	}
}
