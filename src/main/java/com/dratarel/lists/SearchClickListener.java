package com.dratarel.lists;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

final class SearchClickListener implements View.OnClickListener {
    SearchClickListener(SuperList list_, Dialog dialog_, EditText text_) {
        list = list_;
        dialog = dialog_;
        text = text_;
	}

	@Override
	public final void onClick(View view) {
	    // Dismisses first, then submits the trimmed name; empty names are left to submitListName.
	    dialog.dismiss();
        list.submitListName(text.getText().toString().trim());
    }
    
    final SuperList list;
    final Dialog dialog;
    final EditText text;
}
