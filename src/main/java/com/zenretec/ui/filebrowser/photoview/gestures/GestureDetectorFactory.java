/*
 * Picks a gesture detector by platform version: the single-pointer detector below Eclair, the
 * multi-pointer one below Froyo, and FroyoGestureDetector otherwise. It sets the listener before
 * returning, so the detector can take events at once.
 */
package com.zenretec.ui.filebrowser.photoview.gestures;

import android.content.Context;
import android.os.Build;

public final class GestureDetectorFactory {
	
	public static GestureDetector create(Context context, OnGestureListener listener) {
		final GestureDetector mGestureDetector;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
			mGestureDetector = new CupcakeGestureDetector(context);
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			mGestureDetector = new MultiPointerGestureDetector(context);
		} else {
			mGestureDetector = new FroyoGestureDetector(
					context);
		}

		mGestureDetector.setOnGestureListener(listener);
		return mGestureDetector;
	}
}
