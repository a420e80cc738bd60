/*
 * Immutable row of the share menu, holding the shown label, a left icon resource (0 for none) and
 * the channel the row triggers.
 */
package com.dratarel.share;

final class ShareMenuItem {
    public final String label;
    public final int iconRes;
    public final ShareMenuType type;

    public ShareMenuItem(String label, int iconRes, ShareMenuType shareMenuType) {
        this.label = label;
        this.iconRes = iconRes;
        this.type = shareMenuType;
    }
}
