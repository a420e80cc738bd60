/*
 * Shows a LoyaltyProgram's entries as list rows. Each row has the entry text as its title and a
 * fixed description chosen by the entry's category.
 */
package com.dratarel.coupons.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratarel.vpmpreis.R;

public final class ProgramEntryAdapter extends BaseAdapter {
    private final LoyaltyProgram program;
    private final Context context;

    public ProgramEntryAdapter(LoyaltyProgram program, Context context) {
        this.program = program;
        this.context = context;
    }

    @Override
    public final int getCount() {
        return this.program.entries.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.program.entries.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Row ids are positions, so they shift whenever entries change.
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so each bind costs
        // a full inflation.
        LinearLayout view = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.menuitem_vpspec, parent, false);
        TextView title = (TextView) view.findViewById(R.id.TextView01);
        TextView desc = (TextView) view.findViewById(R.id.TextView02);
        title.setText(this.program.entries.get(position).text);
        EntryCategory category = this.program.entries.get(position).category;
        // The nested conditions map POINTS, COUPONS and GIFTS to their own descriptions; any other
        // value, which means NEWS or null, falls through to news_description.
        desc.setText(category == EntryCategory.POINTS ? this.context.getText(R.string.points_description)
                : category == EntryCategory.COUPONS ? this.context.getText(R.string.coupons_description)
                : category == EntryCategory.GIFTS ? this.context.getText(R.string.gifts_description)
                : this.context.getText(R.string.news_description));
        return view;
    }
}
