package com.dratarel.coupons.adapters;

import com.dratarel.lists.model.ListsManager;
import com.dratarel.registration.model.RegistrationManager;

/**
 * Shared id, title and value of coupons and gifts.
 */
public class VoucherBase {
    String id;
    String title;
    String value;

    public String getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * A null or empty title gives false without calling ListsManager. Otherwise the result of
     * addListEntry for the registered list is returned.
     */
    public final boolean isInList() {
        return (this.title == null || this.title.length() == 0) ? false : ListsManager.addListEntry(RegistrationManager.registrationInfoMobile.appName, this.title);
    }
}
