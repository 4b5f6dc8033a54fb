/*
 * Forwards single-shot location requests and list-view overscroll settings to the platform through
 * a strategy set in the static initializer. The subclass calls requestSingleUpdate,
 * setOverscrollHeader and setOverScrollMode. The base turns each call into a no-op, so on levels
 * that get the base, every request silently does nothing and no listener is ever called.
 */
package com.app.core;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

public class LocationViewCompat {

  static LocationViewCompatBase impl;

  @TargetApi(11)
  static class LocationViewCompatApi11 extends LocationViewCompatBase {
    LocationViewCompatApi11() {
    }

    @Override
    public void requestSingleLocation(LocationManager locationManager, Criteria criteria, LocationListener listener, Looper looper) {
      locationManager.requestSingleUpdate(criteria, listener, looper);
    }

    @Override
    public void requestSingleLocationProvider(LocationManager locationManager, String provider, LocationListener listener, Looper looper) {
      locationManager.requestSingleUpdate(provider, listener, looper);
    }

    @Override
    public void setOverscrollHeader(ListView listViewView, Drawable dr) {
      listViewView.setOverscrollHeader(dr);
    }

    @Override
    public void setOverScrollMode(View overScrollView, int overScrollMode) {
      overScrollView.setOverScrollMode(overScrollMode);
    }
  }

  static class LocationViewCompatBase {
    LocationViewCompatBase() {
    }

    public void requestSingleLocation(LocationManager locationManager, Criteria criteria, LocationListener listener, Looper looper) {
    }

    public void requestSingleLocationProvider(LocationManager locationManager, String provider, LocationListener listener, Looper looper) {
    }

    public void setOverscrollHeader(ListView listViewView, Drawable dr) {
    }

    public void setOverScrollMode(View overScrollView, int overScrollMode) {
    }
  }

  static {
    // Level 9 and above get the subclass; below that every public method does nothing.
    if (Build.VERSION.SDK_INT >= 9) {
      impl = new LocationViewCompatApi11();
    } else {
      impl = new LocationViewCompatBase();
    }
  }

  /**
   * Each public method is a plain forward to the shared impl, so callers cannot tell whether a
   * request was actually made.
   */
  public static void requestSingleLocation(LocationManager locationManager, Criteria criteria, LocationListener listener, Looper looper) {
    impl.requestSingleLocation(locationManager, criteria, listener, looper);
  }

  public static void requestSingleLocationProvider(LocationManager locationManager, String provider, LocationListener listener, Looper looper) {
    impl.requestSingleLocationProvider(locationManager, provider, listener, looper);
  }

  public static void setOverscrollHeader(ListView listViewView, Drawable dr) {
    impl.setOverscrollHeader(listViewView, dr);
  }

  public static void setOverScrollMode(View overScrollView, int overScrollMode) {
    impl.setOverScrollMode(overScrollView, overScrollMode);
  }
}
