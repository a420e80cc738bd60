/*
 * Opens ErnaehrungsWebView for a chosen list row: the row position picks a suffix from
 * ErnaehrungsService.SUFFIXES, which is appended to VersionChecker's portal prefix and stored in
 * the static RecipeModel.ernaehrungsURL, and the same position picks the title passed as the
 * "title" extra.
 */
package com.dratarel.recipies;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.dratarel.common.calls.VersionChecker;
import com.dratarel.recipies.model.RecipeModel;

final class ServiceItemClickListener implements OnItemClickListener {

    final ErnaehrungsService service;

    final String[] titles;

    ServiceItemClickListener(ErnaehrungsService service, String[] titles) {
        this.service = service;
        this.titles = titles;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {

        StringBuffer tempUrl = new StringBuffer();
        tempUrl.append(VersionChecker.getPortalUrlPrefix());
        // The position must be in range for both SUFFIXES and titles, or an
        // ArrayIndexOutOfBoundsException is thrown.
        tempUrl.append(ErnaehrungsService.SUFFIXES[position]);
        RecipeModel.ernaehrungsURL = tempUrl.toString();

        Intent ErnShowWeb = new Intent(this.service, ErnaehrungsWebView.class);
        ErnShowWeb.putExtra("title", titles[position]);

        service.startActivity(ErnShowWeb);
    }
}
