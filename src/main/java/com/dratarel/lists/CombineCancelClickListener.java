package com.dratarel.lists;

import android.app.Dialog;
import android.view.View;

final class CombineCancelClickListener implements View.OnClickListener {
    CombineCancelClickListener(SuperListCombine combine_, Dialog dialog_) {
        combine = combine_;
        dialog = dialog_;
    }

	@Override
	public final void onClick(View v) {
        // Closes only the name dialog; the combine activity stays open.
        dialog.cancel();
    }

	final SuperListCombine combine;
    final Dialog dialog;
}
