/*
 * Kinds of loyalty program entry; ProgramEntryAdapter gives each kind its own description text.
 */
package com.dratarel.coupons.adapters;

public enum EntryCategory {
    POINTS,
    COUPONS,
    GIFTS,
    NEWS
}
