/*
 * Static helpers that write debug-level messages through Android's Log, with a fixed tag as the
 * default.
 */
package com.ralrorix.image;

import android.util.Log;

public class Logger
{
  private static final String TAG = "ralrorix";

  public static void log(String tag, String msg)
  {
    Log.d(tag, msg);
  }

  public static void log(String msg)
  {
    log(TAG, msg);
  }
}
