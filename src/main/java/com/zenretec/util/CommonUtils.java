/*
 * Static helpers for account strings, app icons and notification-listener access. maskAccount uses
 * isValidMobile and isEmailAddress to choose a masking style. The icon helpers draw a package's
 * icon Drawable into a Bitmap sized from its intrinsic dimensions. The notification-listener
 * helpers resolve and open the system listener settings screen, and methods without a Context
 * parameter use ActivityTracker's.
 */
package com.zenretec.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.zenretec.os.ActivityTracker;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    public static final String TAG = "OooOOOO";

    /**
     * @param mobileStr 手机号码字符串
     * @return 是否全是数字                   
     */
    public static boolean isNumeric(String mobileStr) {
        if(TextUtils.isEmpty(mobileStr))
            return false;

        // matches() must cover the whole string, so 138 passes and 138a fails; the empty string
        // has already been rejected above.
        Pattern p= Pattern.compile("[0-9]*");
        Matcher m = p.matcher(mobileStr);
        return m.matches();
    }

    @SuppressLint("WrongConstant")
    public static void collapseStatusBar(Context context) {
        // A null context falls back to ActivityTracker's shared context.
        if (context == null) {
            context = ActivityTracker.getContext();
        }
        Object statusBarService = context.getSystemService("statusbar");
        int currentApiVersion = Build.VERSION.SDK_INT;
        try {
            // The panel-collapse method is looked up by reflection: collapse on API 16 and below,
            // collapsePanels on later levels. Any lookup or invocation failure is printed and
            // ignored.
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            Method collapse = null;
            if (currentApiVersion <= 16)
                collapse = statusbarManager.getMethod("collapse");
            else
                collapse = statusbarManager.getMethod("collapsePanels");
            collapse.setAccessible(true);
            collapse.invoke(statusBarService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 遮挡的方法:如果是手机号码,则将中间4位遮除(138****6666),如果是邮箱账号,则将@前第3位之后的字符遮除(abc***@xxx.com)
     *
     * @param account 用户除去国家码的手机号或者邮箱
     */
    public static String maskAccount(String account) {
        if (TextUtils.isEmpty(account)) return "";
        String ret = "";
        // Branch order matters: any 11-digit string is masked as a phone number before the email
        // check runs, so 13812346666 becomes 138****6666.
        if (isValidMobile(account)) {
            ret = account.substring(0, 3) + "****" + account.substring(account.length() - 4, account.length());
        } else if (isEmailAddress(account)) {
            StringBuilder builder = new StringBuilder();
            String[] prefix = account.split("@");
            if (prefix.length != 2) {
                return account;
            }
            builder.append(prefix[0].length() < 3 ? prefix[0] : prefix[0].substring(0, 3) + "***");
            builder.append("@");
            builder.append(prefix[1]);
            ret = builder.toString();
        } else if(!TextUtils.isEmpty(account) && account.toLowerCase(Locale.getDefault()).startsWith("qq用户")) {
            StringBuilder builder = new StringBuilder();
            String[] prefix = account.split("_");
            if (prefix.length != 2) {
                return account;
            }
            builder.append(prefix[0]);
            builder.append("_");
            // For qq用户_1234567 this gives qq用户_123*** followed by the last character, 7. A suffix
            // of four to six characters keeps only its first three plus stars, and a suffix of
            // three or fewer is kept as it is.
            builder.append(prefix[1].length() > 3 ? prefix[1].substring(0, 3) + "***" : prefix[1]);
            builder.append(prefix[1].length() > 6 ? prefix[1].substring(prefix[1].length() - 1, prefix[1].length()) : "");
            ret = builder.toString();
        }else {
            ret = account;
        }
        return ret;
    }

    /**
     * Draws the package icon onto a new Bitmap of its intrinsic size. It uses ARGB_8888 when the
     * icon has transparency and the smaller RGB_565 when it is opaque. Returns null for a null
     * pkgname or when loading or drawing throws, for example for an uninstalled package.
     */
    public static Bitmap getAppIconBitmap(Context context, String pkgname) {
        Bitmap drawable = null;
        Context c = context;
        if (context == null) {
            c = ActivityTracker.getContext();
        }
        
        PackageManager pm = c.getPackageManager();
        try {
            if (pkgname != null) {
                Drawable appIcon = pm.getApplicationIcon(pkgname);
                int width = appIcon.getIntrinsicWidth();
                int height = appIcon.getIntrinsicHeight();
                Bitmap.Config config =
                        appIcon.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                drawable = Bitmap.createBitmap(width, height, config);
                appIcon.setBounds(0, 0, width, height);
                Canvas canvas = new Canvas(drawable);
                appIcon.draw(canvas);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
        return drawable;
    }

    /**
     * Draws the icon at its intrinsic size, then scales it by targetWidth/width and
     * targetHeight/height; a 192x192 icon requested at 96x96 scales by 0.5 in each direction. The
     * full-size intermediate is recycled in the finally block, so the method returns only the
     * scaled copy, or null on failure.
     */
    public static Bitmap getScaledAppIcon(@NonNull String pkgname, int targetWidth, int targetHeight) {
        Bitmap drawable = null;
        Bitmap icon = null;
        PackageManager pm = ActivityTracker.getContext().getPackageManager();
        try {
            Drawable appIcon = pm.getApplicationIcon(pkgname);
            int width = 0;
            int height = 0;
            if (appIcon != null) {
                width = appIcon.getIntrinsicWidth();
                height = appIcon.getIntrinsicHeight();
                Bitmap.Config config =
                        appIcon.getOpacity() != PixelFormat.OPAQUE ?
                        Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                drawable = Bitmap.createBitmap(width, height, config);
                appIcon.setBounds(0, 0, width, height);
                Canvas canvas = new Canvas(drawable);
                appIcon.draw(canvas);
            } else {
                return null;
            }
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.postScale((float)targetWidth/(float)width, (float)targetHeight/(float) height);
            icon= Bitmap.createBitmap(drawable, 0, 0, width, height, scaleMatrix, true);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (drawable != null && !drawable.isRecycled()) {
                drawable.recycle();
            }
        }

        return icon;
    }


    /**
     * 检测是否是手机号
     */
    public static boolean isMobileNumber(String mobiles) {
        if(TextUtils.isEmpty(mobiles) || mobiles.length() != 11) {
            return false;
        }
        
        // After the 11-character check, the pattern requires 13, 14 or 17 followed by any digit,
        // or 15 or 18 with a third character from classes that leave out 4, and then eight more
        // digits.
        Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(17[0-9])|(15[^4,\\D])|(18[0-3,5-9]))\\d{8}$"); 
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 检查是否是合法的邮箱地址
     */
    public static boolean isEmailAddress(String account) {
        if(TextUtils.isEmpty(account)) {
            return false;
        }
        
        // Uses the platform EMAIL_ADDRESS pattern, which must match the whole string.
        return Patterns.EMAIL_ADDRESS.matcher(account).matches();
        
    }

    /**
     * Reports whether some activity handles the notification listener settings action. It always
     * gives false below API 18, and a failure during resolution counts as unavailable.
     */
    public static boolean isNotificationListenerAvailable() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return false;
        }
        ActivityInfo info = null;
        try {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            info = intent.resolveActivityInfo(ActivityTracker.getContext().getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);

        } catch (Throwable e) {
            
        }
        return info != null;
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean isNotificationListenerEnabled() {
        // True only when this app's own package is among the enabled listener packages; any
        // failure reads as not enabled.
        try {
            Context context = ActivityTracker.getContext();
            String packageName = context.getPackageName();
            Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);
            return packageNames.contains(packageName);

        } catch (Throwable e) {
            
        }
        return false;
    }
    
    /** 检查是不是手机号码
     * @param mobiles 手机号码
     */
    public static boolean isValidMobile(String mobiles) {
        // Looser than isMobileNumber: any eleven ASCII digits pass with no prefix check, and this
        // is the test maskAccount uses to detect phone numbers.
        if(TextUtils.isEmpty(mobiles)) {
            return false;
        }
        if(mobiles.length() != 11) {
            return false;
        }
        if(isNumeric(mobiles)) {
            return true;
        }else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean openNotificationListenerSettings(final Activity activity) {
        
        if(ActivityUtils.isActivityDestroyed(activity)){
            return false;
        }
        // Becomes true only when the listener is not yet enabled and the settings screen starts. A
        // destroyed activity, an already enabled listener or a failed launch all give false.
        boolean result = false;
        try {
            if(!CommonUtils.isNotificationListenerEnabled()) {
                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                activity.startActivity(intent);
                result = true;
            }

        } catch (Throwable e) {
        }
        return result;
    }

}
