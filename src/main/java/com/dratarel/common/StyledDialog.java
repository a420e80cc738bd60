/*
 * A plain Dialog created with the app's DialogEx theme from the style resources.
 */
package com.dratarel.common;

import android.app.Dialog;
import android.content.Context;

import com.dratarel.vpmpreis.R;

public final class StyledDialog extends Dialog {
   public StyledDialog(Context context) {
      super(context, R.style.DialogEx);
   }
}
