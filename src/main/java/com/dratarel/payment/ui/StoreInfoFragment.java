/*
 * Shows the street and zip/location of StoreModel.storeSelectedFromFavourites. For NETTO it also
 * loads the store logo, shows payment and loyalty icons for the features the store has enabled,
 * and shows a change-store button wired to ChangeStoreListener when at least one favourite exists.
 * OneStepPaymentFragment and PaymentSelectFragment both add it to their stores container.
 */
package com.dratarel.payment.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratarel.common.AppConfig;
import com.dratarel.common.VPApp;
import com.dratarel.common.model.SessionState;
import com.dratarel.imagecache.ui.RemoteImageView;
import com.dratarel.stores.locator.Store;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.R;

public final class StoreInfoFragment extends Fragment {
    private TextView streetView = null;
    private TextView locationView = null;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.onestep_stores, container, false);
        // On early return, the layout's own texts and visibilities stay as inflated.
        if (getActivity().isFinishing() || !SessionState.isReady()) {
            return v;
        }
        this.streetView = (TextView) v.findViewById(R.id.onestep_stores_street);
        this.locationView = (TextView) v.findViewById(R.id.onestep_stores_location);
        Store storeObj = StoreModel.storeSelectedFromFavourites;
        // With no selected store, the address views keep their layout text.
        if (storeObj != null) {
            this.streetView.setText(storeObj.getStreet());
            // Zip code and location are joined by one space, e.g. "12345" and "Town" give "12345
            // Town".
            this.locationView.setText(storeObj.getZipCode() + " " + storeObj.getLocation());
        }
        // This branch reads storeObj only behind the same null check used above.
        if (AppConfig.getBrandName(getActivity()).equals("NETTO")) {
            if (storeObj != null) {
                RemoteImageView logoView = (RemoteImageView) v.findViewById(R.id.onestep_stores_logo);
                // Passes the RETAILER_SHOP_IMAGE key and the store's logo image id to the logo
                // view.
                logoView.loadPoolImageWhenLaidOut("RETAILER_SHOP_IMAGE", storeObj.getLogoImageId(), false);
                // The icons are only switched to VISIBLE here and are never hidden.
                if (storeObj.isPaymentEnabled()) {
                    ((ImageView) v.findViewById(R.id.onestep_stores_payment)).setVisibility(View.VISIBLE);
                }
                if (storeObj.isLoyaltyEnabled()) {
                    ((ImageView) v.findViewById(R.id.onestep_stores_coupons)).setVisibility(View.VISIBLE);
                }
            }
            // The change-store button depends only on the favourite count, so it can appear even
            // when no store is selected.
            if (StoreModel.getFavouriteCount() > 0) {
                Button changeStoreButton = (Button) v.findViewById(R.id.onestep_stores_change);
                changeStoreButton.setVisibility(View.VISIBLE);
                changeStoreButton.setOnClickListener(new ChangeStoreListener(this));
            }
        }
        VPApp.applyFont(v);
        return v;
    }
}
