/*
 * Feedback button on the About screen that starts an e-mail ACTION_SEND intent to the info_mail
 * address. The subject comes from a template: {c} becomes the SDK level, {d} the device model, {v}
 * the app version name and {n} the app name. For example, on SDK 28, "28" stands where {c} was.
 */
package com.dratarel.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.dratarel.vpmpreis.R;

final class SendFeedbackListener implements View.OnClickListener {
   final About about;

   SendFeedbackListener(About about) {
      this.about = about;
   }

   @Override
   public final void onClick(View view) {
      Intent intent = new Intent("android.intent.action.SEND");
      String[] recipients = new String[]{this.about.getResources().getString(R.string.info_mail)};
      intent.putExtra("android.intent.extra.EMAIL", recipients);
      String subjectTemplate = this.about.getResources().getString(R.string.feedback_app_email_subject);
      // This stays empty if the package lookup fails, so {v} is then replaced with nothing.
      String versionName = "";

      try {
         String packageVersion = this.about.getPackageManager().getPackageInfo(this.about.getPackageName(), 0).versionName;
         versionName = versionName + packageVersion;
      } catch (PackageManager.NameNotFoundException e) {
      }

      String subject = subjectTemplate.replace("{c}", "" + Build.VERSION.SDK_INT).replace("{d}", Build.MODEL).replace("{v}", versionName).replace("{n}", this.about.getString(R.string.app_name));
      intent.putExtra("android.intent.extra.SUBJECT", subject);
      // The message/rfc822 type limits the offered handlers to e-mail apps.
      intent.setType("message/rfc822");
      try {
         // If no app can take the intent, the exception is caught and the click has no visible
         // effect.
         this.about.startActivity(intent);
      } catch (ActivityNotFoundException e) {
      }
   }
}
