package com.zenretec.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.zenretec.R;
import com.zenretec.ui.recyclebin.RecycleBinActivity;
import com.zenretec.ui.shortcut.icon.ui.DesktopBoostActivity;

/**
 * 桌面快捷方式: pins the one-key boost and recycle bin shortcuts (a launcher broadcast below O).
 */
public class ShortcutHelper {

    private static final String ID_DESKTOP_BOOST = "desktopBoostShortCut";
    private static final String ID_RECYCLE_BIN = "recycleBinShortCut";
    private static final String ACTION_DESKTOP_BOOST = "com.octopus.clean.shortcut.desktop.boost";

    /**
     * Returns the shortcut's title, which the caller then looks for on the launcher.
     */
    public static String addDesktopBoostShortcut(Context context) {
        String title = context.getString(R.string.desktop_widget_boost_title);
        Intent intent = new Intent(context, DesktopBoostActivity.class).setAction(ACTION_DESKTOP_BOOST);
        addShortcut(context, ID_DESKTOP_BOOST, title, R.drawable.img_speed, intent);
        return title;
    }

    public static void addRecycleBinShortcut(Activity activity) {
        Intent intent = new Intent(activity, RecycleBinActivity.class).setAction(Intent.ACTION_VIEW);
        addShortcut(activity, ID_RECYCLE_BIN, activity.getString(R.string.recycle_bin),
                R.drawable.mine_ic_recyclebin, intent);
    }

    /**
     * From O: whether one of this app's pinned shortcuts has this id or this title. Always false
     * below O.
     */
    public static boolean hasPinnedShortcut(Context context, String idOrTitle) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context == null || TextUtils.isEmpty(idOrTitle)) {
            return false;
        }
        try {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            if (manager == null) {
                return false;
            }
            for (ShortcutInfo info : manager.getPinnedShortcuts()) {
                if (idOrTitle.equals(info.getId())
                        || (info.getShortLabel() != null && idOrTitle.equals(info.getShortLabel().toString()))) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void addShortcut(Context context, String id, String title, int iconRes, Intent intent) {
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, id)
                .setShortLabel(title)
                .setIcon(IconCompat.createWithResource(context, iconRes))
                .setIntent(intent)
                .build();
        ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }
}
