/*
 * Cancels the new-list-name dialog of the combine activity when its no button is clicked, closing
 * it without merging anything.
 */
package com.dratarel.lists;

import android.app.Dialog;
import android.view.View;

final class CombineCancelClickListener implements View.OnClickListener {
    CombineCancelClickListener(SuperListCombine combine, Dialog dialog) {
        this.combine = combine;
        this.dialog = dialog;
    }

	@Override
	public final void onClick(View v) {
        dialog.cancel();
    }

	final SuperListCombine combine;
    final Dialog dialog;
}
