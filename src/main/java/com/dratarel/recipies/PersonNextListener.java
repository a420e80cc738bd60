/*
 * Click handler that moves the shared static RecipeModel.personCntCounter up by one, stopping at
 * the last name; only on a real change it signals the InfoView's handler with an empty Message,
 * and it always shows the matching name.
 */
package com.dratarel.recipies;

import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dratarel.recipies.model.RecipeModel;

final class PersonNextListener implements OnClickListener {

    final InfoView infoView;

    final String[] names;

    final TextView textView;

    PersonNextListener(InfoView infoView, String[] names, TextView textView) {
        this.infoView = infoView;
        this.names = names;
        this.textView = textView;
    }

    public final void onClick(View v) {
        // At the last name the counter stays put and no message is sent, but the text is still
        // refreshed.
        if (RecipeModel.personCntCounter < names.length - 1) {
            RecipeModel.personCntCounter++;

            Message msg = new Message();
            infoView.handler.sendMessage(msg);
        }
        textView.setText(names[RecipeModel.personCntCounter % names.length]);
    }
}
