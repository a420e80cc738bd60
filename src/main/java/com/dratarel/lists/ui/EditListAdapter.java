package com.dratarel.lists.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratarel.lists.model.SortListInfo;
import com.dratarel.vpmpreis.R;

/**
 * Backed by the fragment's sortItems, so remove and insert on this adapter change the same list
 * that commitChanges saves.
 */
final class EditListAdapter extends ArrayAdapter {
	final EditListFragment fragment;

	public EditListAdapter(EditListFragment editlistfragment) {
		super(editlistfragment.getActivity(), R.layout.view_editlist_item, editlistfragment.sortItems);
		fragment = editlistfragment;
	}

	@Override
	public final View getView(int position, View view, ViewGroup viewgroup) {

		if (view == null) {
			view = fragment.getActivity()
				.getLayoutInflater().inflate(R.layout.view_editlist_item, viewgroup, false);
		}

		TextView textview = (TextView) view.findViewById(R.id.editlist_item);
		textview.setText(((SortListInfo) fragment.sortItems.get(position)).name);

		ImageView imageview1 = (ImageView) view.findViewById(R.id.editlist_delete);
		imageview1.setOnClickListener(fragment);
		// The position is set again on every bind because row views are recycled. onClick reads it
		// to find the entry whose delete icon was hit.
		imageview1.setTag(new Integer(position));

		return view;
	}
}
