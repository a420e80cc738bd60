/*
 * Builds the detail screen for the store in the static StoreModel.storeSelectedForDetail, which
 * must be set before the view is created or clicked. onCreateView nests a map fragment, fills
 * logo, images, address, contact rows, hours, description and capabilities, and registers this
 * fragment as click listener; onClick then branches on the view id. The map button hands the store
 * to StoreSearchMap through StoreModel fields, the navigate button opens a geo URI, and the phone
 * icon opens the dialer. The favourite row sends an add or remove request and toggles the store in
 * StoreModel.
 */
package com.dratarel.stores.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratarel.common.AppConfig;
import com.dratarel.common.VPApp;
import com.dratarel.common.VpActivity;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.common.model.SessionState;
import com.dratarel.imagecache.ui.RemoteImageView;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.StorePaymentDetail;
import com.dratarel.stores.StoreSearchMap;
import com.dratarel.stores.locator.Store;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.stores.requests.AddFavoriteShopRequest;
import com.dratarel.stores.requests.RemoveFavoriteShopRequest;
import com.dratarel.vpmpreis.R;

import java.util.ArrayList;

public final class StoreDetailFragment extends Fragment implements View.OnClickListener {
    private static final String FRAGMENT_TAG = "StoreDetailMapFragment";
    private static final String LOG_TAG = "StoreDetailFragment";
    /**
     * Child map fragment; onCreateView reuses one that the child fragment manager still holds
     * under the tag "StoreDetailMapFragment".
     */
    private StoreSearchMapFragment mapFragment = null;
    private FrameLayout mapContainer = null;

    /**
     * Copied from the store in onCreateView and read by the dial branch of onClick.
     */
    private String phoneNumber = null;
    private ImageView favoriteIcon = null;
    /**
     * Mirrors the checkbox drawn on favoriteIcon: true while box_checked is shown.
     */
    private boolean favorite = false;

