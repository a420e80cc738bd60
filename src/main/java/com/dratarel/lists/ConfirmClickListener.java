package com.dratarel.lists;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    ConfirmClickListener(SuperList list_) {
        list = list_;
	}

	@Override
	public final void onClick(View view) {
	    // All handling lives in SuperList.handleOkClick; this only forwards the click.
	    SuperList.handleOkClick(list);
    }
    
    final SuperList list;
}
