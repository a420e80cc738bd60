package com.dratarel.vpmpreis.main;

/**
 * Class containing a 'allocation entry'.
 */
public final class AllocationEntry {
    /**
     * Raw XML attribute strings; regionId is parsed only on lookup.
     */
    public String mediaId = null;
    public String regionId = null;

    public AllocationEntry() {
    }
}
