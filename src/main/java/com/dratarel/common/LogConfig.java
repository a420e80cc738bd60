/*
 * Holds a process-wide logging level set through setLoggingLevel, plus a fixed loggingX flag.
 */
package com.dratarel.common;

public final class LogConfig {
   private static int loggingLevel;
   private static final boolean loggingX = true;

   public static void setLoggingLevel(int level) {
      loggingLevel = level;
   }
}
