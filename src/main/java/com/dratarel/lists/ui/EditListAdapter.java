/*
 * Renders each SortListInfo in the fragment's sortItems as a row showing its name and a delete
 * icon. Rows are read from sortItems by position, and every delete icon reports back to the
 * fragment's click handler.
 */
package com.dratarel.lists.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratarel.lists.model.SortListInfo;
import com.dratarel.vpmpreis.R;

final class EditListAdapter extends ArrayAdapter {
	final EditListFragment fragment;

	public EditListAdapter(EditListFragment fragment) {
		super(fragment.getActivity(), R.layout.view_editlist_item, fragment.sortItems);
		this.fragment = fragment;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {

		if (view == null) {
			view = fragment.getActivity()
				.getLayoutInflater().inflate(R.layout.view_editlist_item, parent, false);
		}

		TextView textview = (TextView) view.findViewById(R.id.editlist_item);
		textview.setText(((SortListInfo) fragment.sortItems.get(position)).name);

		ImageView deleteIcon = (ImageView) view.findViewById(R.id.editlist_delete);
		// The position goes into the tag because recycled row views are reused for other
		// positions. The fragment reads the tag back to find the row to act on.
		deleteIcon.setOnClickListener(fragment);
		deleteIcon.setTag(new Integer(position));

		return view;
	}
}
