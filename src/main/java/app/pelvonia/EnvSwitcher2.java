/*
 * Static entry point that sets up environment switching and passes string key-value reads and
 * writes to the shared CoreDataStore instance. Call init before openSettings, because openSettings
 * starts its activity with the context that AppInitializer stored during init.
 */
package app.pelvonia;

import app.pelvonia.log.DebugLog;
import app.pelvonia.lifecycle.LifecycleHook;
import app.pelvonia.ui.SettingsFragment2;
import app.pelvonia.route.RouteBuilder;

import android.content.Context;

import com.galdetix.env.CoreDataStore;
import com.galdetix.env.EnvSwitcherConfig;
import com.galdetix.env.framework.FragmentContainerActivity;

public class EnvSwitcher2 {

    public static void init(Context context, EnvSwitcherConfig envSwitcherConfig) {
        AppInitializer.init(context);
        ConfigHolder.init(envSwitcherConfig);
        LifecycleHook.init(context);
        DebugLog.init(context);
    }

    public static void setDebug(boolean debug) {
        DebugLog.setDebug(debug);
    }

    /**
     * Any exception from the store is printed and swallowed, so the caller gets no failure signal.
     * get, by contrast, lets exceptions propagate.
     */
    public static void put(String key, String value) {
        try {
            CoreDataStore.getInstance().put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String get(String key) {
        return CoreDataStore.getInstance().get(key);
    }

    public static void openSettings() {
        FragmentContainerActivity.start(AppInitializer.getContext(), SettingsFragment2.class, RouteBuilder.builder().build());
    }
}
