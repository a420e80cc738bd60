/*
 * Settings menu for this app. Clicks on items tagged 1025 open the nutrition service screen, items
 * tagged 1027 open the QR info screen, and all other clicks go to SettingsFragment. The two menu
 * methods return the item rows for guests and for registered users, and each picks a branch from
 * stored preference flags.
 */
package com.dratarel.vpmpreis.main;

import android.content.Intent;
import android.view.View;

import com.dratarel.common.SettingsFragment;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.qrinfo.QRInfo;
import com.dratarel.recipies.ErnaehrungsService;

/**
 * Custom implementation of the base <code>SettingsFragment</code>
 * providing special menu items for the 'Ernaehrung' service module
 * and the QR info screen.
 */
public final class MainMenuFragment extends SettingsFragment {
    //////////////////////
    // IMPLEMENTATIONS
    //////////////////////

    @Override
    public final void handleItemClick(View view) {
        // The view's tag must be an Integer; a missing tag fails on unboxing and a tag of another
        // type fails the cast.
        final int id = (Integer) view.getTag();

        if (id == 1025) {
            startActivity(new Intent(getActivity(), ErnaehrungsService.class));
        } else if (id == 1027) {
            startActivity(new Intent(getActivity(), QRInfo.class));
        } else {
            super.handleItemClick(view);
        }
    }

    @Override
    public final Object[][] getGuestMenuItems() {

        // The branches depend on the anyStoreHasPaymentFlag and mainScreenCouponingFlag
        // preferences, but each returns the same single row of 14 values, so the flags do not
        // change the guest menu.
        if (AppPreferences.getBoolean2(getActivity(), "anyStoreHasPaymentFlag")) {
            return new Object[][]{{6, 17, 0, 8, 9, 24, 10, 11, 0, 12, 0, 13, 14, 28}};

        } else if (AppPreferences.getBoolean2(getActivity(), "mainScreenCouponingFlag")) {
            // Couponing Scenario
            return new Object[][]{{6, 17, 0, 8, 9, 24, 10, 11, 0, 12, 0, 13, 14, 28}};

        } else {
            // Normal Level Scenario
            return new Object[][]{{6, 17, 0, 8, 9, 24, 10, 11, 0, 12, 0, 13, 14, 28}};
        }
    }

    @Override
    public final Object[][] getRegisteredMenuItems() {

        if (AppPreferences.getBoolean2(getActivity(), "anyStoreHasPaymentFlag")) {
            String paymentStatus = AppPreferences.getString2(getActivity(), "paymentActivation");
            // The null check runs first; PAYMENT_OK and ACTIVATE_PAYMENT select the first branch
            // and any other status the second, and both return the same row as the guest menu.
            if (paymentStatus != null && (paymentStatus.equals("PAYMENT_OK") ||
                    paymentStatus.equals("ACTIVATE_PAYMENT"))) {
                return new Object[][]{{6, 17, 0, 8, 9, 24, 10, 11, 0, 12, 0, 13, 14, 28}};

            } else {
                return new Object[][]{{6, 17, 0, 8, 9, 24, 10, 11, 0, 12, 0, 13, 14, 28}};
            }
        } else if (AppPreferences.getBoolean2(getActivity(), "mainScreenCouponingFlag")) {
            String paymentStatus = AppPreferences.getString2(getActivity(), "paymentActivation");
            if (paymentStatus != null && (paymentStatus.equals("PAYMENT_OK") ||
                    paymentStatus.equals("ACTIVATE_PAYMENT"))) {
                // Couponing Scenario
                return new Object[][]{{6, 17, 0, 8, 9, 24, 10, 11, 0, 12, 0, 13, 14, 28}};

            } else {
                return new Object[][]{{6, 17, 0, 8, 9, 24, 10, 11, 0, 12, 0, 13, 14, 28}};
            }
        } else {
            // Normal Level Scenario
            return new Object[][]{{6, 17, 0, 8, 9, 24, 10, 11, 0, 12, 0, 13, 14, 28}};
        }
    }
}
