/*
 * Contract for objects that can be asked to refresh themselves.
 */
package com.dratarel.recipies.model;

public interface Refreshable {
	public void refresh();
}
