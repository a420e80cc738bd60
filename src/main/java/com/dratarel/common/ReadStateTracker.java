/*
 * Records which offers and coupons have been read, as semicolon-joined id lists stored in
 * preferences under offers_read and coupons_read. Each mark method reads its list, appends the id
 * only when containsId finds no matching entry, and writes the list back.
 */
package com.dratarel.common;

import android.content.Context;

import com.dratarel.common.model.AppPreferences;

public final class ReadStateTracker {
   private static final String DIVIDER = ";";
   private static final String LOG_TAG = "UnreadElementCounter";
   public static boolean afterReset = false;

   public static void markOfferRead(Context context, String id) {
      String readIds = AppPreferences.getString2(context, "offers_read");
      String newIds;

      // A missing or empty list becomes the id alone. For example, "a;b" plus "c" gives "a;b;c",
      // and adding "b" again leaves it unchanged.
      if(readIds != null && readIds.length() != 0) {
         if(!containsId(readIds, id)) {
            newIds = readIds + ";" + id;
         } else {
            newIds = readIds;
         }
      } else {
         newIds = "" + id;
      }

      AppPreferences.setString(context, "offers_read", newIds);
   }

   // Ids are stored joined by DIVIDER; only whole entries count as a match.
   private static boolean containsId(String ids, String id) {
      // Id "1" does not match the list "12;13", because split yields the entries "12" and "13".
      for (String entry : ids.split(DIVIDER)) {
         if (entry.equals(id)) {
            return true;
         }
      }
      return false;
   }

   public static void markCouponRead(Context context, String id) {
      String readIds = AppPreferences.getString2(context, "coupons_read");
      String newIds;

      if(readIds != null && readIds.length() != 0) {
         if(!containsId(readIds, id)) {
            newIds = readIds + ";" + id;
         } else {
            newIds = readIds;
         }
      } else {
         newIds = "" + id;
      }

      AppPreferences.setString(context, "coupons_read", newIds);
   }
}
