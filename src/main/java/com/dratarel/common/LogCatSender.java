/*
 * Background thread that dumps the device log and offers it for sending by e-mail; it must be
 * started with start() to run off the caller's thread. run executes logcat and puts every output
 * line into an HTML body after the send_log_text intro. It then starts an ACTION_SEND intent that
 * carries this text as styled text, a fixed recipient, and a subject with the app name and the
 * current time. If reading the log fails, the error is only logged and nothing is sent.
 */
package com.dratarel.common;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.Toast;

import com.dratarel.vpmpreis.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public final class LogCatSender extends Thread {
   private Context context = null;

   public LogCatSender(Context context) {
      this.context = context;
   }

   @Override
   public final void run() {
      StringBuilder builder = new StringBuilder();

      try {
         ArrayList command = new ArrayList();
         command.add("logcat");
         // With -d, logcat dumps the current buffer and exits, so readLine reaches end of stream
         // instead of waiting for new entries.
         command.add("-d");
         command.add("-v");
         command.add("time");
         String[] commandArray = (String[])command.toArray(new String[0]);
         Process process = Runtime.getRuntime().exec(commandArray);
         BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
         builder.append("<html><body>");
         builder.append(this.context.getResources().getString(R.string.send_log_text) + "<br><br>");
         int lineCount = 0;

         String line;
         while((line = reader.readLine()) != null) {
            ++lineCount;
            builder.append(line);
            // Each line is followed by two breaks, so the converted text shows a blank line
            // between entries.
            builder.append("<br><br>");
         }

         builder.append("</body></html>");
         String[] recipients = new String[]{"logs@mail.example"};
         Calendar now = Calendar.getInstance();
         // The pattern gives day.month.year and 24-hour hour:minute, in the device's default time
         // zone.
         String date = (new SimpleDateFormat("dd.MM.yyyy HH:mm")).format(now.getTime());
         String subject = "LogCat of " + this.context.getResources().getString(R.string.app_name) + " from " + date;
         Intent intent = new Intent("android.intent.action.SEND");
         intent.putExtra("android.intent.extra.EMAIL", recipients);
         intent.putExtra("android.intent.extra.SUBJECT", subject);
         intent.setType("text/html");
         // Html.fromHtml turns the br tags back into line breaks, so the receiving app gets styled
         // text rather than HTML source.
         Spanned text = Html.fromHtml(builder.toString());
         intent.putExtra("android.intent.extra.TEXT", text);

         try {
            this.context.startActivity(intent);
         } catch (Exception e) {
            // This runs when startActivity throws, for example when no app accepts the intent.
            Toast.makeText(this.context, this.context.getResources().getString(R.string.send_log_error), Toast.LENGTH_LONG).show();
         }

         // Clearing the field drops the thread's reference to the context once sending has been
         // handed off.
         this.context = null;
         Log.i("LogThread", "finished after " + lineCount + " lines");
      } catch (IOException e) {
         Log.e("LogThread", "Collecting Log failed", e);
      }
   }
}