    @Override
    public final void onClick(View view) {
        // Each branch reads the selected store at click time, so it reflects StoreModel as it is
        // then, not as it was when the view was built.
        if (view.getId() == R.id.showonmap_button) {
            try {
                // Any exception in this branch, such as a null selected store, is caught below,
                // and the click does nothing.
                Store store = StoreModel.storeSelectedForDetail;
                String longitude = store.getLongitudeText();
                String latitude = store.getLatitudeText();
                // If either coordinate text is missing, both are replaced by the current position;
                // for example, latitude "48.1" with a null longitude still gives the pair
                // currentLat, currentLong.
                if (longitude == null || latitude == null) {
                    longitude = "" + StoreModel.currentLong;
                    latitude = "" + StoreModel.currentLat;
                }
                String.format((new StringBuilder("geo:0,0?q=")).append(latitude).append(",").append(longitude).toString());
                Store mapStore = StoreModel.storeSelectedForDetail;
                // The store reaches StoreSearchMap through these static StoreModel fields, set
                // before startActivity, rather than through intent extras.
                StoreModel.oneStoreForMap = true;
                StoreModel.storeForMap = mapStore;
                startActivity(new Intent(getActivity(), StoreSearchMap.class));
            } catch (Exception e) {
            }
        } else if (view.getId() == R.id.navigate_button) {
            Store store = StoreModel.storeSelectedForDetail;
            String longitude = store.getLongitudeText();
            String latitude = store.getLatitudeText();
            if (longitude == null || latitude == null) {
                longitude = "" + StoreModel.currentLong;
                latitude = "" + StoreModel.currentLat;
            }
            // Example: latitude 48.1 and longitude 11.5 give "geo:0,0?q=48.1,11.5"; a geo URI with
            // q= asks a map app to search for that point.
            Uri uri = Uri.parse(String.format((new StringBuilder("geo:0,0?q=")).append(latitude).append(",").append(longitude).toString()));
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            // With no app that handles geo URIs, ActivityNotFoundException is swallowed and
            // nothing is shown.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        } else {
            // ACTION_DIAL only opens the dialer with "tel:" plus the stored number filled in and
            // places no call; both paths return, so the favourite checks below are skipped.
            if (view.getId() == R.id.contact_phone)
                try {
                    Intent intent = new Intent("android.intent.action.DIAL");
                    Uri uri = Uri.parse((new StringBuilder("tel:")).append(phoneNumber).toString());
                    intent.setData(uri);
                    startActivity(intent);
                    return;
                } catch (Exception exception) {
                    return;
                }
            if (view.getId() == R.id.store_map_container) {
                return;
            }
            // Icon and caption toggle the same favourite. Removing is refused while the store is
            // the last favourite: with getFavouriteCount() 1 a message appears and nothing
            // changes, and with 2 the box is unchecked and removal proceeds.
            if (view.getId() == R.id.detail_favorite || view.getId() == R.id.detail_favorite_text) {
                boolean selected;
                if (StoreModel.storeSelectedForDetail.isSelected()) {
                    if (StoreModel.getFavouriteCount() == 1) {
                        ((VpActivity) getActivity()).showMessage(getString(R.string.error_remove_last_store));
                        return;
                    } else {
                        favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.box_unchecked));
                        favorite = false;
                    }
                } else {
                    favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.box_checked));
                    favorite = true;
                }
                // Read before toggleFavourite runs, so selected is the state before this click; it
                // picks between the remove request and the add request.
                selected = StoreModel.storeSelectedForDetail.isSelected();
                String storeId = StoreModel.storeSelectedForDetail.getId();
                // Both requests use RegistrationManager's static credentials and a Handler bound
                // to the current thread.
                if (selected) {
                    (new RemoveFavoriteShopRequest(getActivity(), new Handler(), RegistrationManager.userName, RegistrationManager.password, storeId)).execute();
                } else {
                    (new AddFavoriteShopRequest(getActivity(), new Handler(), RegistrationManager.userName, RegistrationManager.password, storeId)).execute();
                }
                // For each click that passes the last-favourite check, toggleFavourite runs
                // exactly once. Only a newly added store, with StoreModel.isAskForRegistration()
                // true, may open StorePaymentDetail, and payment takes precedence over loyalty, so
                // a store with both sets only anyStoreHasPaymentFlag. Without either, the click
                // ends after the toggle.
                if (StoreModel.isAskForRegistration() && !selected) {
                    StoreModel.toggleFavourite(StoreModel.storeSelectedForDetail);
                    if (StoreModel.storeSelectedForDetail.isPaymentEnabled()) {
                        // The flag is written to AppPreferences before the screen opens, and the
                        // new store's id goes along as last_store_added_id.
                        AppPreferences.setBoolean(getActivity(), "anyStoreHasPaymentFlag", true);
                        Intent intent = new Intent(getActivity(), StorePaymentDetail.class);
                        intent.putExtra("last_store_added_id", storeId);
                        startActivityForResult(intent, 0);
                        return;
                    }
                    if (StoreModel.storeSelectedForDetail.isLoyaltyEnabled()) {
                        AppPreferences.setBoolean(getActivity(), "mainScreenCouponingFlag", true);
                        Intent intent = new Intent(getActivity(), StorePaymentDetail.class);
                        intent.putExtra("last_store_added_id", storeId);
                        startActivityForResult(intent, 0);
                        return;
                    }
                } else {
                    StoreModel.toggleFavourite(StoreModel.storeSelectedForDetail);
                    return;
                }
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        // Inflated without attaching. If the activity is finishing or the session is invalid, this
        // bare layout is returned with no data, no listeners and no map.
        ViewGroup viewgroup1 = (ViewGroup) layoutinflater.inflate(R.layout.store_info_detail, viewgroup, false);
        if (!getActivity().isFinishing() && SessionState.isValid()) {
            mapFragment = new StoreSearchMapFragment((byte) 0);
            mapContainer = (FrameLayout) viewgroup1.findViewById(R.id.store_map_container);
            // One transaction either shows a child map fragment restored under the tag or adds a
            // new one into store_map_container.
            FragmentTransaction fragmenttransaction = getChildFragmentManager().beginTransaction();
            mapFragment = (StoreSearchMapFragment) getChildFragmentManager().findFragmentByTag("StoreDetailMapFragment");
            if (mapFragment != null && !mapFragment.isDetached()) {
                fragmenttransaction.show(mapFragment);
            } else {
                mapFragment = new StoreSearchMapFragment((byte) 0);
                fragmenttransaction.add(R.id.store_map_container, mapFragment, "StoreDetailMapFragment");
            }
            // commitAllowingStateLoss lets this run even after the activity has saved its state,
            // at the cost that the change can be lost when that state is restored.
            fragmenttransaction.commitAllowingStateLoss();
            ((ImageView) viewgroup1.findViewById(R.id.contact_phone)).setOnClickListener(this);
            ((ImageView) viewgroup1.findViewById(R.id.showonmap_button)).setOnClickListener(this);
            ((ImageView) viewgroup1.findViewById(R.id.navigate_button)).setOnClickListener(this);
            RemoteImageView remoteimageview = (RemoteImageView) viewgroup1.findViewById(R.id.store_logo);
            // The logo and each extra image are loaded from the "RETAILER_SHOP_IMAGE" pool by id.
            remoteimageview.loadPoolImageWhenLaidOut("RETAILER_SHOP_IMAGE", StoreModel.storeSelectedForDetail.getLogoImageId(), false);
            LinearLayout linearlayout1 = (LinearLayout) viewgroup1.findViewById(R.id.store_image_panel);
            float density = getResources().getDisplayMetrics().density;
            String as[] = StoreModel.storeSelectedForDetail.getImageIds();
            // The panel becomes visible (0 is View.VISIBLE) only for a non-empty id array. Null
            // and empty ids are skipped, so {"a", "", null, "b"} adds two full-width, wrap-height
            // image views.
            if (as != null && as.length > 0) {
                linearlayout1.setVisibility(0);
                for (int j = 0; j < as.length; j++) {
                    if (as[j] == null || as[j].length() <= 0)
                        continue;
                    RemoteImageView remoteimageview1 = new RemoteImageView(getActivity());
                    LinearLayout.LayoutParams layoutparams1 = new LinearLayout.LayoutParams(-1, -2);
                    remoteimageview1.loadPoolImageWhenLaidOut("RETAILER_SHOP_IMAGE", as[j], false);
                    linearlayout1.addView(remoteimageview1, layoutparams1);
                }

            }
            // favoriteIcon is assigned for every brand, but the click listeners and the checkbox
            // state are set only inside the brand check below.
            favoriteIcon = (ImageView) viewgroup1.findViewById(R.id.detail_favorite);
            TextView textview10 = (TextView) viewgroup1.findViewById(R.id.detail_favorite_text);
            // The favourite row is shown and wired up only for the brand name compared here. For
            // other brands it stays hidden and favorite stays false.
            if (AppConfig.getBrandName(getActivity()).equals("SAMPLEMARKT")) {
                ((View) favoriteIcon.getParent()).setVisibility(View.VISIBLE);
                favoriteIcon.setOnClickListener(this);
                textview10.setOnClickListener(this);
                // The caption's text from the layout is parsed again as HTML, so its markup is
                // rendered.
                textview10.setText(Html.fromHtml(textview10.getText().toString()));
                // The initial checkbox follows the store's isSelected(), so onClick's toggling
                // starts from the matching image.
                if (StoreModel.storeSelectedForDetail.isSelected()) {
                    favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.box_checked));
                    favorite = true;
                } else {
                    favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.box_unchecked));
                    favorite = false;
                }
            }
            // The title is bold; the city line is the zip code, one space, then the location.
            String s1 = StoreModel.storeSelectedForDetail.getName();
            TextView textview = (TextView) viewgroup1.findViewById(R.id.store_title);
            textview.setText(s1);
            VPApp.applyBoldFont(textview);
            ((TextView) viewgroup1.findViewById(R.id.store_street)).setText(StoreModel.storeSelectedForDetail.getStreet());
            ((TextView) viewgroup1.findViewById(R.id.store_city)).setText((new StringBuilder()).append(StoreModel.storeSelectedForDetail.getZipCode()).append(" ").append(StoreModel.storeSelectedForDetail.getLocation()).toString());
            // Every "{0}" in the start_call text is replaced by the phone number below.
            String s2 = getString(R.string.start_call);
            phoneNumber = StoreModel.storeSelectedForDetail.getPhone();
            String s3 = StoreModel.storeSelectedForDetail.getFax();
            String s4 = StoreModel.storeSelectedForDetail.getWww();
            TextView textview1 = (TextView) viewgroup1.findViewById(R.id.store_info_contact_phone);
            TextView textview2 = (TextView) viewgroup1.findViewById(R.id.store_info_contact_phone_label);
            VPApp.applyBoldFont(textview2);
            // Values containing "anyType" are treated as missing
            if (phoneNumber == null || phoneNumber.equals("") || phoneNumber.contains("anyType")) {
                ((ImageView) viewgroup1.findViewById(R.id.contact_phone)).setVisibility(8);
                ((TextView) viewgroup1.findViewById(R.id.store_info_call_txt)).setVisibility(8);
                // A missing phone hides the icon, the call text, the label and the value (8 is
                // View.GONE); the same null, empty or "anyType" test decides fax and web below.
                textview2.setVisibility(8);
                textview1.setVisibility(8);
            } else {
                textview1.setText(s2.replace("{0}", phoneNumber));
                textview2.setVisibility(0);
            }
            TextView textview3 = (TextView) viewgroup1.findViewById(R.id.store_info_contact_fax);
            // The fax label is hidden or shown together with the value.
            if (s3 == null || s3.equals("") || s3.contains("anyType")) {
                textview3.setVisibility(8);
                ((TextView) viewgroup1.findViewById(R.id.store_info_contact_fax_label)).setVisibility(8);
            } else {
                textview3.setText(s3);
                ((TextView) viewgroup1.findViewById(R.id.store_info_contact_fax_label)).setVisibility(0);
            }
            TextView textview4 = (TextView) viewgroup1.findViewById(R.id.store_info_contact_web);
            if (s4 == null || s4.equals("") || s4.contains("anyType")) {
                ((TextView) viewgroup1.findViewById(R.id.store_info_contact_web_label)).setVisibility(8);
                textview4.setVisibility(8);
            } else {
                String s5 = s4;
                if (!s5.startsWith("http"))
                    s5 = (new StringBuilder("http://")).append(s4).toString();
                StringBuilder stringbuilder = new StringBuilder("<a href=\"");
                stringbuilder.append(s5);
                stringbuilder.append("\">");
                stringbuilder.append(s4);
                stringbuilder.append("</a>");
                // LinkMovementMethod makes the anchor clickable, so tapping it opens the href.
                textview4.setMovementMethod(LinkMovementMethod.getInstance());
                textview4.setText(Html.fromHtml(stringbuilder.toString()));
            }
            TextView textview5 = (TextView) viewgroup1.findViewById(R.id.store_info_business_hours);
            TextView textview6 = (TextView) viewgroup1.findViewById(R.id.store_info_business_hours_label);
            VPApp.applyBoldFont(textview6);
            s1 = StoreModel.storeSelectedForDetail.getOpeningHours();
            // Hours and description count as missing only when null or containing "anyType"; an
            // empty string is shown as empty text.
            if (s1 == null || s1.contains("anyType")) {
                textview6.setVisibility(8);
                textview5.setVisibility(8);
            } else {
                textview5.setText(s1);
            }
            TextView textview7 = (TextView) viewgroup1.findViewById(R.id.description_text);
            s1 = StoreModel.storeSelectedForDetail.getDescription();
            if (s1 == null || s1.contains("anyType")) {
                textview7.setVisibility(8);
            } else {
                textview7.setText(s1);
            }
            boolean flag;
            // flag is true only for a non-null, non-empty capabilities list; otherwise the section
            // is hidden.
            if (StoreModel.storeSelectedForDetail.getCapabilities() != null && StoreModel.storeSelectedForDetail.getCapabilities().size() != 0)
                flag = true;
            else
                flag = false;
            LinearLayout linearlayout = (LinearLayout) viewgroup1.findViewById(R.id.store_info_capabilities);
            if (flag) {
                ArrayList arraylist = StoreModel.storeSelectedForDetail.getCapabilities();
                LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(-1, -2);
                // Entries that are blank or contain "anyType" after trimming are skipped, but the
                // untrimmed text is displayed; each kept entry becomes its own full-width
                // TextView.
                for (int k = 0; k < arraylist.size(); k++) {
                    String s = (String) arraylist.get(k);
                    if (s.trim().equals("") || s.trim().contains("anyType"))
                        continue;
                    TextView textview11 = new TextView(getActivity());
                    textview11.setLayoutParams(layoutparams);
                    textview11.setTextColor(getResources().getColor(R.color.vp_text));
                    // "&bull;" gives a bullet prefix. The capability text itself is also parsed as
                    // HTML.
                    textview11.setText(Html.fromHtml((new StringBuilder("&bull;  ")).append(s).toString()));
                    linearlayout.addView(textview11);
                }

            } else {
                linearlayout.setVisibility(8);
            }
        }
        // Returned in both cases, so the fragment always has a view even when no data was filled
        // in.
        return viewgroup1;
    }

}
