/*
 * Clickable span over the helper phrase in the SEPA text of PaymentConfirmFragment. A tap shows a
 * SepaDialogFragment on the fragment's child fragment manager under the tag "sepaIdTag". The span
 * is drawn underlined and bold in the vp_text color.
 */
package com.dratarel.registration.ui;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dratarel.vpmpreis.R;
import com.dratarel.widgets.SepaDialogFragment;

final class SepaLinkSpan extends ClickableSpan {

    final PaymentConfirmFragment owner;

    SepaLinkSpan(PaymentConfirmFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View widget) {
        SepaDialogFragment dlg = new SepaDialogFragment();
        // Using the child fragment manager ties the dialog to the confirm fragment instead of the
        // activity.
        dlg.show(owner.getChildFragmentManager(), "sepaIdTag");
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        // These settings replace the default link look with underline, vp_text color and bold
        // type.
        ds.setUnderlineText(true);
        ds.setColor(owner.getResources().getColor(R.color.vp_text));
        ds.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
