package com.dratarel.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.dratarel.common.ui.MainActivity;
import com.dratarel.vpmpreis.R;
import com.dratarel.widgets.SplashDialogFragment;

/**
 * Reacts to the "init_message" extra; a missing extra reads as -1 and is ignored.
 */
final class InitMessageReceiver extends BroadcastReceiver {
   final VpActivity activity;

   InitMessageReceiver(VpActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      switch(intent.getIntExtra("init_message", -1)) {
      // 777 and 779 dismiss the splash of an earlier 778; a screen that registered after 778 went
      // out has none. The state-loss dismiss does not fail after the activity has saved its state.
      case 777:
         LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(this.activity.broadcastReceiver);
         if (this.activity.contentWidget != null) {
            this.activity.contentWidget.dismissAllowingStateLoss();
         }
         if(this.activity instanceof MainActivity) {
            // The action bar that onResume hid for the init comes back with the main screen.
            if (this.activity.getSupportActionBar() != null) {
               this.activity.getSupportActionBar().show();
            }
            Message message = new Message();
            // MainActivity stays open and is told through syncCallback instead of being finished.
            message.what = 23;
            this.activity.syncCallback.sendMessage(message);
         } else {
            this.activity.finish();
         }
         break;
      case 778:
         this.activity.contentWidget = new SplashDialogFragment();
         this.activity.contentWidget.setupSplash(this.activity.getString(R.string.app_name));
         this.activity.contentWidget.show(this.activity.getSupportFragmentManager(), "init");
         break;
      case 779:
         LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(this.activity.broadcastReceiver);
         if (this.activity.contentWidget != null) {
            this.activity.contentWidget.dismissAllowingStateLoss();
         }
         this.activity.finish();
         break;
      default:
         break;
      }
   }
}
