/*
 * Full-screen season calendar that switches between a season list and a single season's calendar
 * inside one fragment container. onCreate loads the calendar items once and shows the list.
 * showSeason moves to a season, and the back key returns from a season to the list before it
 * leaves the activity. switchView finds both fragments by tag, hides the outgoing one in its own
 * transaction, then shows or adds the other and sets the header and the legend.
 */
package com.dratarel.vpmpreis.main;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.vpmpreis.R;

import java.util.ArrayList;

public class SeasonCalendarActivity extends VpActivity {
    private static final String LOG_TAG = null;

    /**
     * switchView looks fragments up by these tags and reuses one that is found and not detached.
     */
    private static final String CALENDAR_LIST = "calendar_list";
    private static final String CALENDAR_SEASON = "calendar_season";

    private static final int FRAGMENT_LIST = 0;
    private static final int FRAGMENT_CALENDAR = 1;

    /**
     * Season numbers follow CalendarItem.getImageForMonth: 0 is spring, 1 is summer and 2 is
     * winter.
     */
    private static final int SEASON_SPRING = 0;
    private static final int SEASON_SUMMER = 1;
    private static final int SEASON_WINTER = 2;

    private SeasonListFragment listFragment = null;
    private SeasonCalendarFragment seasonFragment = null;
    /**
     * Stays -1 until the first switchView; onBackPressed reads it to decide whether to go back to
     * the list.
     */
    private int currentMode = -1;
    /**
     * The list returned by CalendarLoader, handed to season fragments through setSeasonData.
     */
    private ArrayList calendarItems = null;

    ///////////////////
    // METHODS
    ///////////////////

    private void switchView(int newMode, int season) {
        // Set before the transaction, so back handling sees the new mode at once.
        this.currentMode = newMode;

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        TextView tvHeader = (TextView) findViewById(R.id.calendar_header_title);
        RelativeLayout llLegend = (RelativeLayout) findViewById(R.id.region_legend);

        switch (newMode) {
            case FRAGMENT_LIST:
                seasonFragment = (SeasonCalendarFragment) getSupportFragmentManager()
                        .findFragmentByTag(CALENDAR_SEASON);
                if (seasonFragment != null && !seasonFragment.isDetached()) {
                    // The outgoing fragment is hidden in a separate transaction that is scheduled
                    // before the main one.
                    getSupportFragmentManager().beginTransaction().hide(seasonFragment).commit();
                }

                tvHeader.setText(getString(R.string.season_calendar));
                llLegend.setVisibility(View.GONE);

                listFragment = (SeasonListFragment) getSupportFragmentManager()
                        .findFragmentByTag(CALENDAR_LIST);
                // Reuses a live list fragment that carries the tag; if none is found, or the one
                // found is detached, a new one is added under the same tag.
                if (listFragment != null && !listFragment.isDetached()) {
                    ft.show(listFragment);
                } else {
                    listFragment = new SeasonListFragment();
                    ft.add(R.id.fragment_container, listFragment, CALENDAR_LIST);
                }

                break;
            case FRAGMENT_CALENDAR:
                listFragment = (SeasonListFragment) getSupportFragmentManager()
                        .findFragmentByTag(CALENDAR_LIST);
                if (listFragment != null && !listFragment.isDetached()) {
                    getSupportFragmentManager().beginTransaction().hide(listFragment).commit();
                }

                seasonFragment = (SeasonCalendarFragment) getSupportFragmentManager()
                        .findFragmentByTag(CALENDAR_SEASON);
                if (seasonFragment != null && !seasonFragment.isDetached()) {
                    seasonFragment.setSeasonData(season, calendarItems);
                    // Detaching and attaching in one transaction makes the fragment rebuild its
                    // view with the season just set.
                    ft.detach(seasonFragment);
                    ft.attach(seasonFragment);
                    ft.show(seasonFragment);
                } else {
                    seasonFragment = new SeasonCalendarFragment();
                    seasonFragment.setSeasonData(season, calendarItems);
                    ft.add(R.id.fragment_container, seasonFragment, CALENDAR_SEASON);
                }

                // A season outside 0 to 2 leaves the header text unchanged.
                switch (season) {
                    case SEASON_SPRING:
                        tvHeader.setText(getString(R.string.spring));
                        break;
                    case SEASON_SUMMER:
                        tvHeader.setText(getString(R.string.summer));
                        break;
                    case SEASON_WINTER:
                        tvHeader.setText(getString(R.string.winter));
                        break;
                }

                llLegend.setVisibility(View.VISIBLE);
                break;
        }

        ft.commit();
    }

    ///////////////////
    // IMPLEMENTATIONS
    ///////////////////

    @Override
    protected final void applyTitle() {
        showTitle("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!SessionState.isReady()) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            // Must come before setContentView, because Android rejects window feature requests
            // once content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            setContentView(R.layout.activity_season_calendar);
            setInnerPadding(0);
            hideHeader();

            calendarItems = CalendarLoader.loadItems(this);
            // A season fragment that the system restored (after a turn, say) gets them too.
            seasonFragment = (SeasonCalendarFragment) getSupportFragmentManager().findFragmentByTag(CALENDAR_SEASON);
            if (seasonFragment != null) {
                seasonFragment.setSeasonData(-1, calendarItems);
            }

            // The activity always starts on the list, even when a season fragment was restored.
            switchView(FRAGMENT_LIST, -1);
        }
    }

    /**
     * Entry point for opening one season; pass 0, 1 or 2.
     */
    public final void showSeason(int season) {
        switchView(FRAGMENT_CALENDAR, season);
    }

    @Override
    public void onBackPressed() {
        // Back from a season returns to the list instead of leaving the activity.
        if (currentMode == FRAGMENT_CALENDAR) {
            switchView(FRAGMENT_LIST, -1);
        } else {
            super.onBackPressed();
        }
    }
}
