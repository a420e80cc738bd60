package com.dratarel.recipies.model;

import java.io.Serializable;

/** One row of the nutrition table, e.g. name "Eiweiß", value "12" and unit "g".
 */
public final class NutritionValue implements Serializable {
	private static final long serialVersionUID = -2304960713155628462L;
	private String name = "";
	private String value = "";
	private String unit = "";

	public NutritionValue(String name, String value, String unit) {
		this.name = name;
		this.value = value;
		this.unit = unit;
	}

	public final String getName() { return name; }

	public final String getValue() { return value; }

	public final String getUnit() { return unit; }
}
