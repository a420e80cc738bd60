/*
 * Holds one calendar entry read by CalendarLoader and maps a season and a month offset to a region
 * number through the item's allocations. getImageForMonth picks a month number from its season
 * table, and getAllocation searches the allocation list for the entry whose media id is that
 * number written as text, then returns that entry's region id parsed as an integer.
 */
package com.dratarel.vpmpreis.main;

import java.util.ArrayList;
import java.util.Iterator;

public final class CalendarItem {
    private static final String LOG_TAG = CalendarItem.class.getSimpleName();

    ////////////////////
    // PUBLIC MEMBERS
    ////////////////////

    /**
     * Label of the item.
     */
    public String label = null;

    /**
     * Unique identifier of the item.
     */
    public String id = null;

    /**
     * Type of item.
     */
    public String category = null;

    /**
     * Raw list of AllocationEntry objects; it stays null until CalendarLoader attaches the first
     * allocation for this item.
     */
    public ArrayList allocations = null;

    ////////////////////
    // PRIVATE METHODS
    ////////////////////

    private Integer getAllocation(int i) {

        // A null list means no allocations, so the method falls through to -1.
        if (allocations != null) {
            for (Iterator it = allocations.iterator(); it.hasNext(); ) {
                AllocationEntry entry = (AllocationEntry) it.next();
                // Matching is done on text: month 11 is compared as "11", so a media id such as
                // "011" does not match.
                if (entry.mediaId.equals("" + i)) {
                    try {
                        final int region = Integer.parseInt(entry.regionId);
                        // The first matching entry wins; later entries with the same media id are
                        // never read.
                        return region;
                    } catch (Exception ex) {
                        // A region id that is not a plain integer gives -1 rather than an
                        // exception.
                        return -1;
                    }
                }
            }
        }

        return -1;
    }

    ////////////////////
    // PUBLIC METHODS
    ////////////////////

    public final Integer getImageForMonth(int season, int monthFromSeasonStart) {

        // Stays null for any season and offset pair not in the tables below, so callers can
        // receive null as well as -1.
        Integer areaId = null;

        switch (season) {
            // Winter covers offsets 0 to 4, running from month 11 through month 3 across the year
            // end.
            case 2: // winter
                switch (monthFromSeasonStart) {
                    case 0:
                        areaId = getAllocation(11);
                        break;

                    case 1:
                        areaId = getAllocation(12);
                        break;

                    case 2:
                        areaId = getAllocation(1);
                        break;

                    case 3:
                        areaId = getAllocation(2);
                        break;

                    case 4:
                        areaId = getAllocation(3);
                        break;
                }
                break;

            // Spring starts at offset 2: offsets 0 and 1 give null, and offsets 2, 3 and 4 give
            // months 4, 5 and 6.
            case 0: // spring
                switch (monthFromSeasonStart) {
                    case 2:
                        areaId = getAllocation(4);
                        break;

                    case 3:
                        areaId = getAllocation(5);
                        break;

                    case 4:
                        areaId = getAllocation(6);
                        break;
                }
                break;

            // Summer uses offsets 1 to 4 for months 7 to 10; offset 0 gives null.
            case 1: // summer
                switch (monthFromSeasonStart) {
                    case 1:
                        areaId = getAllocation(7);
                        break;

                    case 2:
                        areaId = getAllocation(8);
                        break;

                    case 3:
                        areaId = getAllocation(9);
                        break;

                    case 4:
                        areaId = getAllocation(10);
                        break;
                }
                break;
        }

        return areaId;
    }
}
