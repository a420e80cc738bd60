/*
 * Supplies the three fixed rows of the season list: spring, summer, autumn/winter. Each row gets
 * its icon and title from its position alone, and that position is the same season index that is
 * passed on when a row is tapped.
 */
package com.dratarel.vpmpreis.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratarel.vpmpreis.R;

final class SeasonsListAdapter extends BaseAdapter {

    final SeasonListFragment fragment;

    SeasonsListAdapter(SeasonListFragment fragment) {
        this.fragment = fragment;
    }

    public final int getCount() {
        // The count is fixed at three, and getView has a case for exactly positions 0–2.
        return 3; // Frühling, Sommer, Herbst/Winter
    }

    /**
     * There is no backing item data: getItem returns null and every id is 0, so rows are told
     * apart only by position.
     */
    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0L;
    }

    /**
     * Inflates a fresh row on every call and does not reuse convertView.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The inflater comes from the fragment's activity, so rows can only be built while the
        // fragment is attached.
        LayoutInflater inflater =
                (LayoutInflater) fragment.getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup vgRoot = (ViewGroup) inflater.inflate(R.layout.seasons_list_items, null, false);

        ImageView ivIcon = (ImageView) vgRoot.findViewById(R.id.seasons_image);
        TextView tvTitle = (TextView) vgRoot.findViewById(R.id.seasons_title);
        switch (position) {
            case 0:
                ivIcon.setImageDrawable(fragment.getResources()
                        .getDrawable(R.drawable.saison_fruehling));
                tvTitle.setText(fragment.getString(R.string.spring));
                break;
            case 1:
                ivIcon.setImageDrawable(fragment.getResources()
                        .getDrawable(R.drawable.saison_sommer));
                tvTitle.setText(fragment.getString(R.string.summer));
                break;
            case 2:
                ivIcon.setImageDrawable(fragment.getResources()
                        .getDrawable(R.drawable.saison_herbstwinter));
                tvTitle.setText(fragment.getString(R.string.winter));
                break;
        }
        return vgRoot;
    }
}
