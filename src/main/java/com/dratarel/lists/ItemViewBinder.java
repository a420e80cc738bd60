/*
 * Formats rows of a lists-overview cursor for SimpleCursorAdapter. The team and new image views
 * are shown or hidden from the team_list and flag_new columns. The title view gets the list title
 * plus an item count and is struck through once every item is checked. The portal column shows a
 * fixed mark when set, and the two count columns are blanked because the title already carries
 * their numbers.
 */
package com.dratarel.lists;

import android.database.Cursor;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.dratarel.vpmpreis.R;

/**
 * Creates formatting for strings and images in views represented by a cursor.
 * 
 */
public final class ItemViewBinder implements SimpleCursorAdapter.ViewBinder {
    public ItemViewBinder(SuperListCursorAdapter container) {
        owner = container;
	}

	@Override
	public final boolean setViewValue(View v, Cursor c, int flags) {
        boolean handled = true;
        if (v.getId() == R.id.list_team_label) {
            String teamFlag = c.getString(c.getColumnIndexOrThrow("team_list"));
            // Any value other than the string "0" marks a team list.
            boolean isTeamList = !teamFlag.equals("0");
            String msg = "Item = " + c.getString(c.getColumnIndex("title"));
            
            ImageView iV = (ImageView) v;
            if (isTeamList) {
                iV.setImageDrawable(owner.context.getResources().getDrawable(R.drawable.ic_teamlist));
                iV.setVisibility(View.VISIBLE);
            } else {
                iV.setVisibility(View.GONE);
            }
            msg = "iV visibility = " + iV.getVisibility();
        }
        else if (v.getId() == R.id.list_new_label) {
        	String flag = c.getString(c.getColumnIndex("flag_new"));
            ImageView iV = (ImageView) v;
        	// A null flag hides the badge, as does any value other than "1".
        	if (flag == null) {
            	iV.setVisibility(View.GONE);
        	} else {
                if (!flag.equals("1")) {
                	iV.setVisibility(View.GONE);
                } else {
                	iV.setVisibility(View.VISIBLE);
                }
        	}
        } else {
        	TextView tv;
            int col_portal_id = c.getColumnIndex("portalid");
            int col_title = c.getColumnIndex("title");
            int col_count = c.getColumnIndex("count");
            int col_count_checked = c.getColumnIndex("count_checked");
            if (col_title == flags) {
    	        String text = c.getString(col_title);
    	
    	        int count = c.getInt(col_count);
    	        // show checkmarks count only when some items are checked
    	        int checked_count = c.getInt(col_count_checked);
    	        // With count 5 and none checked the text reads "Title (5)"; with 2 checked it
    	        // reads "Title (2/5)".
    	        text += checked_count == 0 ? " (" + count + ")" : " (" + checked_count + "/" + count + ")";
    	
    	        SpannableString spannable = new SpannableString(text);
    	        // A list with count 0 is never struck through, even though 0 checked equals 0
    	        // items.
    	        if (count == checked_count && count != 0) {
    	            // strike through everything if all checked
    	            spannable.setSpan(new StrikethroughSpan(), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    	        }
    	        tv = (TextView) v;
    	        tv.setText(spannable);
    	    } else if (col_portal_id == flags){
    	        String portal_id = c.getString(col_portal_id);
    	        tv = (TextView) v;
    	        if (portal_id == null) {
    	            tv.setText("");
    	        } else {
    	            tv.setText(R.string.portal_mark);
    	        }
    	    } else if ((col_count_checked == flags) || (col_count == flags)) {
    	        tv = (TextView) v;
    	        tv.setText("");
    	    } else {
    	        handled = false;
    	    }
    	}

        return handled;
    }
    
    final SuperListCursorAdapter owner;
}
