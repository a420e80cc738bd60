/*
 * Editing states; ListsManager holds the current one, reset to EDIT_NEW.
 */
package com.dratarel.lists.model;

public enum EditMode {
	EDIT_NEW, EDIT_UPDATE, EDIT_SEARCH
}
