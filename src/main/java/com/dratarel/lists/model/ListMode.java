/*
 * Current list mode held by ListsManager, reset to MODE_NORMAL.
 */
package com.dratarel.lists.model;

public enum ListMode {
	MODE_NORMAL, MODE_PICKING
}
