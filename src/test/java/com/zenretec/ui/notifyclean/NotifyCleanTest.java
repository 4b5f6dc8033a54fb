package com.zenretec.ui.notifyclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.app.core.FloatingNotifyPanel;
import com.app.core.ResidentNotifier;
import com.zenretec.R;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.imageloader.ImagePipelineHelper;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.testing.Finger;
import com.zenretec.ui.settings.SettingActivity;
import com.zenretec.util.CleanConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Notification clean from the guide that EntryJumper.startNotificationGuide opens, on notifications caught before and while it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class NotifyCleanTest {

    @Test
    public void theListenerTakesNotificationsAndTheScreenCleansThem() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        AppInfo2.setPackageName("com.octopus.clean"); // as CleanApplication.injectAppUtils (the service leaves that package's notifications)
        ImagePipelineHelper.init(app); // as AppBootstrap.initAsync (NativeLibInitializer), for the result page's images
        // the user grants listener access in the system settings
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationCleanService.class).flattenToString());

        NotificationCleanService service = Robolectric.buildService(NotificationCleanService.class).create().get();
        service.onListenerConnected(); // the system binds the listener once access is granted
        ShadowNotificationListenerService shade = shadowOf(service);
        // before the screen opens, a mail app posts a notification and the system hands it to the listener
        shade.addActiveNotification("com.example.mail", 8, notification(app, "新邮件"));
        service.onNotificationPosted(service.getActiveNotifications()[0]);

        Intent intent = new Intent(app, NotificationGuideActivity.class); // as EntryJumper.startNotificationGuide
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<NotificationGuideActivity> guide = Robolectric.buildActivity(NotificationGuideActivity.class, intent).setup();
        TextView clear = guide.get().findViewById(R.id.btnClear);
        assertEquals("立即清理", clear.getText().toString());
        Finger.tap(clear);
        Intent next = shadowOf(guide.get()).getNextStartedActivity();
        assertNotNull(next);
        ActivityController<NotifyCleanDetailActivity> detail = Robolectric.buildActivity(NotifyCleanDetailActivity.class, next).create();
        // while the screen scans (its 1 s runs out as it shows), a chat app posts a notification and the system hands it to the listener
        shade.addActiveNotification("com.example.chat", 7, notification(app, "新消息"));
        service.onNotificationPosted(service.getActiveNotifications()[0]);
        assertEquals("taken from the shade", 0, service.getActiveNotifications().length);
        detail.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NotifyCleanDetailActivity a = detail.get();
        assertEquals("2", ((TextView) a.findViewById(R.id.tvNotificationCount)).getText().toString());

        TextView clean = a.findViewById(R.id.btnNotificationClean);
        assertEquals("一键清理", clean.getText().toString());
        Finger.tap(clean);
        TextView result = a.findViewById(R.id.tv_clean_desc);
        for (int i = 0; i < 50 && result.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(0, NotifyCleanManager.getInstance().getCount());
        String shown = result.getText().toString();
        assertTrue(shown, shown.contains("已清理2条通知"));
        Finger.tap(a.findViewById(R.id.prl_back)); // 返回
        assertTrue(a.isFinishing());
        detail.pause().stop().destroy();
        guide.pause().stop().destroy();
    }

    @Test
    public void theGuidesBackWordClosesIt() {
        ActivityController<NotificationGuideActivity> guide = openGuide();
        ViewGroup back = guide.get().findViewById(R.id.prl_back);
        assertEquals("返回", ((TextView) back.getChildAt(0)).getText().toString());
        Finger.tap(back);
        assertTrue(guide.get().isFinishing());
        guide.pause().stop().destroy();
    }

    @Test
    public void theGuidesStarsStopTwinklingOnceItIsClosed() {
        ActivityController<NotificationGuideActivity> guide = openGuide();
        ShadowChoreographer.setPaused(true); // the stars twinkle for ever: frames run only as the clock moves
        for (int i = 0; i < 100; i++) { // 10 s, a step at a time: the rows fold into the head, then the stars twinkle in turn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View star = guide.get().findViewById(R.id.iv_star1);
        assertEquals(View.VISIBLE, star.getVisibility());
        Finger.tap(guide.get().findViewById(R.id.prl_back));
        guide.pause().stop().destroy();
        List<Float> alphas = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            alphas.add(star.getAlpha());
        }
        assertEquals(Collections.nCopies(10, alphas.get(0)), alphas);
    }

    @Test
    public void afterTheUserOpensOneTheTipsOfferToStopInterceptingItsApp() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        AppInfo2.setPackageName("com.octopus.clean"); // as CleanApplication.injectAppUtils
        ImagePipelineHelper.init(app); // as AppBootstrap.initAsync (NativeLibInitializer), for the rows' icons
        NotifyCleanManager.getInstance().setNotifications(null); // kept for the process's life: a new process starts without any
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        chat.applicationInfo.nonLocalizedLabel = "聊天";
        shadowOf(app.getPackageManager()).installPackage(chat);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationCleanService.class).flattenToString());
        NotificationCleanService service = Robolectric.buildService(NotificationCleanService.class).create().get();
        service.onListenerConnected();
        shadowOf(service).addActiveNotification("com.example.chat", 7, notification(app, "新消息"));
        service.onNotificationPosted(service.getActiveNotifications()[0]);

        Intent intent = new Intent(app, NotifyCleanDetailActivity.class); // as NotifyCleanDetailActivity.launchWithDefaults
        ActivityController<NotifyCleanDetailActivity> detail = Robolectric.buildActivity(NotifyCleanDetailActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup list = detail.get().findViewById(R.id.listNotification);
        View row = list.getChildAt(list.getChildCount() - 1);
        assertEquals("新消息", ((TextView) row.findViewById(R.id.title)).getText().toString());
        Finger.tap(row); // opens the chat
        detail.pause().resume(); // back from the chat
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment tips = (DialogFragment) detail.get().getSupportFragmentManager().findFragmentByTag("NotifyTipsDialogFragment");
        TextView never = tips.getDialog().findViewById(R.id.tvNever);
        assertEquals("不再拦截", never.getText().toString());
        Finger.tap(never);
        assertTrue(CleanConfig.getDisableCleanPackage(null).contains("com.example.chat"));
        assertNull(detail.get().getSupportFragmentManager().findFragmentByTag("NotifyTipsDialogFragment"));
        detail.pause().stop().destroy();
    }

    @Test
    public void notificationsTheUserCannotClearOrOpenStayInTheShade() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        NotifyCleanManager.getInstance().setNotifications(null);
        NotificationCleanService service = Robolectric.buildService(NotificationCleanService.class).create().get();
        Notification ongoing = new Notification.Builder(app, "music").setContentTitle("正在播放").setOngoing(true)
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentIntent(PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE)).build();
        Notification noIntent = new Notification.Builder(app, "chat").setContentTitle("新消息")
                .setSmallIcon(android.R.drawable.sym_def_app_icon).build();
        shadowOf(service).addActiveNotification("com.example.music", 1, ongoing);
        shadowOf(service).addActiveNotification("com.example.chat", 2, noIntent);
        service.onListenerConnected();
        assertEquals(2, service.getActiveNotifications().length);
        assertEquals(0, NotifyCleanManager.getInstance().getCount());
    }

    @Test
    public void theFloatingPanelsCleanButtonCleansTheNotifications() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        NotifyCleanManager.getInstance().setNotifications(null);
        ShadowSettings.setCanDrawOverlays(true); // the user lets the app show over other apps
        NotificationCleanService service = Robolectric.buildService(NotificationCleanService.class).create().get();
        service.onListenerConnected();
        shadowOf(service).addActiveNotification("com.example.chat", 7, notification(app, "新消息"));
        service.onNotificationPosted(service.getActiveNotifications()[0]);
        Activity top = Robolectric.buildActivity(NotificationGuideActivity.class).setup().get();

        FloatingNotifyPanel.create(top); // as NotificationCleanService.onNotificationPosted (before Android 10, the app in the background)
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the panel slides in
        }
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
        View panel = windows.get(windows.size() - 1);
        assertEquals("1条通知", ((TextView) panel.findViewById(R.id.tvCleanCount)).getText().toString());
        TextView clean = panel.findViewById(R.id.btnClean);
        assertEquals("清理", clean.getText().toString());
        Finger.tap(clean);
        assertEquals("action.2345.notification_clean", shadowOf(app).getNextStartedService().getAction());

        // the resident notification that NotificationCleanService posts shows the same count and 清理
        Notification resident = ResidentNotifier.getInstance().buildNotification(app, NotifyCleanManager.getInstance().getNotifications());
        View shade = resident.contentView.apply(app, new FrameLayout(app));
        assertEquals("发现1条骚扰通知", ((TextView) shade.findViewById(R.id.tvCleanCount)).getText().toString());
        assertEquals("清理", ((TextView) shade.findViewById(R.id.btnClean)).getText().toString());
    }

    @Test
    @Config(qualifiers = "h1600dp") // all rows on screen
    public void anAppUninstalledWhileItsSettingsAreOpenLeavesTheOtherAppsListed() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        AppInfo2.setPackageName("com.octopus.clean"); // as CleanApplication.injectAppUtils
        ImagePipelineHelper.init(app); // as AppBootstrap.initAsync (NativeLibInitializer), for the rows' icons
        for (String name : new String[]{"Chat", "Mail", "Maps"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example." + name.toLowerCase();
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        SettingActivity.launchNotificationCleanSettings(app); // as NotifyCleanDetailActivity's "点击解决" word
        ActivityController<SettingActivity> settings =
                Robolectric.buildActivity(SettingActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = settings.get().findViewById(R.id.settings_list);
        assertEquals(List.of("Maps", "Mail", "Chat"), rowTitles(list));

        shadowOf(app.getPackageManager()).deletePackage("com.example.mail");
        AppDataCenter.getInstance().removeApp("com.example.mail"); // as AppIOUReceiver on its removal broadcast
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Maps", "Chat"), rowTitles(list));
        settings.pause().stop().destroy();
    }

    /** The guide alone, as EntryJumper.startNotificationGuide opens it. */
    private static ActivityController<NotificationGuideActivity> openGuide() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        Intent intent = new Intent(app, NotificationGuideActivity.class); // as EntryJumper.startNotificationGuide
        return Robolectric.buildActivity(NotificationGuideActivity.class, intent).setup();
    }

    private static List<String> rowTitles(ViewGroup list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private static Notification notification(Application app, String title) {
        return new Notification.Builder(app, "chat").setContentTitle(title).setContentText("晚上见")
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentIntent(PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE)).build();
    }
}
