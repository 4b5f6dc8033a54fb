/*
 * Decides whether to show a wallpaper through AliveWallpaperService, and records each show that
 * succeeds. showWallpaper checks that the activity is still alive, sets isFirstShow from whether a
 * show time was ever stored, then asks shouldShowWallpaper. That check needs the remote switch to
 * be on, the configured number of days to have passed since the stored time, and the current
 * wallpaper not to be that service already. On success it stores the current time and sends a
 * "show" statistic event, so the next interval counts from that moment.
 */
package com.zenretec.os.daemon.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.FragmentActivity;

import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.CleanConfig;

public class WallpaperHelper {

    private static WallpaperHelper instance = null;

    public static boolean isFirstShow = true;
    public static boolean hasShown = false; // 记录是否已经显示过壁纸（本次冷启动周期内）

    // 将Drawable转化为Bitmap
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Drawables that are not opaque keep alpha with ARGB_8888, and opaque ones use RGB_565.
        // The drawable must report a positive intrinsic size, since Bitmap.createBitmap rejects
        // zero or negative dimensions.
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas drawableCanvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(drawableCanvas);
        return bitmap;
    }

    /**
     * The instance is created on the first call. The second null check inside the lock stops two
     * threads that both saw null from each building one.
     */
    public static WallpaperHelper getInstance() {
        if (instance == null) {
            synchronized (WallpaperHelper.class) {
                if (instance == null) {
                    instance = new WallpaperHelper();
                }
            }
        }

        return instance;
    }

    /**
     * 展示壁纸 作用
     *
     * @return 展示成功 true; 否则false
     */
    public boolean showWallpaper(FragmentActivity activity) {
        if (ActivityUtils.isFragmentActivityDestroyed(activity)) {
            return false;
        }

        // 将首次设置的判断放在前面，避免在显示壁纸时更新
        isFirstShow = CleanConfig.getWallpaperShowTime() == 0;

        // 判断是否需要设置壁纸（基于时间间隔）
        if (!shouldShowWallpaper()) {
            return false;
        }

        // 显示壁纸
        boolean success = AliveWallpaperService.getWallLaunched(activity);
        // The flag, the time and the event are only set after a successful launch, so a failed
        // launch does not restart the day interval.
        if (success) {
            // 显示成功，设置标志位和时间
            hasShown = true;
            CleanConfig.setWallpaperShowTime(System.currentTimeMillis());
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("show")
                    .setType("wallpaper")
                    .setColumn1(isFirstShow ? "first"
                            : "not first")
                    .build());
        }
        return success;
    }

    /**
     * 判断是否可以设置壁纸
     *
     * @return 可以设置返回true，否则false
     */
    public boolean shouldShowWallpaper() {
        // 后台开关关闭，不允许设置
        if (!CleanConfig.isSwitchShowWallpaper()) {
            return false;
        }

        // 时间判断，是否满足距最近一次设置至少间隔该时间（天）
        int wallpaperIntervalDays = CleanConfig.getWallpaperIntervalDays();
        // 24L keeps the product in long arithmetic, so 3 days gives 3*24*60*60*1000 = 259,200,000
        // ms. With a stored time of 0, the difference is the whole current time, so a first show
        // passes this check.
        long intervalTime = wallpaperIntervalDays * 24L * 60 * 60 * 1000;
        long lastSetTime = CleanConfig.getWallpaperShowTime();

        // 未满足时间间隔，不允许显示壁纸
        if (System.currentTimeMillis() - lastSetTime < intervalTime) {
            return false;
        }
        // 使用WallpaperChecker检查当前壁纸是否是我们的壁纸
        return !WallpaperChecker.isCurrentWallpaper(AliveWallpaperService.class.getName());
    }

}
