package com.zenretec.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.core.CommandExecutor;
import com.galdetix.libdaemon.daemon.JavaDaemon;
import com.zenretec.R;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.testing.Finger;
import com.zenretec.ui.settings.view.AuthorityTipDialog;
import com.zenretec.util.CleanConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** The auto-scan page's ask for notification access and the tip it leads to; the network diagnosis screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class SettingTipsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
    }

    @Test
    public void switchingAutoScanOnWithoutAccessAsksThenTheTipCloses() {
        Intent intent = new Intent(app, SettingActivity.class).setAction(SettingActivity.ACTION_OPEN_SCAN_SETTINGS);
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        page.findViewById(R.id.cl_auto_scan).performClick(); // on by default: off
        assertFalse(page.findViewById(R.id.iv_auto_scan_switch).isSelected());
        page.findViewById(R.id.cl_auto_scan).performClick(); // on again, with no notification access yet
        Finger.frames();
        Dialog ask = ShadowDialog.getLatestDialog();
        ImageView close = ask.findViewById(R.id.iv_close);
        assertEquals("关闭", close.getContentDescription());
        assertNotNull(close.getDrawable());
        Finger.tap(close);
        assertFalse(ask.isShowing());

        page.findViewById(R.id.cl_auto_scan).performClick();
        Finger.frames();
        ask = ShadowDialog.getLatestDialog();
        TextView open = ask.findViewById(R.id.btn_open);
        assertEquals("去开启", open.getText().toString());
        Finger.tap(open);
        assertFalse(ask.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the tip opens a second later
        Intent tip = shadowOf(app).getNextStartedActivity();
        assertEquals(AuthorityTipDialog.class.getName(), tip.getComponent().getClassName());

        ActivityController<AuthorityTipDialog> controller = Robolectric.buildActivity(AuthorityTipDialog.class, tip).setup();
        Finger.frames();
        assertEquals("请开启通知权限", ((TextView) controller.get().findViewById(R.id.tv_title)).getText().toString());
        TextView know = controller.get().findViewById(R.id.btn_know);
        assertEquals("我知道了", know.getText().toString());
        Finger.tap(know);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void autoScanSwitchedOffStaysOff() {
        CleanConfig.enableDaemon(); // switched on earlier
        Intent intent = new Intent(app, SettingActivity.class).setAction(SettingActivity.ACTION_OPEN_SCAN_SETTINGS);
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        page.findViewById(R.id.cl_auto_scan).performClick(); // off
        assertFalse(CleanConfig.isDaemonLocalSwitch());
        assertFalse(JavaDaemon.getInstance().isSwitchDaemon(app)); // DaemonService reads it
        page = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        assertFalse(page.findViewById(R.id.iv_auto_scan_switch).isSelected());
    }

    @Test
    public void theDiagnosisReportCanBeCopied() throws InterruptedException {
        DiagnosticActivity page = Robolectric.buildActivity(DiagnosticActivity.class, new Intent(app, DiagnosticActivity.class)).setup().get();
        TextView start = page.findViewById(R.id.btn_start);
        assertEquals("开始诊断", start.getText().toString());
        Finger.tap(start);
        TextView copy = page.findViewById(R.id.btn_copy);
        for (int i = 0; i < 3000 && !copy.isShown(); i++) {
            Thread.sleep(10); // the report is written on a worker thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals("复制", copy.getText().toString());
        Finger.tap(copy);
        String report = app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(report, report.startsWith("-----diagnostic begin-----"));
        assertEquals("发送邮件", ((TextView) page.findViewById(R.id.btn_mail)).getText().toString());
    }

    @Test
    public void theDiagnosisCommandsReturnWithLongOutput() throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor(); // as the diagnosis' worker thread runs its pings
        // 20000 lines, over 100 KB: more than a pipe holds, on stdout and then on stderr
        CommandExecutor.CommandResult out = worker.submit(() -> CommandExecutor.execute("seq 20000", false, true)).get(30, TimeUnit.SECONDS);
        assertEquals(0, out.exitCode);
        assertTrue(out.output.endsWith("19999\n20000\n"));
        CommandExecutor.CommandResult err = worker.submit(() -> CommandExecutor.execute("seq 20000 >&2", false, true)).get(30, TimeUnit.SECONDS);
        assertEquals(0, err.exitCode);
        assertTrue(err.errorOutput.endsWith("19999\n20000\n"));
        worker.shutdownNow();
    }

    @Test
    public void theDiagnosisCommandsKeepTheirOutputLines() {
        assertEquals("one\ntwo\n", CommandExecutor.execute("echo one; echo two", false, true).output);
        assertEquals("one\ntwo\n", CommandExecutor.execute("echo one >&2; echo two >&2", false, true).errorOutput);
    }
}
