package com.dratarel.promotions;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds the views of one row of the promotions list; stored as the row view's tag.
 */
final class PromotionItemHolder {
    final PromotionsListAdapter adapter;
    TextView headline;
    TextView value;
    TextView time;
    TextView delimiter;
    ImageView image;
    LinearLayout delimiterContainer;
    RelativeLayout promotionContainer;
    /** Index of the row's promotion in the registry, header rows left out. */
    int position;

    PromotionItemHolder(PromotionsListAdapter adapter) {
        this.adapter = adapter;
    }
}
