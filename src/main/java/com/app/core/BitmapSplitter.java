/*
 * Abstract contract for cutting a bitmap into a two-dimensional grid of Particle tiles inside a
 * given Rect.
 */
package com.app.core;

import android.graphics.Bitmap;
import android.graphics.Rect;

public abstract class BitmapSplitter {
	
	public abstract Particle[][] splitIntoTiles(Bitmap srcBitmap, Rect space);

}
