/*
 * ArrayAdapter that shows each title in a simple_list_item row. The row equal to the currently
 * stored title is colored vp_red and all others vp_text, and the app font is applied to each row.
 */
package com.dratarel.registration.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dratarel.common.VPApp;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.vpmpreis.R;

final class TitleListAdapter extends ArrayAdapter<String> {

    final RegistrationTitlesFragment parentFragment;
    final String[] titles;

    TitleListAdapter(RegistrationTitlesFragment parent, Context context, String[] titles, String[] values) {
        // The titles go to the superclass for display, while the values are kept for comparison.
        // RegistrationTitlesFragment passes the same array for both.
        super(context, R.layout.simple_list_item, R.id.item_text, titles);
        this.parentFragment = parent;
        this.titles = values;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        // The superclass may reuse convertView, so the color is set in both branches to keep a
        // recycled row from staying red.
        View v = super.getView(position, convertView, parent);
        String title = RegistrationManager.sUserRegistration.title;
        TextView text = (TextView) v.findViewById(R.id.item_text);
        // A null stored title means no row is highlighted.
        if ((title != null) && title.equals(titles[position])){
            text.setTextColor(parentFragment.getResources().getColor(R.color.vp_red));
        }
        else{
            text.setTextColor(parentFragment.getResources().getColor(R.color.vp_text));
        }
        VPApp.applyFont(v);
        return v;
    }
}
