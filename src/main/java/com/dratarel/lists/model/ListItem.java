/*
 * Holds one item's name and checked state, fixed once constructed; mergeLists inserts each
 * ListItem that ListMerger returns.
 */
package com.dratarel.lists.model;

public final class ListItem {
    private String name = null;
    private boolean checked = true;

    public ListItem(String itemName, boolean status) {
        this.checked = status;
        this.name = itemName;
    }

    public final boolean isChecked() {
        return checked;
    }

    public final String getName() {
        return name;
    }
}
