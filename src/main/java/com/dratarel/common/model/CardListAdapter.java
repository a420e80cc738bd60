/*
 * Shows an array of LoyaltyProgram cards as a list: one text row per card showing its title, with
 * the array index as item id.
 */
package com.dratarel.common.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratarel.coupons.adapters.LoyaltyProgram;

/**
 * Lists the user's loyalty cards, one row with the title per card.
 */
public final class CardListAdapter extends BaseAdapter {
    private final LoyaltyProgram[] cards;
    private final Context context;

    public CardListAdapter(LoyaltyProgram[] cards, Context context) {
        this.cards = cards;
        this.context = context;
    }

    @Override
    public int getCount() {
        return cards.length;
    }

    @Override
    public Object getItem(int position) {
        return cards[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; otherwise the platform's single-TextView layout is
        // inflated without attaching it, since the list adds the row itself.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        row.setText(cards[position].getTitle());
        return row;
    }
}
