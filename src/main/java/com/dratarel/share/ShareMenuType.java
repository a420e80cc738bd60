/*
 * The four channels a share-menu row can trigger; the click listener switches on them.
 */
package com.dratarel.share;

public enum ShareMenuType {
    EMAIL, FACEBOOK, TWITTER, COMMON;
}
