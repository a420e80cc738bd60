/*
 * Holds a category name and an untyped list of items, and is serializable so Java object streams
 * can store it.
 */
package com.dratarel.recipies.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable container of a name and a list of items.
 */
public final class RecipeCategory implements Serializable {

    /**
	 * Generated SerialVersionUID
	 */
	private static final long serialVersionUID = 5499339472522177782L;
	private String name = "";
    private ArrayList items = null;
    
    /**
     * Starts with an empty name and an empty list.
     */
    public RecipeCategory() {
        items = new ArrayList();
    }

    public RecipeCategory(String ciN, ArrayList ciI) {
        this.name = ciN;
        // Keeps the given list reference as is.
        this.items = ciI;
    }
    
    public ArrayList getItems() {
        return items;
    }

    public String getName() {
        return name;
    }
}
