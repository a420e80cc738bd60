package com.dratarel.common.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list made of sections in the order they are added: a header view counts as one row (not
 * clickable), an adapter as all of its rows.
 */
public final class SectionAdapter extends BaseAdapter {
    /** Each entry is a header View or an Adapter. */
    private final ArrayList<Object> sections = new ArrayList<Object>();

    public void addItem(View header) {
        sections.add(header);
    }

    public void addItem(Adapter adapter) {
        sections.add(adapter);
    }

    private static int rowsOf(Object section) {
        return section instanceof Adapter ? ((Adapter) section).getCount() : 1;
    }

    /**
     * The section holding row position; the row within it is left in offset[0].
     */
    private Object findSection(int position, int[] offset) {
        for (Object section : sections) {
            int rows = rowsOf(section);
            if (position < rows) {
                offset[0] = position;
                return section;
            }
            position -= rows;
        }
        return null;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Object section : sections) {
            count += rowsOf(section);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] offset = new int[1];
        Object section = findSection(position, offset);
        return section instanceof Adapter ? ((Adapter) section).getItem(offset[0]) : section;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return findSection(position, new int[1]) instanceof Adapter;
    }

    /**
     * Each adapter's view types get their own range, so rows are only recycled within their
     * adapter; headers are not recycled.
     */
    @Override
    public int getViewTypeCount() {
        int count = 1;
        for (Object section : sections) {
            if (section instanceof Adapter) {
                count += ((Adapter) section).getViewTypeCount();
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int base = 0;
        for (Object section : sections) {
            int rows = rowsOf(section);
            if (position < rows) {
                return section instanceof Adapter ? base + ((Adapter) section).getItemViewType(position)
                        : IGNORE_ITEM_VIEW_TYPE;
            }
            position -= rows;
            if (section instanceof Adapter) {
                base += ((Adapter) section).getViewTypeCount();
            }
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] offset = new int[1];
        Object section = findSection(position, offset);
        if (section instanceof Adapter) {
            return ((Adapter) section).getView(offset[0], convertView, parent);
        }
        return (View) section;
    }
}
