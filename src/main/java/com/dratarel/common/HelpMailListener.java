/*
 * On click, starts a send intent from the help activity with the stored address as its recipient.
 */
package com.dratarel.common;

import android.content.Intent;
import android.view.View;

/** Writes a mail to the help screen's address. */
final class HelpMailListener implements View.OnClickListener {
   final Help help;
   final String email;

   HelpMailListener(Help help, String email) {
      this.help = help;
      this.email = email;
   }

   @Override
   public final void onClick(View view) {
      Intent intent = new Intent("android.intent.action.SEND");
      // The email extra expects a String array, so the single address is wrapped in one.
      intent.putExtra("android.intent.extra.EMAIL", new String[]{this.email});
      intent.setType("message/rfc822");
      this.help.startActivity(intent);
   }
}
