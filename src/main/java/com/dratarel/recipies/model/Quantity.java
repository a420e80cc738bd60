package com.dratarel.recipies.model;

import java.io.Serializable;
import java.util.ArrayList;

/** Ingredient groups for a number of persons.
 */
public final class Quantity implements Serializable {
	/**
	 * personCount is text but must hold a whole number, because Recipe.sortQuantities parses it as
	 * int.
	 */
	private static final long serialVersionUID = -3340486810800881082L;
	// List of groups
	private ArrayList groups = new ArrayList();
	// number of persons the ingredient are for
	private String personCount = "";
	
	/** @return the groups */
	public final ArrayList getGroups() { return groups; }
	
	/** Adds the given group.
	 * @param group */
	public final void addGroup(IngredientGroup group) {
		// The list is recreated if it is null before adding.
		if (groups == null) { groups = new ArrayList(); }
		groups.add(group);
	}
	
	/** @param personCount the personCount to set */
	public final void setPersonCount(String personCount) { this.personCount = personCount; }
	
	/** @return the personCount */
	public final String getPersonCount() { return personCount; }
}
