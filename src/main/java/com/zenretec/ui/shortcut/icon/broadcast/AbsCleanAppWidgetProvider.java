/*
 * Base for home-screen widget providers. Every broadcast is passed to the framework first and then
 * starts the core service. Enabling or disabling the widget writes true or false to a boolean
 * preference under the subclass's key, and enabling also reports creation by widget type. Each
 * update cancels the pending widget check for that type. Subclasses supply only the type number
 * and the preference key.
 */
package com.zenretec.ui.shortcut.icon.broadcast;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.app.core.AppLog;
import com.zenretec.os.KeepAliveHelper;
import com.zenretec.ui.shortcut.icon.BoostShortcutManager;
import com.zenretec.util.CleanConfig;

public abstract class AbsCleanAppWidgetProvider extends AppWidgetProvider {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The framework's onReceive dispatches to onEnabled, onUpdate and the other callbacks, so
        // the service start runs after them.
        super.onReceive(context, intent);
        KeepAliveHelper.startCoreService(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        AppLog.debugTag("AbsCleanAppWidgetProvider", "onEnabled(): ");
        CleanConfig.setBooleanPref(getFlagKey(), true);
        BoostShortcutManager.reportWidgetCreated(this.getWidgetType());
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        AppLog.debugTag("AbsCleanAppWidgetProvider", "onDisabled(): ");
        CleanConfig.setBooleanPref(getFlagKey(), false);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Subclasses call super.onUpdate first, so this cancel happens before they rebuild their
        // views.
        BoostShortcutManager.getInstance().cancelWidgetCheck(getWidgetType());
    }

    protected abstract int getWidgetType();

    protected abstract String getFlagKey();
}
