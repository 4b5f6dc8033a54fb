/*
 * Widget provider for the boost widget. It uses type 1 and its own created-flag key for the base
 * class's preference and reporting. Each update rebuilds the widget view so that a tap anywhere on
 * it opens, in a new task, the activity that handles the boost desktop action. onDeleted only
 * logs.
 */
package com.zenretec.ui.shortcut.icon.broadcast;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.app.core.AppLog;
import com.zenretec.R;

public class BoostWidgetProvider extends AbsCleanAppWidgetProvider {
    /**
     * Key the base class sets to true when the widget is enabled and to false when it is disabled.
     */
    public static final String CREATED_FLAG_KEY = "key_boost_widget_created_flag";

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        AppLog.debugTag("BoostWidgetReceiver", "onUpdate():   ");
        // With a null context or manager the update is skipped, but the base class has already
        // cancelled the widget check.
        if (context != null && appWidgetManager != null) {
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.app_widget_boost);
            //设置点击整个控件的响应事件，使其跳到目标activity
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    new Intent("com.octopus.clean.shortcut.desktop.boost").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every update reuse one PendingIntent
            // and replace its contents rather than create a new one.
            views.setOnClickPendingIntent(R.id.ll_boost,
                    pendingIntent);
            //调用系统更新
            appWidgetManager.updateAppWidget(appWidgetIds, views);
        }
    }

    @Override
    protected int getWidgetType() {
        return 1;
    }

    @Override
    protected String getFlagKey() {
        return CREATED_FLAG_KEY;
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        AppLog.debugTag("BoostWidgetReceiver", "onDeleted(): ");
    }
}
