package com.zenretec.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.zenretec.R;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.http.ServerUrls;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.testing.Finger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Game speed-up, opened as EntryJumper.startGameSpeedup opens it; the app server (a local server here) says which
 * installed apps are games.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class GameSpeedupActivityTest {
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private Application app;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        AppInfo2.setPackageName("com.octopus.clean");
        AppInfo2.setVersionCode(1);
        AppInfo2.setVersionName("1.0");
        AppInfo2.setFlavor("gf_default");
        // The system's usage-access settings screen exists.
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "com.android.settings.UsageAccessSettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).installPackage(game);
        AppDataCenter.getInstance(app).refreshApp(game.packageName, true); // as AppIOUReceiver on its install broadcast
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            requests.add(exchange.getRequestURI() + " " + URLDecoder.decode(body.toString(StandardCharsets.UTF_8), "UTF-8"));
            byte[] bytes = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"list\":[{\"packageName\":\"com.example.game\"}]}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(ServerUrls.SERVER_OVERRIDE, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrls.SERVER_OVERRIDE);
        server.stop(0);
    }

    private GameSpeedupActivity open() {
        Intent intent = new Intent(app, GameSpeedupActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(GameSpeedupActivity.class, intent).setup().get();
    }

    @Test
    public void withBothPermissionsSpeedUpTurnsOnAndListsTheInstalledGame() throws Exception {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        GameSpeedupActivity screen = open();
        assertTrue(GameSpeedupManager.isSpeedupOn());
        RecyclerView grid = screen.findViewById(R.id.rv_list);
        long end = System.currentTimeMillis() + 30000;
        while (grid.getAdapter().getItemCount() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(requests.toString(), requests.get(0).contains("d=getSoftIdByPackage") && requests.get(0).contains("com.example.game"));
        assertEquals(2, grid.getAdapter().getItemCount()); // the game and the "add" tile
        assertEquals("com.example.game", GameSpeedupManager.loadSpeedupApps(app).get(0).packageName);
    }

    @Test
    public void withoutUsageAccessTheScreenAsksForItAndStaysOff() {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        GameSpeedupActivity screen = open();
        Intent asked = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, asked.getAction());
        assertFalse(GameSpeedupManager.isSpeedupOn());
        assertEquals(List.of(), requests);
    }

    @Test
    public void theSettingWordOpensTheSpeedUpSettingsAndTheBackRowLeaves() {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        GameSpeedupActivity screen = open();
        TextView setting = screen.findViewById(R.id.tv_setting);
        assertEquals(screen.getString(R.string.entry_setting), setting.getText().toString());
        Finger.tap(setting);
        assertEquals(GameSpeedupSettingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Finger.tap(screen.findViewById(R.id.ll_backlayout));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anAppTickedOnTheAddScreenIsSavedAsAGame() throws Exception {
        // as the grid's add tile opens it (MyGameAdapter), with no game listed yet
        Intent intent = new Intent(app, AddGameActivity.class).putExtra("localGameJson", "");
        AddGameActivity screen = Robolectric.buildActivity(AddGameActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        TextView add = screen.findViewById(R.id.tv_add_game);
        assertEquals(screen.getString(R.string.game_add), add.getText().toString());
        Finger.tap(add);
        assertTrue(screen.isFinishing());
        long end = System.currentTimeMillis() + 10000;
        while (GameSpeedupManager.loadSpeedupApps(app) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("com.example.game", GameSpeedupManager.loadSpeedupApps(app).get(0).packageName);

        AddGameActivity again = Robolectric.buildActivity(AddGameActivity.class, intent).setup().get();
        Finger.tap(again.findViewById(R.id.ll_backlayout));
        assertTrue(again.isFinishing());
    }

    @Test
    public void anAppWhoseNameIsPartOfAListedGamesNameIsNotTicked() {
        PackageInfo game2 = new PackageInfo();
        game2.packageName = "com.example.game2";
        shadowOf(app.getPackageManager()).installPackage(game2);
        AppDataCenter.getInstance(app).refreshApp(game2.packageName, true); // as AppIOUReceiver on its install broadcast
        // as the grid's add tile opens it (MyGameAdapter) with com.example.game2 listed; com.example.game is not a game
        Intent intent = new Intent(app, AddGameActivity.class).putExtra("localGameJson", "com.example.game2,");
        try {
            AddGameActivity screen = Robolectric.buildActivity(AddGameActivity.class, intent).setup().get();
            RecyclerView list = screen.findViewById(R.id.rv_list);
            Map<String, Boolean> ticked = new TreeMap<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                ticked.put(((TextView) row.findViewById(R.id.tv_name)).getText().toString(), row.findViewById(R.id.iv_check).isSelected());
            }
            assertEquals("{com.example.game=false, com.example.game2=true}", ticked.toString());
        } finally {
            AppDataCenter.getInstance(app).removeApp(game2.packageName); // the app list is a static: the other cases know one app
        }
    }
}
