package com.dratarel.lists;

import android.view.View;

final class SubmitTextClickListener implements View.OnClickListener {
    SubmitTextClickListener(AddItemAct activity) {
        this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
    	String text = activity.searchField.getText().toString().trim();
        // Empty text finishes without adding; otherwise the activity finishes only if
        // submitArticle accepts the text.
        boolean success = true;
        if (text.length() != 0) {
            success = activity.submitArticle(text);
        }
	    if (success) {
	        activity.finish();
	    }
    }
    
    final AddItemAct activity;
}
