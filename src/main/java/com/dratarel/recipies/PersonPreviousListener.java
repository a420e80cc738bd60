/*
 * Click handler that steps the shared static RecipeModel.personCntCounter back by one, never below
 * 0, and on each real change sends an empty Message to the InfoView's handler; the TextView then
 * shows the name at that counter.
 */
package com.dratarel.recipies;

import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dratarel.recipies.model.RecipeModel;

final class PersonPreviousListener implements OnClickListener {

    final InfoView infoView;

    final TextView textView;

    final String[] names;

    PersonPreviousListener(InfoView infoView, TextView textView, String[] names) {
        this.infoView = infoView;
        this.textView = textView;
        this.names = names;
    }

    public final void onClick(View v) {
        // At 0 the click only rewrites the current name.
        if (RecipeModel.personCntCounter > 0) {
            RecipeModel.personCntCounter--;

            Message msg = new Message();
            infoView.handler.sendMessage(msg);
        }
        textView.setText(names[RecipeModel.personCntCounter % names.length]);
    }
}
