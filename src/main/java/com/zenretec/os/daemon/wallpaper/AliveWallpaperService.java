package com.zenretec.os.daemon.wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * A live wallpaper that shows the wallpaper the user had before, so setting it changes nothing
 * on screen while the system keeps the app's process running.
 */
public class AliveWallpaperService extends WallpaperService {

    /**
     * Opens the system page that sets this live wallpaper.
     *
     * @return true when the page was opened
     */
    public static boolean getWallLaunched(Activity activity) {
        if (activity == null) {
            return false;
        }
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(activity, AliveWallpaperService.class));
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public Engine onCreateEngine() {
        return new AliveEngine();
    }

    private class AliveEngine extends Engine {

        private Bitmap wallpaper;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            try {
                Drawable drawable = WallpaperManager.getInstance(AliveWallpaperService.this).getDrawable();
                if (drawable != null) {
                    wallpaper = WallpaperHelper.drawableToBitmap(drawable);
                }
            } catch (Exception e) {
                wallpaper = null;
            }
            draw(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                draw(getSurfaceHolder());
            }
        }

        private void draw(SurfaceHolder holder) {
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas == null) {
                    return;
                }
                if (wallpaper != null) {
                    canvas.drawBitmap(wallpaper, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                } else {
                    canvas.drawColor(Color.BLACK);
                }
            } catch (Exception ignored) {
            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
}
