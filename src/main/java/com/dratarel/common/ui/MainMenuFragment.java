/*
 * Shows the main menu from the act_first layout and passes taps on its image buttons to the
 * hosting MainActivity. onCreateView inflates the layout. Only while the session is active and the
 * activity is not finishing does it look up each button and register this fragment as its click
 * listener. onClick then maps the tapped view's id to one MainActivity method, passing the view
 * along for most of them. The fragment keeps no state beyond the button references, so all
 * behaviour after a tap belongs to the activity.
 */
package com.dratarel.common.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratarel.common.AppConfig;
import com.dratarel.common.model.SessionState;
import com.dratarel.vpmpreis.R;

public final class MainMenuFragment extends Fragment implements android.view.View.OnClickListener {

    /**
     * Each button reference stays null until onCreateView finds it. It also stays null if the
     * layout lacks that id or the session check fails.
     */
    private ImageView couponsButton = null;
    private ImageView redeemButton = null;
    private ImageView offersButton = null;
    private ImageView storeButton = null;
    private ImageView shoppingListButton = null;
    private ImageView receiptsButton = null;
    private ImageView newsButton = null;
    private ImageView scanItButton = null;
    private ImageView videoButton = null;
    private ImageView cnmButton = null;
    private ImageView wurstSpielButton = null;
    private ImageView nutritionButton = null;
    private ImageView qrInfoButton = null;
    private ImageView recipesButton = null;

    /**
     * Fragments need a public no-argument constructor because the framework re-creates them by
     * reflection, for example after a configuration change.
     */
    public MainMenuFragment() {

    }

    /**
     * Dispatches on the clicked view's id. The cast in each case requires the host activity to be
     * a MainActivity, otherwise a ClassCastException is thrown.
     */
    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            // Ids without a case end up here and nothing happens.
            default:
                break;

            // Most cases pass the tapped view through to the matching MainActivity method.
            case R.id.startScanit:
                ((MainActivity) getActivity()).startScanIt(view);
                break;
            case R.id.starteinkaeufe:
                ((MainActivity) getActivity()).startReceipts(view);
                break;
            case R.id.videolink:
                ((MainActivity) getActivity()).startScanVideo(view);
                break;
            case R.id.startNews:
                ((MainActivity) getActivity()).startNewsReader(view);
                break;
            // The starteinloesen button calls MainActivity.onRefresh, not a start method, and
            // passes no view.
            case R.id.starteinloesen:
                ((MainActivity) getActivity()).onRefresh();
                break;
            case R.id.startfiliale:
                ((MainActivity) getActivity()).startStoreSearch(view);
                break;
            // The startcouponsgutscheine button starts the payment flow, also without the view.
            case R.id.startcouponsgutscheine:
                ((MainActivity) getActivity()).startPaymentFlow();
                break;
            case R.id.startOffers:
                ((MainActivity) getActivity()).startOfferFinder(view);
                break;

            case R.id.start_cnm:
                ((MainActivity) getActivity()).startCNM(view);
                break;

            case R.id.startShoppingList:
                ((MainActivity) getActivity()).startShoppingList(view);
                break;

            case R.id.startQRInfo:
                ((MainActivity) getActivity()).startQRInfo(view);
                break;

            case R.id.startErnaehrung:
                ((MainActivity) getActivity()).startErnaehrung(view);
                break;

            case R.id.startWurstSpiel:
                ((MainActivity) getActivity()).startWurstSpielActivity(view);
                break;

            case R.id.startRecipies:
                ((MainActivity) getActivity()).startRecipies(view);
                break;

        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout parameters and the fragment
        // manager adds the returned view itself. Attaching here as well would give the view a
        // parent twice and fail.
        ViewGroup view = (ViewGroup) inflater.inflate(
                R.layout.act_first, container, false);

        // With an inactive session or a finishing activity the layout is still returned, but no
        // button is wired, so taps do nothing.
        if ((!getActivity().isFinishing()) && (SessionState.isActive())) {

            String appmode = AppConfig.getBrandName(getActivity());
            if (!appmode.equals("TSG") || !appmode.equals("MPREIS")) {
                redeemButton = (ImageView) view
                        .findViewById(R.id.starteinloesen);
                // Each lookup is null-checked, so a layout variant may leave out any button; a
                // missing one is simply not wired.
                if (redeemButton != null) {
                    redeemButton.setOnClickListener(this);
                }
                scanItButton = (ImageView) view.findViewById(R.id.startScanit);
                if (scanItButton != null) {
                    scanItButton.setOnClickListener(this);
                }
                couponsButton = (ImageView) view
                        .findViewById(R.id.startcouponsgutscheine);
                if (couponsButton != null) {
                    couponsButton.setOnClickListener(this);
                }
                offersButton = (ImageView) view.findViewById(R.id.startOffers);
                if (offersButton != null) {
                    offersButton.setOnClickListener(this);
                }
                videoButton = (ImageView) view.findViewById(R.id.videolink);
                if (videoButton != null) {
                    videoButton.setOnClickListener(this);
                }
                newsButton = (ImageView) view.findViewById(R.id.startNews);
                if (newsButton != null) {
                    newsButton.setOnClickListener(this);
                }
                storeButton = (ImageView) view.findViewById(R.id.startfiliale);
                if (storeButton != null) {
                    storeButton.setOnClickListener(this);
                }
                shoppingListButton = (ImageView) view
                        .findViewById(R.id.startShoppingList);
                if (shoppingListButton != null) {
                    shoppingListButton.setOnClickListener(this);
                }
                receiptsButton = (ImageView) view
                        .findViewById(R.id.starteinkaeufe);
                if (receiptsButton != null) {
                    receiptsButton.setOnClickListener(this);
                }
                
                recipesButton = (ImageView) view
                        .findViewById(R.id.startRecipies);
                if (recipesButton != null) {
                    recipesButton.setOnClickListener(this);
                }

                cnmButton = (ImageView) view.findViewById(R.id.start_cnm);
                if (cnmButton != null) {
                    cnmButton.setOnClickListener(this);
                }
                wurstSpielButton = (ImageView) view
                        .findViewById(R.id.startWurstSpiel);
                if (wurstSpielButton != null) {
                    wurstSpielButton.setOnClickListener(this);
                }
                nutritionButton = (ImageView) view
                        .findViewById(R.id.startErnaehrung);
                if (nutritionButton != null) {
                    nutritionButton.setOnClickListener(this);
                }
                qrInfoButton = (ImageView) view
                        .findViewById(R.id.startQRInfo);
                if (qrInfoButton != null) {
                    qrInfoButton.setOnClickListener(this);
                }
            }

        }

        // The inflated group is returned whether or not any listeners were attached.
        return view;
    }
}
