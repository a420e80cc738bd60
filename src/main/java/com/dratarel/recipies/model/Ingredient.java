/*
 * Holds one ingredient's fields as strings, with helpers that tidy or parse its quantity.
 */
package com.dratarel.recipies.model;

import java.io.Serializable;

public final class Ingredient implements Serializable {
	private static final long serialVersionUID = -5348340614847850587L;
	private String id = "";
	private String name = "";
	private String unit = "";
	private String note = "";
	private String quantity = "";
	private String prefix = "";
	private String suffix = "";
	private final String label ="Ingredient";
	
	public Ingredient() {
		id = "";
		name = "";
		unit = "";
		note = "";
		quantity = "";
		prefix = "";
		suffix = "";
	}
	public Ingredient(String id, String name, String unit, String note, String quantity, String prefix, String suffix) {
		this.id = id;
		this.name = name;
		this.unit = unit;
		this.note = note;
		this.quantity = quantity;
		this.prefix = prefix;
		this.suffix = suffix;
	}
	
	public final String getUnit() { return unit; }
	
	public final String getNote() { return note; }
	
	/**
	 * Trims trailing zeros only from decimal quantities: "2.500" becomes "2.5" and "3.00" becomes
	 * "3", while "100" has no point and stays as it is.
	 */
	public final String getQuantity() {
		String ret = quantity;
		// string shall contain no zero at the end
		if (ret.contains(".")) {
			ret = ret.replaceAll("0*$", "");
			// Drops a point left dangling once the zeros are removed.
			if (ret.charAt(ret.length() - 1) == '.') { ret = ret.substring(0, ret.length() - 1); }
		}
		
		return ret;
	}
	
	public final String getId() { return id; }
	
	public final String getName() { return name; }
	
	public final float getQuantityAsFloat() {
		float ret = 0;
		// an empty quantity counts as zero
		if (quantity.equalsIgnoreCase("")) {
			ret = 0;
		} else {
			// A non-numeric quantity makes Float.parseFloat throw NumberFormatException, which
			// this method does not catch.
			ret = Float.parseFloat(quantity);
		}
		return ret;
	}
	
}
