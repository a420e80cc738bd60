/*
 * Opens the TelekomApps screen's selected URL with an ACTION_VIEW intent started from that screen.
 */
package com.dratarel.common;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Opens the URL of the app selected in the list. */
final class TelekomButtonClickListener implements View.OnClickListener {
   final TelekomApps apps;

   TelekomButtonClickListener(TelekomApps apps) {
      this.apps = apps;
   }

   @Override
   public final void onClick(View view) {
      // While selectedUrl is null, the tap does nothing.
      if (this.apps.selectedUrl != null) {
         this.apps.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.apps.selectedUrl)));
      }
   }
}
