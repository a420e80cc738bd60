/*
 * Shows each SortListInfo from the shared static EditList.sortArray as a row holding its name and
 * a delete icon. Rows come from view_editlist_item, and a recycled convertView is reused when one
 * is offered.
 */
package com.dratarel.lists;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratarel.lists.model.SortListInfo;
import com.dratarel.vpmpreis.R;

final class EditListAdapter extends ArrayAdapter<SortListInfo> {

    final EditList list;
       
    public EditListAdapter(EditList list) {
      super(list, R.layout.view_editlist_item, EditList.sortArray);
      this.list = list;
    }

    public View getView(final int position, final View convertView, final ViewGroup parent) {
    	
      View rowView = convertView;
      if (rowView == null) {
        LayoutInflater inflater = list.getLayoutInflater();
        rowView = inflater.inflate(R.layout.view_editlist_item, parent, false);
      }
      
      TextView textView = (TextView) rowView.findViewById(R.id.editlist_item);
      textView.setText(EditList.sortArray.get(position).name);
      
      //Add the delete capability
      ImageView deleteImage = (ImageView)rowView.findViewById(R.id.editlist_delete);
      // Taps on the icon go to the EditList activity itself, which reads the Integer tag set below
      // to learn which row was tapped.
      deleteImage.setOnClickListener(list);
      
      // The tag is set on every bind because a recycled row still carries the position it was last
      // used for.
      Integer tag = Integer.valueOf(position);
      deleteImage.setTag(tag);

      return rowView;
    }
  }
