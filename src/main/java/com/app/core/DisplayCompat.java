/*
 * Fills a Point with a display's width and height, using Display.getSize from API 13 and separate
 * getWidth and getHeight calls below it. The strategy is fixed in the static initializer. The
 * public helpers either look up the default display from a context or take a display directly.
 */
package com.app.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class DisplayCompat {
    static DisplayCompatBase impl;

    static {
        if (Build.VERSION.SDK_INT >= 13) {
            impl = new DisplayCompatApi13();
        } else {
            impl = new DisplayCompatBase();
        }
    }

    private static class DisplayCompatBase {
        private DisplayCompatBase() {
        }

        public void fillDisplaySize(Display display, Point size) {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
    }

    private static class DisplayCompatApi13 extends DisplayCompatBase {
        private DisplayCompatApi13() {
            super();
        }

        @Override
        @TargetApi(13)
        public void fillDisplaySize(Display display, Point size) {
            display.getSize(size);
        }
    }

    public static void getDisplaySize(Context context, Point size) {
        // "window" is the WINDOW_SERVICE name, so this reads the default display of the context's
        // window manager.
        fillDisplaySize(((WindowManager) context.getSystemService("window")).getDefaultDisplay(), size);
    }

    public static int getDisplayWidth(Display display) {
        // Fills a temporary Point and returns only its x, for callers that need the width alone.
        Point result = new Point();
        fillDisplaySize(display, result);
        return result.x;
    }

    public static void fillDisplaySize(Display display, Point size) {
        impl.fillDisplaySize(display, size);
    }
}
