/*
 * Describes one loyalty program: its id, names and per-category counts, plus an ordered list of
 * text entries that ProgramEntryAdapter reads, each tagged with an EntryCategory.
 */
package com.dratarel.coupons.adapters;

import java.util.ArrayList;

public final class LoyaltyProgram {
    ArrayList<ProgramEntry> entries;
    String id;
    int pointsCount;
    int couponCount;
    int giftCount;
    int newsCount;
    String shortName;
    String title;
    /**
     * The constructor overwrites this default with whatever subtitle it receives.
     */
    String subtitle = "";

    public LoyaltyProgram(String id, String shortName, String title, int pc, int cc, int gc, int nc, String subTitle) {
        this.id = id;
        this.shortName = shortName;
        this.title = title;
        this.pointsCount = pc;
        this.couponCount = cc;
        this.giftCount = gc;
        this.newsCount = nc;
        this.subtitle = subTitle;
        this.entries = new ArrayList<>();
    }

    public final EntryCategory getCategory(int index) {
        return this.entries.get(index).category;
    }

    public final String getShortName() {
        return this.shortName;
    }

    public final void addEntry(String text, EntryCategory category) {
        // Null or empty text adds nothing, so entry indices count only the non-empty entries.
        if (text != null && text.length() > 0) {
            this.entries.add(new ProgramEntry(this, text, category));
        }
    }

    public final String getTitle() {
        return this.title;
    }
}
