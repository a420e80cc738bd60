/*
 * Fills two lookup arrays that turn enum ordinals into small case numbers. OfferViewMode FLYERS
 * and TOPICS map to 1 and 2, and ImageQuality LOW and HI map to 1 and 2.
 */
package com.dratarel.common;

import com.dratarel.common.model.OfferViewMode;
import com.dratarel.imagecache.ImageQuality;

/**
 * Ordinal lookup tables for switches over OfferViewMode and ImageQuality.
 */
final class SwitchMapHolder {

    /**
     * Sized from values(), so any other constant in the enum keeps the default entry 0.
     */
    static final int switchMap[] = new int[OfferViewMode.values().length];
    static final int imageQualitySwitchMap[];

    static {
        // Each assignment has its own try, so a constant absent at runtime leaves only its slot at
        // 0 instead of breaking class initialization.
        try {
            switchMap[OfferViewMode.FLYERS.ordinal()] = 1;
        } catch (NoSuchFieldError e) { }
        try {
            switchMap[OfferViewMode.TOPICS.ordinal()] = 2;
        } catch (NoSuchFieldError e) { }
        imageQualitySwitchMap = new int[ImageQuality.values().length];
        try {
            imageQualitySwitchMap[ImageQuality.LOW.ordinal()] = 1;
        } catch (NoSuchFieldError e) { }
        try {
            imageQualitySwitchMap[ImageQuality.HI.ordinal()] = 2;
        } catch (NoSuchFieldError e) { }
    }
}
