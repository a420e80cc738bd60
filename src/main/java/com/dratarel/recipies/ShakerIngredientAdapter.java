package com.dratarel.recipies;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratarel.vpmpreis.R;

/**
 * Rows of the shaker ingredients, each with a delete icon. The icon carries its row position as
 * Integer tag and reports clicks to the activity, which removes that ingredient.
 */
final class ShakerIngredientAdapter extends BaseAdapter {

    final AddShakerIngredient activity;

    ShakerIngredientAdapter(AddShakerIngredient activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return activity.ingredients.size();
    }

    @Override
    public final Object getItem(int position) {
        return activity.ingredients.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(activity).inflate(R.layout.view_editlist_item, parent, false);
        }
        ((TextView) row.findViewById(R.id.editlist_item)).setText((String) activity.ingredients.get(position));
        ImageView delete = (ImageView) row.findViewById(R.id.editlist_delete);
        delete.setTag(Integer.valueOf(position));
        delete.setOnClickListener(activity);
        return row;
    }
}
