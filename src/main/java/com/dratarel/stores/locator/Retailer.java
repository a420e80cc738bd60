/*
 * Holds a retailer's id, name, rank and its list of store groups. getGroup finds a group in one of
 * three ways chosen by IndexType, and the group list can be added to, cleared or replaced as a
 * whole.
 */
package com.dratarel.stores.locator;

import java.util.Iterator;
import java.util.Vector;

public final class Retailer {
	protected int id;
	protected String name;
	protected int rank;
	private Vector groups = null;

	public Retailer(int id, String name, int rank) {
		super();
		this.id = id;
		this.name = name;
		this.rank = rank;

		this.groups = new Vector();
	}

	public final int getId() {
		return id;
	}

	/**
	 * BASIC treats param as a list index and throws when it is out of range; POSITION and ID
	 * return the first group whose position or id equals param. Otherwise, including when type is
	 * null, the result is null.
	 */
	public final StoreGroup getGroup(int param, IndexType type) {
		StoreGroup returnItem = null;
		if (type == IndexType.INDEX_TYPE_BASIC) {
			returnItem = (StoreGroup) groups.get(param);
		} else if (type == IndexType.INDEX_TYPE_POSITION) {
			for (Iterator it = groups.iterator(); it.hasNext();) {
				StoreGroup item = (StoreGroup) it.next();
				if (item.getPosition() == param) {
					returnItem = item;
					break;
				}
			}
		} else if (type == IndexType.INDEX_TYPE_ID) {
			for (Iterator it = groups.iterator(); it.hasNext();) {
				StoreGroup item = (StoreGroup) it.next();
				if (item.getId() == param) {
					returnItem = item;
					break;
				}
			}

		}
		return returnItem;
	}

	public final void addGroup(StoreGroup group) {
		groups.add(group);
	}

	public final void setGroups(Vector groups) {
		this.groups = groups;
	}

	public final String getName() {
		return name;
	}

	public final void clearGroups() {
		groups.clear();
	}

	public final Vector getGroups() {
		return groups;
	}

	@Override
	public final String toString() {
		return "Retailer [id=" + id + ", name=" + name + ", groups=" + groups
				+ "]";
	}
}
