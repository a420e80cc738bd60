/*
 * Holds the loyalty programs in a fixed array with a selected index, and builds display titles for
 * them.
 */
package com.dratarel.coupons.adapters;

public final class ProgramList {
    LoyaltyProgram[] programs;
    int selected = 0;

    public ProgramList(LoyaltyProgram[] value) {
        this.programs = value;
    }

    public final void setSelected(int value) {
        this.selected = value;
    }

    public final String[] getTitles() {
        String[] titles = new String[this.programs.length];
        for (int i = 0; i < this.programs.length; i++) {
            titles[i] = this.programs[i].title;
            // A non-empty subtitle is appended after " - ", so title "A" with subtitle "B" gives
            // "A - B".
            if (!this.programs[i].subtitle.equals("")) {
                titles[i] = titles[i].concat(" - " + this.programs[i].subtitle);
            }
        }
        return titles;
    }

    public final int getCount() {
        return this.programs.length;
    }

    public final LoyaltyProgram[] getCards() {
        // Returns the backing array itself, so changes made through it show up in this list.
        return this.programs;
    }

    public final LoyaltyProgram getSelected() {
        return this.programs[this.selected];
    }
}
