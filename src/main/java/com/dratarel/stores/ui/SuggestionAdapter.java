/*
 * Presents the query suggestions from QueryTextWatcher as rows of simple_list_item, with the text
 * in item_text. On every getView call, recycled views included, the row from the base ArrayAdapter
 * gets the vpTheme_View_Text appearance and the app font.
 */
package com.dratarel.stores.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dratarel.common.VPApp;
import com.dratarel.vpmpreis.R;

final class SuggestionAdapter extends ArrayAdapter {

    final QueryTextWatcher watcher;

    SuggestionAdapter(QueryTextWatcher querytextwatcher, Context context, String as[]) {
        super(context, R.layout.simple_list_item, R.id.item_text, as);
        watcher = querytextwatcher;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        view = super.getView(i, view, viewgroup);
        ((TextView) view.findViewById(R.id.item_text)).setTextAppearance(watcher.activity, R.style.vpTheme_View_Text);
        VPApp.applyFont(view);
        return view;
    }
}
