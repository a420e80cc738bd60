/*
 * Lists the SortListInfo entries held in the ShoppingList's sortInfos, showing each entry's name
 * in a view_list_item_sort row.
 */
package com.dratarel.lists;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dratarel.lists.model.SortListInfo;
import com.dratarel.vpmpreis.R;

final class SortListAdapter extends ArrayAdapter<SortListInfo> {

	final ShoppingList list;

	SortListAdapter(ShoppingList list) {
		super(list, R.layout.view_list_item_sort, list.sortInfos);
		this.list = list;
	}

  public View getView(final int position, final View convertView, final ViewGroup parent) {
    View rowView = convertView;
    // A fresh row is inflated only when no recycled view is offered; the name is set on every call
    // because a recycled row still shows its previous entry.
    if (rowView == null) {
      final LayoutInflater inflater = list.getLayoutInflater();
      rowView = inflater.inflate(R.layout.view_list_item_sort, parent, false);
    }
    final TextView textView = (TextView) rowView.findViewById(R.id.item_name);
    textView.setText(list.sortInfos.get(position).name);
    return rowView;
  }
}
