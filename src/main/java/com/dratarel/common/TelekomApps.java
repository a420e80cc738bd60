/*
 * Shows a list of apps and a detail panel that replaces the list when an item is tapped. onCreate
 * loads four parallel resource arrays (icons, titles, HTML contents, URLs), and the item click
 * listener indexes all of them by list position, then stores the tapped item's URL in selectedUrl.
 * Back first returns from the detail panel to the list and only then leaves the screen. Without a
 * valid session, onCreate stops before any layout or view lookup.
 */
package com.dratarel.common;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dratarel.common.model.SessionState;
import com.dratarel.vpmpreis.R;

public class TelekomApps extends VpActivity {

    /**
     * Obtained in onCreate from a typed-array resource so that each position's drawable can be
     * fetched on demand.
     */
    TypedArray appIcons = null;
    // Buttons
    private Button actionButton = null;

    // The two main panels
    RelativeLayout listContainer = null;
    ScrollView detailContainer = null;

    /**
     * URL of the last tapped app; it is null until an item is tapped.
     */
    String selectedUrl = null;

    // Textviews & Imageview
    TextView titleView = null;
    TextView contentView = null;
    ImageView iconView = null;

    /**
     * These arrays and appIcons must share order and length, because one list position indexes all
     * four.
     */
    String[] appTitles = null;
    String[] appContents = null;
    String[] appUrls = null;

    @Override
    protected final void applyTitle() {
    	setTitleRes(R.string.tkom_apps);
    }
    
    @Override
    public void onBackPressed() {
    	// A null detailContainer means onCreate returned early for an invalid session, so default
    	// back handling applies.
    	if (detailContainer != null && detailContainer.getVisibility() == View.VISIBLE) { 
    		detailContainer.setVisibility(View.GONE);
    		listContainer.setVisibility(View.VISIBLE);
    	} else {
    		super.onBackPressed();
    	}
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    	// Without a session the whole support fragment back stack is popped and no layout is set,
    	// which leaves every view field null.
    	if (!SessionState.isSessionValid()) {
            FragmentManager fm = getSupportFragmentManager();
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    		return;
    	}
    	
        setContentView(R.layout.act_apps);

        listContainer = ((RelativeLayout) findViewById(R.id.apps_list_container));
        detailContainer = ((ScrollView) findViewById(R.id.apps_detail_container));

        // Widgets of the detail view
        titleView = ((TextView) findViewById(R.id.tkom_title));
        VPApp.applyBoldFont(titleView);
        contentView = ((TextView) findViewById(R.id.tkom_text));
        iconView = (ImageView) findViewById(R.id.tkom_icon);

        actionButton = (Button) findViewById(R.id.tkom_button);
        actionButton.setOnClickListener(new TelekomButtonClickListener(this));

        // The list of Apps
        ListView listView = ((ListView) findViewById(R.id.apps_list));

        listView.setOnItemClickListener(new TelekomAppsItemClickListener(this));

        // The arrays are loaded before the adapter is set, so they are filled by the time a tap
        // can reach the click listener.
        appIcons = getResources().obtainTypedArray(R.array.tkom_apps_icons);
        appUrls = getResources().getStringArray(R.array.tsg_apps_urls);
        appContents = getResources().getStringArray(R.array.tsg_apps_content);
        appTitles = getResources().getStringArray(R.array.tsg_apps_titles);

        listView.setAdapter(new TelekomAppsAdapter(this, (byte) 0));
    }
}
