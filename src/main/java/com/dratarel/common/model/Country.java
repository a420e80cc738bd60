/*
 * A country name and code pair whose natural order is by name, ignoring case.
 */
package com.dratarel.common.model;

public final class Country implements Comparable {
	private String name = null;
	private String code = null;

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getCode() {
		return code;
	}

	public final void setCode(String code) {
		this.code = code;
	}
	
	@Override
	public final int compareTo(Object other) {
		// other must be a Country, or the cast throws ClassCastException; e.g. "austria" sorts
		// before "Belgium".
		String compareName = ((Country) other).name;
		//ascending order
		return this.name.compareToIgnoreCase(compareName);
	}
}
