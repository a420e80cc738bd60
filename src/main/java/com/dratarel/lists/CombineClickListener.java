package com.dratarel.lists;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

final class CombineClickListener implements View.OnClickListener {
    CombineClickListener(SuperListCombine combine_, Dialog dialog_, EditText text_) {
        combine = combine_;
        dialog = dialog_;
        text = text_;
	}

	@Override
	public final void onClick(View v) {
        // Dismissed before merging, since combineLists may finish the activity and does nothing on
        // an empty name.
        dialog.dismiss();        
        SuperListCombine.combineLists(combine, text.getText().toString().trim());
	}

	final SuperListCombine combine;
    final Dialog dialog;
    final EditText text;
}
