/*
 * One text line of a LoyaltyProgram, with its category and a reference back to the program it
 * belongs to.
 */
package com.dratarel.coupons.adapters;

final class ProgramEntry {
    final LoyaltyProgram program;
    EntryCategory category;
    String text;

    ProgramEntry(LoyaltyProgram program, String text, EntryCategory category) {
        this.program = program;
        this.category = category;
        this.text = text;
    }
}
