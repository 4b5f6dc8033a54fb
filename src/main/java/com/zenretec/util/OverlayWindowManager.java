package com.zenretec.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts an activity from the background behind a tiny transparent overlay window, which the
 * system counts as a visible window of the app. Needs the overlay permission; without it nothing
 * is shown and the caller's own start stands. Each overlay is removed after a few seconds, or all
 * at once by removeAllOverlays.
 */
public class OverlayWindowManager {

    private static final long OVERLAY_LIFETIME_MS = 3000;

    private static volatile OverlayWindowManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<View> overlays = new ArrayList<>();
    private WindowManager windowManager;

    private OverlayWindowManager() {
    }

    public static OverlayWindowManager getInstance() {
        if (instance == null) {
            synchronized (OverlayWindowManager.class) {
                if (instance == null) {
                    instance = new OverlayWindowManager();
                }
            }
        }
        return instance;
    }

    public void show(final Context context, final Intent intent) {
        if (context == null || intent == null || !PermissionHelper.canDrawOverlays(context)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                final View overlay = addOverlay(context.getApplicationContext());
                try {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception ignored) {
                }
                if (overlay != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            removeOverlay(overlay);
                        }
                    }, OVERLAY_LIFETIME_MS);
                }
            }
        });
    }

    public void removeAllOverlays() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (View overlay : new ArrayList<>(overlays)) {
                    removeOverlay(overlay);
                }
            }
        });
    }

    private View addOverlay(Context context) {
        try {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(1, 1,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSPARENT);
            View view = new View(context);
            windowManager.addView(view, params);
            overlays.add(view);
            return view;
        } catch (Exception e) {
            return null;
        }
    }

    private void removeOverlay(View overlay) {
        if (!overlays.remove(overlay) || windowManager == null) {
            return;
        }
        try {
            windowManager.removeView(overlay);
        } catch (Exception ignored) {
        }
    }
}
