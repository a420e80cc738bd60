/*
 * Opens the FAQ page. A click joins the VersionChecker portal URL prefix with the faq_url string,
 * starts CommonWebView with that URL and the FAQ title as extras, and then finishes the questions
 * screen.
 */
package com.dratarel.common;

import android.content.Intent;
import android.view.View;

import com.dratarel.common.calls.VersionChecker;
import com.dratarel.vpmpreis.R;

final class FaqClickListener implements View.OnClickListener {
   final MobilePaymentQuestionsActvt activity;

   FaqClickListener(MobilePaymentQuestionsActvt activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      StringBuilder url = new StringBuilder(VersionChecker.getPortalUrlPrefix());
      String faqPath = this.activity.getResources().getString(R.string.faq_url);
      // The join is plain concatenation with no separator, so the prefix or the path has to carry
      // the slash between them.
      url.append(faqPath);
      Intent intent = new Intent(this.activity, CommonWebView.class);
      String title = this.activity.getString(R.string.faq);
      intent.putExtra("title", title);
      String urlString = url.toString();
      intent.putExtra("url", urlString);
      this.activity.startActivity(intent);
      this.activity.finish();
   }
}
