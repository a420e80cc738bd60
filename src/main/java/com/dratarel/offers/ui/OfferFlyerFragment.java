/*
 * Builds a three-column grid of thumbnails for every page of every flyer in OffersModel, or shows
 * the "no items" view when the page count is zero. Each thumbnail's view id is its running
 * position across all flyers, and OfferFlyerClickListener turns that id into the page to open. The
 * grid is rebuilt from scratch on each onCreateView.
 */
package com.dratarel.offers.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.dratarel.common.model.SessionState;
import com.dratarel.imagecache.ui.RemoteImageView;
import com.dratarel.offers.model.Flyer;
import com.dratarel.offers.model.FlyerPage;
import com.dratarel.offers.model.OffersModel;
import com.dratarel.vpmpreis.R;

public class OfferFlyerFragment extends Fragment {

  private int itemCount = 0;
  private static final String LOG_TAG = "OfferFlyerFragment";

  /** Createn and return a View that will be displayed by the Fragment. */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstance) {
    // Inflate the layout
    ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.act_flyers, null, true);

    // These early returns give back the bare layout, with neither the empty message nor the grid
    // set up.
    if (getActivity().isFinishing()) {
      return viewGroup;
    }
    if (!SessionState.isActive()) {
      return viewGroup;
    }
    if (OffersModel.getFlyerPageCount() == 0) {
      // Keine Prospekte vorhanden
      View noItems = viewGroup.findViewById(R.id.flyers_no_items);
      noItems.setVisibility(View.VISIBLE);
    } else {
      // mindestens 1 Prospekt vorhanden
      View noItems = viewGroup.findViewById(R.id.flyers_no_items);
      noItems.setVisibility(View.GONE);
      // 3 Col * 4
      TableLayout table = (TableLayout) viewGroup.findViewById(R.id.flyer_thumbs_table);
      table.removeAllViews();
      TableRow row = null;
      // Screen-Ausmaße:
      DisplayMetrics dm = getResources().getDisplayMetrics();
      // Bildbreite
      int cellWidth = dm.widthPixels / 3;
      // Bildhöhe
      int cellHeight = dm.heightPixels / 4;
      // whiteSpace auf dem Preview-Bild (3dp)
      int dp3 = (int) (3 * dm.density + 0.5f);
      // With cellWidth = widthPixels / 3, this comes to 3 on real screens: 1080 px gives cellWidth
      // 360 and 1080 / 360 = 3.
      int cellCount = (dm.widthPixels / cellWidth);
      int flyersCount = OffersModel.flyers.size();
      itemCount = 0;
      int pageCount;
      FlyerPage flyerPage;
      Flyer flyer;
      RemoteImageView image;
      float imageWidth = getResources().getDimensionPixelOffset(R.dimen.d3u);
      float imageViewHeight = getResources().getDimensionPixelOffset(R.dimen.d2u);
      TableLayout.LayoutParams params = null;
      // alle Prospekte durchsuchen
      for (int i = 0; i < flyersCount; i++) {
        flyer = (Flyer) OffersModel.flyers.get(i);
        // Offers for each flyer are started again every time this view is created.
        OffersModel.startFlyerOffers(flyer, getActivity());
        pageCount = flyer.getPageCount();
        for (int j = 0; j < pageCount; j++) {
          // A new row starts whenever the running index reaches a multiple of cellCount; with
          // flyers A of 2 pages and B of 3, indices 0 and 3 start rows, giving rows A0, A1, B0 and
          // B1, B2.
          if (itemCount % cellCount == 0) {
            // neue Zeile
            row = new TableRow(getActivity());
            row.setGravity(Gravity.CENTER_HORIZONTAL);
            params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
            table.addView(row, params);
          }
          flyerPage = flyer.getPage(j);
          image = new RemoteImageView(getActivity());
          image.setLayoutParams(new TableRow.LayoutParams(cellWidth, cellHeight));
          image.loadPoolImageWhenLaidOut("RETAILER_FLYER_IMAGE", flyerPage.getImageId(), false);
          image.setScaleType(ImageView.ScaleType.FIT_XY);
          // The id is the global page index rather than the index within this flyer, and the click
          // listener reads it back.
          image.setId(itemCount);
          image.setAdjustViewBounds(true);
          // dp3 rounds 3 dp to pixels: at density 2.0, 3 * 2.0 + 0.5 = 6.5 truncates to 6 px of
          // padding on each side.
          image.setPadding(dp3, dp3, dp3, dp3);
          image.setOnClickListener(new OfferFlyerClickListener(this));
          row.addView(image);
          itemCount++;
        }
      }
    }
    return viewGroup;
  }
}
