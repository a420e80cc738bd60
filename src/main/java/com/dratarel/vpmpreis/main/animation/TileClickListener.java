/*
 * Routes tile clicks: a tile showing its front flips to its back, and a tile showing its back asks
 * MPreis_MainActvt, if that is the tile's context, to open the feature numbered by the tile's
 * index.
 */
package com.dratarel.vpmpreis.main.animation;

import android.view.View;

import com.dratarel.vpmpreis.main.MPreis_MainActvt;

final class TileClickListener implements View.OnClickListener {
    final MPreisTile tile;

    TileClickListener(MPreisTile view) {
        super();
        tile = view;
    }

    @Override
    public final void onClick(View v) {
        // isFront reads the flag that toggle has already inverted, so clicks during a flip act on
        // the target face.
        if (tile.isFront())
            tile.toggle();
        else if (tile.context instanceof MPreis_MainActvt) {
            ((MPreis_MainActvt) tile.context).openFeature(tile.index);
        }
    }
}
