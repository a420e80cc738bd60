package com.dratarel.lists;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dratarel.lists.model.ListsManager;

final class AddEntryClickListener implements View.OnClickListener {

    final EditList list;
    final Dialog dialog;
    final EditText text;
    final int position;

    AddEntryClickListener(EditList list, Dialog dialog, EditText text, int position) {
      this.list = list;
      this.dialog = dialog;
      this.text = text;
      this.position = position;
    }

    /**
     * The dialog is closed first, so it is gone whether or not the entry is accepted.
     */
    public void onClick(final View view) {

      // Dismiss the dialog
      dialog.dismiss();

      //Add a new entry
      String item = text.getText().toString().trim();

      // Input that is empty or only whitespace after trimming is rejected with a short toast.
      if (item.length() > 0) {

    	  //Save the entry
    	  ListsManager.getDbAdapter().addProposal(item);
    	  
    	  // The entry is stored as a proposal before the list or item at position is renamed to
    	  // it.
    	  EditList.renameItem(list, position, item);
      }
      else {
		Toast.makeText(list, "Leere Eingaben sind nicht zugelassen.", Toast.LENGTH_SHORT).show();       
      }
    }
  }
