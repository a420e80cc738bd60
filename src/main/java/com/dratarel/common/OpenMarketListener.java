package com.dratarel.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dratarel.vpmpreis.R;

final class OpenMarketListener implements DialogInterface.OnClickListener {
   final VpActivity activity;
   final boolean finishAfter;

   OpenMarketListener(VpActivity activity, boolean finishAfter) {
      this.activity = activity;
      this.finishAfter = finishAfter;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int which) {
      this.activity.updateDialog.dismiss();
      String packageName = this.activity.getResources().getString(R.string.package_name);
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName));
      // If finishAfter is set but back is disabled, the activity stays open behind the store page.
      if(this.finishAfter && this.activity.isBackEnabled()) {
         this.activity.finish();
      }

      this.activity.startActivity(intent);
   }
}
