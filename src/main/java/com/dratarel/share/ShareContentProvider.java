/*
 * Supplies what each share channel sends, taking a Context for resource lookups. getEmailImageUri
 * returns a file path, or null for a text-only email.
 */
package com.dratarel.share;

import android.content.Context;

import com.dratarel.share.facebook.FacebookAttachment;

public interface ShareContentProvider {
  
  String getEmailSubject(Context context);

  String getEmailText(Context context);
  
  String getEmailImageUri(Context context);
  
  FacebookAttachment getFacebookAttachment(Context context);
  
  String getCommonText(Context context);
  
  String getTwitterText(Context context);

}
