package com.dratarel.lists;

import android.database.Cursor;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.dratarel.vpmpreis.R;

/**
 * Binds the combine-flag image and the title-with-count text; every other column returns false and
 * gets SimpleCursorAdapter's default binding.
 */
public final class ListViewBinder implements SimpleCursorAdapter.ViewBinder {

 SuperListCombineAdapter holder;

public ListViewBinder(SuperListCombineAdapter holder) {
	 
     this.holder = holder;
 }

 public final boolean setViewValue(final View aView, final Cursor cursor, final int columnIndex) {

     boolean retValue = false;

     //Look up the combine flag and title columns
     int colIdCombine = cursor.getColumnIndex("flag_combine");
     int colIdTitle = cursor.getColumnIndex("title");

     //Additional columns used for marking the number of checked entries
     int colIdCount = cursor.getColumnIndex("count");
     int colIdCountChecked = cursor.getColumnIndex("count_checked");

     
     //For the combine flag bind the correct image resource based on data loaded into it
     if (colIdCombine == columnIndex) {
         retValue = true;
         //Set the image
         int flag = cursor.getInt(colIdCombine);
         // Any non-zero flag shows the checked box, not only 1.
         int resId = flag != 0 ? R.drawable.box_checked : R.drawable.box_unchecked;
         ((ImageView)aView).setImageResource(resId);
     }

     //Title followed by the checked/total count
     else if (colIdTitle == columnIndex) {
         retValue = true;
         String text = cursor.getString(colIdTitle);
         SpannableString span = new SpannableString(text);
         
         // The count columns must hold decimal integer strings, because parseInt throws on
         // anything else.
         int count = Integer.parseInt(cursor.getString(colIdCount));
         int countChecked = Integer.parseInt(cursor.getString(colIdCountChecked));
         
         // Example: count 5 and count_checked 2 give " (2/5)" after the title.
         String addition = " " + "(" + countChecked + "/" + count + ")";
                 
         ((TextView)aView).setText(span + addition);
     }

     //Return confirmation
     return retValue;
 }
}
