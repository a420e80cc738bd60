/*
 * Opens the URL given at construction with an ACTION_VIEW intent, started from the About screen
 * each time the view is clicked.
 */
package com.dratarel.common;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Opens the about screen's info URL in the browser. */
final class UrlClickListener implements View.OnClickListener {
   final About about;
   final String url;

   UrlClickListener(About about, String url) {
      this.about = about;
      this.url = url;
   }

   @Override
   public final void onClick(View view) {
      this.about.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.url)));
   }
}
