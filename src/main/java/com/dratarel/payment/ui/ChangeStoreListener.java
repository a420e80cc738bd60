/*
 * When clicked, opens StoreSearchActivity from the fragment's activity, sets result code 12 on
 * that activity and then finishes it.
 */
package com.dratarel.payment.ui;

import android.content.Intent;
import android.view.View;

import com.dratarel.stores.ui.StoreSearchActivity;

final class ChangeStoreListener implements View.OnClickListener {
    final StoreInfoFragment fragment;

    ChangeStoreListener(StoreInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.startActivity(new Intent(this.fragment.getActivity(), StoreSearchActivity.class));
        // The result is set before finish() so that it is delivered when the activity closes.
        this.fragment.getActivity().setResult(12);
        this.fragment.getActivity().finish();
    }
}
