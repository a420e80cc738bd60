/*
 * Formats shopping-list rows for a SimpleCursorAdapter. For the item column it writes quantity,
 * unit and description as one text, and for the checked column it picks a box image. For the
 * quantity and unit columns it returns false, so the adapter's default binding runs after it.
 * Every other column also falls through to that default binding.
 */
package com.dratarel.lists;

import android.database.Cursor;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.dratarel.vpmpreis.R;

public final class ItemRowBinder implements SimpleCursorAdapter.ViewBinder {

	  final ListCursorAdapter adapter;

	  public ItemRowBinder(ListCursorAdapter adapter) {
		 
	      this.adapter = adapter;
	  }

	  public final boolean setViewValue(final View aView, final Cursor cursor, final int columnIndex) {

	      boolean retValue = false;

	      //Look up the columns that get special handling
	      int colIdQuantity = cursor.getColumnIndex("quantity");
	      int colIdUnit = cursor.getColumnIndex("unit");
	      int colIdDescription = cursor.getColumnIndex("item");
	      int colIdFlag = cursor.getColumnIndex("checked");

	      //Clear the text, then leave the binding to the default processing
	      if (colIdQuantity == columnIndex) {
	    	  
	    	  //No special formatting implemented here
	          final TextView itemTextv = (TextView)aView;
	          final String text = "";
	          itemTextv.setText(text);
	      }
          else if (colIdUnit == columnIndex) {
             
	    	  //No special formatting implemented here
              final TextView itemTextv = (TextView)aView;
              final String text = "";
              itemTextv.setText(text);
	      }

	      else if (colIdDescription == columnIndex) {
	    	  
	    	  //Format with a quantity and unit
	    	  retValue = true;
	    	  String description = cursor.getString(colIdDescription);
	    	  SpannableString span = new SpannableString(description);
	    	  
            //Combine the quantity and unit and description
            int quantityintValue = 0;
            String quantity = "";
            String unit = "";
            
            if (!cursor.isNull(colIdQuantity)) {
            	
            	quantityintValue = cursor.getInt(colIdQuantity);
            }

            //Get the unit
            if (!cursor.isNull(colIdUnit)) {
            	
            	unit = cursor.getString(colIdUnit);
            }
            else {
            	
            	unit = "";
            }

      	  	if (quantityintValue == 0) {

      	  		quantity = "";
      	  	}
      	  	else {
      	  		
      	  		// The unit is joined without a space and the result goes directly before the
      	  		// description: quantity 2, unit "kg" and item "Milk" show as "2kgMilk".
      	  		quantity = quantityintValue + unit;
      	  	}
            
            String text = quantity + span;

            ((TextView)aView).setText(text);
	      }

	      else if (colIdFlag == columnIndex) {
	          retValue = true;
	          int flag = cursor.getInt(colIdFlag);
	          // Only 1 counts as checked; 0 or any other value shows the empty box.
	          if (flag == 1) {
	        	  
	              //Set the image
	              int resId = R.drawable.box_checked;
	              ((ImageView)aView).setImageResource(resId);
	          }
	          else {
	              int resId = R.drawable.box_unchecked;
	              ((ImageView)aView).setImageResource(resId);
	          }
	      }

	      //Return confirmation
	      return retValue;
	  }
	}
