/*
 * Shows the three seasons as a list without scroll bars and, on a tap, passes the row position
 * (0–2) to the hosting SeasonCalendarActivity's showSeason. The cast in onListItemClick requires
 * that activity as the host. The adapter is only set while the activity is not finishing.
 */
package com.dratarel.vpmpreis.main;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

public final class SeasonListFragment extends ListFragment {
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!getActivity().isFinishing()) {
            setListAdapter(new SeasonsListAdapter(this));
            getListView().setVerticalScrollBarEnabled(false);
            getListView().setHorizontalScrollBarEnabled(false);
        }
    }

    @Override
    public final void onListItemClick(ListView l, View v, int position, long id) {
        ((SeasonCalendarActivity) getActivity()).showSeason(position);
    }
}
