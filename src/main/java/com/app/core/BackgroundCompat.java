/*
 * Sets a view's background drawable using one of two strategies picked by platform level: from API
 * 16 it calls setBackground, below that setBackgroundDrawable. The strategy object is created on
 * the first call with a non-null view and then reused.
 */
package com.app.core;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class BackgroundCompat {

  private static BackgroundCompatBase impl;

  @TargetApi(16)
  private static class BackgroundCompatApi16 extends com.app.core.BackgroundCompat.BackgroundCompatBase {
    private BackgroundCompatApi16() {
      super();
    }

    @Override
    public void setBackgroundCompat(View view, Drawable drawable) {
      view.setBackground(drawable);
    }
  }

  private static class BackgroundCompatBase {
    private BackgroundCompatBase() {
    }

    public void setBackgroundCompat(View view, Drawable drawable) {
      view.setBackgroundDrawable(drawable);
    }
  }

  public static void setBackgroundCompat(View view, Drawable drawable) {
    if (view != null) {
      // Chosen once and cached in the static field; a null view returns before this point, so no
      // strategy is built for it.
      if (impl == null) {
        if (Build.VERSION.SDK_INT >= 16) {
          impl = new BackgroundCompatApi16();
        } else {
          impl = new BackgroundCompatBase();
        }
      }
      impl.setBackgroundCompat(view, drawable);
    }
  }
}
