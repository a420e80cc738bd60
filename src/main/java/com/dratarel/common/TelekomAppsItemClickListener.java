/*
 * Replaces the app list with the detail panel for the tapped position. It fills the title, HTML
 * content and icon from the activity's parallel arrays and stores that position's URL in
 * selectedUrl.
 */
package com.dratarel.common;

import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

final class TelekomAppsItemClickListener implements AdapterView.OnItemClickListener {

	final TelekomApps apps;
	TelekomAppsItemClickListener(TelekomApps apps) {
		this.apps = apps;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Hide list AND scrollToTop
		apps.listContainer.setVisibility(View.GONE);
		apps.detailContainer.setVisibility(View.VISIBLE);
		// The same ScrollView is reused for every item, so without this it would keep the previous
		// item's scroll offset.
		apps.detailContainer.fullScroll(ScrollView.FOCUS_UP);

		// Fill the DetailsView with correct data
		apps.titleView.setText(apps.appTitles[position]);
		apps.contentView.setText(Html.fromHtml(apps.appContents[position]));
		apps.iconView.setImageDrawable(apps.appIcons.getDrawable(position));

		// Remember the link URL for the button
		apps.selectedUrl = apps.appUrls[position];
	}
}
