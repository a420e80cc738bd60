/*
 * Pairs a nationality's display name with its code; RegistrationModel searches lists of these in
 * both directions.
 */
package com.dratarel.registration.model;

public final class NationalityEntry {
	private String name = null;
	private String code = null;
	
	public NationalityEntry() {}
	
	public NationalityEntry(String name, String code) {
		this.name = name;
		this.code = code;
	}

	public final String getName() {
		return name;
	}
	
	public final String getCode() {
		return code;
	}
}
