package com.dratarel.common;

final class ResetAndFinishRunnable implements Runnable {
   final VpActivity activity;
   final boolean finishAfter;

   ResetAndFinishRunnable(VpActivity activity, boolean finishAfter) {
      this.activity = activity;
      this.finishAfter = finishAfter;
   }

   /**
    * Clears the error state; the activity is finished only when finishAfter is true.
    */
   @Override
   public final void run() {
      this.activity.errorMessage = "";
      this.activity.errorShowing = false;
      if(this.finishAfter) {
         this.activity.finish();
         return;
      }
   }
}
