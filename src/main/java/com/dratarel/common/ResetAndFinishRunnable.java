package com.dratarel.common;

final class ResetAndFinishRunnable implements Runnable {
   final VpActivity activity;
   final boolean finishAfter;

   ResetAndFinishRunnable(VpActivity activity, boolean finishAfter) {
      this.activity = activity;
      this.finishAfter = finishAfter;
   }

   /**
    * Clears errorMessage; the activity is finished only when finishAfter is true.
    */
   @Override
   public final void run() {
      ((VpActivity)this.activity).errorMessage = "";
      VpActivity.access$2800(this.activity);
      if(this.finishAfter) {
         this.activity.finish();
         return;
      }
   }
}
