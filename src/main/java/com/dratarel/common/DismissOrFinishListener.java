/*
 * Button handler for the activity's update dialog. It dismisses updateDialog, then finishes the
 * activity when finishAfter is set and back is enabled. When finishAfter is false, it instead
 * resets the shared VersionChecker update level to NONE.
 */
package com.dratarel.common;

import android.content.DialogInterface;

import com.dratarel.common.calls.UpdateLevel;
import com.dratarel.common.calls.VersionChecker;

final class DismissOrFinishListener implements DialogInterface.OnClickListener {
   final VpActivity activity;
   final boolean finishAfter;

   DismissOrFinishListener(VpActivity activity, boolean finishAfter) {
      this.activity = activity;
      this.finishAfter = finishAfter;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int which) {
      this.activity.updateDialog.dismiss();
      if(this.finishAfter && this.activity.isBackEnabled()) {
         this.activity.finish();
      }

      if(!this.finishAfter) {
         VersionChecker.getInstance().setUpdateLevel(UpdateLevel.NONE);
      }

   }
}
