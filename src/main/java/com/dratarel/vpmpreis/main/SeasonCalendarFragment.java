/*
 * Builds a calendar table for one of three season ranges: a header row of month names, then one
 * row per item with one marker image per month column. setSeasonData must run before onCreateView,
 * since onCreateView reads both fields and iterates the item list. A fruit header opens the table,
 * and a vegetables header is inserted after the row labelled "Zwetschgen", so the order of the
 * item list decides where the split falls. Header columns and item images use the same five slots,
 * so a column hidden in the header is hidden in every row too.
 */
package com.dratarel.vpmpreis.main;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dratarel.vpmpreis.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class SeasonCalendarFragment extends Fragment {
    /**
     * Season index 0, 1 or 2 chooses the month range; the default -1 matches no header case, so
     * the layout's own column texts stay visible.
     */
    private int selectedSeason = -1;
    /**
     * Stays null until setSeasonData is called; onCreateView iterates it without a check, so the
     * data must be set first.
     */
    private ArrayList items = null;

    public final void setSeasonData(int selectedSeason, ArrayList items) {
        this.selectedSeason = selectedSeason;
        this.items = items;
    }

    /**
     * Column counts per index: 0 hides two leading columns and shows April–June; 1 hides one and
     * shows July–October; 2 shows all five, November–March. The vegetables header gets top padding
     * to set it apart from the fruit rows above it.
     */
    private View buildMonthHeader(LayoutInflater inflater, int index, boolean showFruitHeader) {

        RelativeLayout rl =
                (RelativeLayout) inflater.inflate(R.layout.calendar_header, null, false);
        TextView tvGroup = (TextView) rl.findViewById(R.id.category_name);
        if (showFruitHeader)
            tvGroup.setText(getString(R.string.fruit));
        else {
            tvGroup.setText(getString(R.string.vegetables));
            tvGroup.setPadding(0, getResources().getDimensionPixelSize(R.dimen.d1u), 0, 0);
        }

        TextView tv1 = (TextView) rl.findViewById(R.id.calendar_item_text1);
        TextView tv2 = (TextView) rl.findViewById(R.id.calendar_item_text2);
        TextView tv3 = (TextView) rl.findViewById(R.id.calendar_item_text3);
        TextView tv4 = (TextView) rl.findViewById(R.id.calendar_item_text4);
        TextView tv5 = (TextView) rl.findViewById(R.id.calendar_item_text5);

        // Unhidden columns are right-aligned into slots tv3..tv5 or tv2..tv5, so month k of a
        // season is always in the same slot as images[k] in item rows.
        switch (index) {
            case 0:
                tv1.setVisibility(View.GONE);
                tv2.setVisibility(View.GONE);
                tv3.setText(getString(R.string.april));
                tv4.setText(getString(R.string.may));
                tv5.setText(getString(R.string.june));
                break;
            case 1:
                tv1.setVisibility(View.GONE);
                tv2.setText(getString(R.string.july));
                tv3.setText(getString(R.string.august));
                tv4.setText(getString(R.string.september));
                tv5.setText(getString(R.string.october));
                break;
            case 2:
                tv1.setText(getString(R.string.november));
                tv2.setText(getString(R.string.december));
                tv3.setText(getString(R.string.january));
                tv4.setText(getString(R.string.february));
                tv5.setText(getString(R.string.march));
                break;
        }

        return rl;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup vgRoot = (ViewGroup) inflater.inflate(R.layout.season_calendar, container, false);
        // While the activity is finishing, only the empty inflated layout is returned and no rows
        // are built.
        if (!getActivity().isFinishing()) {
            TableLayout tabContainer = (TableLayout) vgRoot.findViewById(R.id.seasons_table);
            tabContainer.addView(buildMonthHeader(inflater, selectedSeason, true));
            // Each row is added in list order, so the header split after "Zwetschgen" depends on
            // where that label sits in the list.
            Iterator it = items.iterator();
            while (it.hasNext()) {
                CalendarItem item = (CalendarItem) it.next();
                RelativeLayout rl =
                        (RelativeLayout) inflater.inflate(R.layout.calendar_list_item, null, false);
                TextView tvItem = (TextView) rl.findViewById(R.id.calendar_item_name);
                // The label is parsed as HTML, so markup inside it is rendered rather than shown
                // as text.
                tvItem.setText(Html.fromHtml(item.label));

                ImageView[] images = new ImageView[5];
                images[0] = (ImageView) rl.findViewById(R.id.calendar_item_image1);
                images[1] = (ImageView) rl.findViewById(R.id.calendar_item_image2);
                images[2] = (ImageView) rl.findViewById(R.id.calendar_item_image3);
                images[3] = (ImageView) rl.findViewById(R.id.calendar_item_image4);
                images[4] = (ImageView) rl.findViewById(R.id.calendar_item_image5);

                // Per slot, getImageForMonth decides the cell. null removes the slot (GONE),
                // matching a hidden header column. -1 keeps its space but shows nothing
                // (INVISIBLE). 1, 2 and 3 pick blue, green or brown markers. Any other value
                // leaves drawable null, which clears the image.
                for (int i = 0; i < 5; i++) {
                    Integer imgType = item.getImageForMonth(selectedSeason, i);

                    if (imgType == null)
                        images[i].setVisibility(View.GONE);
                    else if (imgType == -1)
                        images[i].setVisibility(View.INVISIBLE);
                    else {
                        Drawable drawable = null;
                        switch (imgType) {
                            case 1:
                                drawable = getResources().getDrawable(R.drawable.gebiet_blau);
                                break;
                            case 2:
                                drawable = getResources().getDrawable(R.drawable.gebiet_gruen);
                                break;
                            case 3:
                                drawable = getResources().getDrawable(R.drawable.gebiet_braun);
                                break;
                        }

                        images[i].setImageDrawable(drawable);
                    }
                }

                tabContainer.addView(rl);

                // The label is trimmed before the comparison, so surrounding whitespace still
                // matches. If no item has this label, the table only ever shows the fruit header.
                if (item.label.trim().equals("Zwetschgen") )
                    tabContainer.addView(buildMonthHeader(inflater, selectedSeason, false));
            }
        }

        return vgRoot;
    }
}
