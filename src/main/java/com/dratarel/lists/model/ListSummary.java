/*
 * Mutable holder for one list's name, language, running price total and completed and enabled
 * flags, filled through setters. Completed can only be set, never cleared, and enabled starts
 * true.
 */
package com.dratarel.lists.model;

public final class ListSummary {
    private String name = null;
    private String language = null;
    /**
     * Boxed so an unset total stays null rather than zero.
     */
    private Float total = null;
    private boolean completed = false;
    private boolean enabled = true;

    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }
	
    public final void setLanguage(String language) {
        this.language = language;
    }

    public final String getLanguage() {
        return language;
    }
	
    public final void setTotal(Float total) {
        this.total = total;
    }

    public final void addTotal(Float priceToAdd) {
        // Call setTotal first: total starts null, and += unboxes it, so a null total throws
        // NullPointerException.
        this.total += priceToAdd;
    }

    public final Float getTotal() {
        return total;
    }
	
    public final void markCompleted() {
        completed = true;
    }

    public final boolean isCompleted() {
        return completed;
    }
	
    public final void setEnabled(boolean b) {
        enabled = b;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
