package com.dratarel.lists;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.dratarel.lists.model.ListsManager;
import com.dratarel.vpmpreis.R;

/**
 * Renames the selected list to the trimmed input; the dialog is always closed first.
 */
final class AddItemClickListener implements View.OnClickListener {

    final ShoppingList list;
    final Dialog dialog;
    final EditText text;

    AddItemClickListener(ShoppingList list, Dialog dialog, EditText text) {
      this.list = list;
      this.dialog = dialog;
      this.text = text;
    }

    public void onClick(final View view) {

      // Dismiss the dialog
      dialog.dismiss();

      // Rename a list
      String item = text.getText().toString().trim();

      // Empty or whitespace-only input closes the dialog without any change or message.
      if (! (item.length() == 0) ) {
    	  
      //Does the list already exist
      if (ListsManager.isListMissing(item)){
    			  
	         //No. Rename the list
		     ListsManager.renameSelectedList(item);
		     
    		//Need to update the list to reflect the rename
		    list.refreshList();
		     
		    //Need to update the title
		    list.showTitle(item);
    	  }
	      else {
	    	  
	    	  //Inform the user that this list already exists
	    	  list.showMessage(list.getString(R.string.sl_already_exists));		    	  
	      }
      }
    }
  }
