package com.dratarel.lists;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    ConfirmClickListener(SuperList list) {
        this.list = list;
	}

	@Override
	public final void onClick(View view) {
	    // All handling lives in SuperList.submitEditedList; this only forwards the click.
	    list.submitEditedList();
    }
    
    final SuperList list;
}
