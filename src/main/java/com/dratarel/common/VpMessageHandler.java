/*
 * Handler that turns numeric result codes from background work into reactions on its VpActivity.
 * These are update dialogs, error dialogs or a store-missing prompt, most after hiding the
 * progress indicator. Every message, handled or not, is then passed to activity.onMessage, so the
 * activity sees each code after the handler's own reaction.
 */
package com.dratarel.common;

import android.os.Handler;
import android.os.Message;

import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.R;

import java.util.ArrayList;

public final class VpMessageHandler extends Handler {
   private static final String LOG_TAG = "VpHandler";
   /**
    * This guard keeps the store-missing dialog to at most one showing per handler, even when 927
    * arrives repeatedly.
    */
   private boolean storeDialogShown = false;
   VpActivity activity;

   public VpMessageHandler(VpActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void handleMessage(Message message) {
      super.handleMessage(message);
      switch(message.what) {
      case 901:
         this.activity.hideProgress();
         this.activity.showUpdateDialog(true);
         break;
      case 903:
         this.activity.hideProgress();
         this.activity.showError(this.activity.getString(R.string.error_connection_failed), this.activity.isBackEnabled());
         break;
      case 920:
         this.activity.hideProgress();
         this.activity.showError(this.activity.getString(R.string.error_failed_ws_parse), this.activity.isBackEnabled());
         break;
      case 921:
         this.activity.hideProgress();
         this.activity.showError(this.activity.getString(R.string.error_connection_failed_timeout), this.activity.isBackEnabled());
         break;
      case 922:
         this.activity.hideProgress();
         if(!this.activity.isUnknownUserError()) {
            this.activity.showError(this.activity.getString(R.string.error_unknown_user), this.activity.isBackEnabled());
         }

         String source = (String)message.obj;
         // When obj is "lS", the code is rewritten to 211 before onMessage runs, so the activity
         // receives 211 instead of 922.
         if(source != null && source.equals("lS")) {
            message.what = 211;
         }
         break;
      case 923:
         this.activity.hideProgress();
         this.activity.showError(this.activity.getString(R.string.error_failed_ws_fault), this.activity.isBackEnabled());
         break;
      case 924:
         this.activity.hideProgress();
         this.activity.showUpdateDialog(false);
         break;
      case 927:
         if(!this.storeDialogShown) {
            this.activity.hideProgress();
            // The store-search runnable is passed before the main-activity one; each starts its
            // target and then finishes the current activity.
            StartMainActivityRunnable mainRunnable = new StartMainActivityRunnable(this);
            StartStoreSearchRunnable storeSearchRunnable = new StartStoreSearchRunnable(this);
            this.activity.showConfirmDialog(this.activity.getString(R.string.store_found_dlg_title),
                  this.activity.getString(R.string.error_failed_store_not_available), storeSearchRunnable, mainRunnable);
            this.storeDialogShown = true;
         }

         // Favourites are removed for every id in StoreModel.missingStores on each 927, even when
         // the dialog was already shown.
         if(StoreModel.missingStores != null) {
            for (String storeId : (ArrayList<String>) StoreModel.missingStores) {
               StoreModel.removeFavourite(storeId);
            }
         }
         break;
      case 949:
         // Unlike the other error codes, progress stays visible when isUnknownUserError already
         // returns true.
         if(!this.activity.isUnknownUserError()) {
            this.activity.hideProgress();
            this.activity.showError(this.activity.getString(R.string.load_checkver_error), this.activity.isBackEnabled());
         }
         break;
      default:
         break;
      }

      this.activity.onMessage(message);
   }
}
