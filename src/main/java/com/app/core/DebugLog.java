/*
 * Wraps android.util.Log so that each call is dropped unless the "HOST" tag was loggable at
 * VERBOSE level when the class was first loaded. That result is cached in DEBUG and never checked
 * again. Tags passed in get a "HOST-" prefix, and the untagged methods pass null down to their
 * tagged counterparts, which falls back to plain "HOST".
 */
package com.app.core;

import android.text.TextUtils;
import android.util.Log;

public final class DebugLog {

  private static final String TAG = "HOST";
  /**
   * Evaluated once during class initialisation, so changing the system log level afterwards has no
   * effect on this process.
   */
  private static final boolean DEBUG = isLoggable(TAG);

  public static boolean isDebug() {
    return DEBUG;
  }

  /**
   * Example: "Net" becomes "HOST-Net", while null or "" becomes just "HOST".
   */
  private static String buildTag(String tag) {
    if (TextUtils.isEmpty(tag)) {
      tag = TAG;
    } else {
      tag = TAG + '-' + tag;
    }
    return tag;
  }

  public static void debug(String msg) {
    if (DEBUG) {
      debugWithTag(null, msg);
    }
  }

  public static void debugWithTag(String tag, String msg) {
    if (DEBUG) {
      Log.d(buildTag(tag), msg);
    }
  }

  public static void error(String msg) {
    if (DEBUG) {
      errorWithTag(null, msg);
    }
  }

  public static void errorWithTag(String tag, String msg, Throwable e) {
    if (DEBUG) {
      Log.e(buildTag(tag), msg, e);
    }
  }

  public static void errorWithTag(String tag, String msg) {
    if (DEBUG) {
      Log.e(buildTag(tag), msg);
    }
  }

  public static void info(String msg) {
    if (DEBUG) {
      infoWithTag(null, msg);
    }
  }

  public static void infoWithTag(String tag, String msg) {
    if (DEBUG) {
      Log.i(buildTag(tag), msg);
    }
  }

  public static boolean isLoggable(String tag) {
    return Log.isLoggable(tag, Log.VERBOSE);
  }

  public static void verbose(String msg) {
    if (DEBUG) {
      verboseWithTag(null, msg);
    }
  }

  /**
   * 在消息后追加结束分隔线
   */
  public static void verboseEnd(String tag, String msg) {
    if (DEBUG) {
      // A null message is skipped entirely rather than logged as "null" with the end separator.
      if ((msg == null)) {
        return;
      }
      String newMsg = msg + "\n【Log msg end】------------------------------------------------------------------------------------------------------------------------------------------\n";
      Log.v(buildTag(tag), newMsg);
    }
  }


  /**
   * 在消息前插入开始分隔线
   */
  public static void verboseStart(String tag, String msg) {
    if (DEBUG) {
      // As in verboseEnd, a null message logs nothing, not even the start separator.
      if ((msg == null)) {
        return;
      }

      String newMsg = " \n【Log msg start】------------------------------------------------------------------------------------------------------------------------------------------\n" + msg;
      Log.v(buildTag(tag), newMsg);
    }
  }

  public static void verboseWithTag(String tag, String msg) {
    if (DEBUG) {
      Log.v(buildTag(tag), msg);
    }
  }

  public static void warn(String msg) {
    if (DEBUG) {
      warnWithTag(null, msg);
    }
  }

  public static void warnWithTag(String tag, String msg) {
    if (DEBUG) {
      Log.w(buildTag(tag), msg);
    }
  }

}
