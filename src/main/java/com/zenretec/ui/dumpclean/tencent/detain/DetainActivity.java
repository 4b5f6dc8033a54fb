/*
 * Decides, after a cleaning feature finishes, whether to show a retention page and which cleanup
 * it should promote next. A caller passes the finished action to tryLaunch. tryLaunch checks the
 * feature switch and a four-hour cooldown since the page was last shown, then picks a type from
 * each function's last-run time. It starts this activity with the action and type and finishes the
 * caller. onCreate reads the type back, fills the views through bindContent and records the show
 * time that the next cooldown check compares against.
 */
package com.zenretec.ui.dumpclean.tencent.detain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.core.PrivacyCleanScheduler;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.dumpclean.EntryJumper;
import com.zenretec.ui.home.StatusBarUtils2;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.CleanConfig;

public class DetainActivity extends ImmersiveActivity {

    /**
     * Types are chosen by getShowType, carried in the intent extra and read by bindContent and
     * onCleanClick to pick texts and the jump target.
     */
    private static final int TYPE_NONE = 0;
    private static final int TYPE_JUNK = 1; // 垃圾
    private static final int TYPE_SPEED = 2; // 加速
    private static final int TYPE_VIDEO = 3; // 短视频
    private static final int TYPE_PRIVACY = 4; // 隐私
    private static final int TYPE_FRAGMENT = 5; // 碎片
    private static final String EXTRA_SHOW_TYPE = "show_type";
    private int showType;



    /**
     * Maps the four known action strings to a congratulation line; any other or empty action gives
     * null, and bindContent then leaves that text view as the layout set it.
     */
    private String getActionMessage(String action) {
        if (TextUtils.isEmpty(action)) {
            return null;
        }
        if (action.equals("clean_wechat")) {
            return "恭喜您完成了 微信专清";
        } else if (action.equals("clean_qq")) {
            return "恭喜您完成了 QQ专清";
        } else if (action.equals("clean_pic")) {
            return "恭喜您完成了 图片专清";
        } else if (action.equals("video_clean")) {
            return "恭喜您完成了 视频清理";
        }
        return null;
    }



    // 14400000 ms = 4 hours since the respective function last ran
    private static int getShowType() {
        // Checks run in priority order and the first stale function wins; junk needs both normal
        // and deep clean to be stale. Example: clean finished 5 hours ago but deep clean 1 hour
        // ago, so junk is skipped and speed-up is checked next.
        long time = System.currentTimeMillis();
        if (time - CleanConfig.getCleanFinishTime() >= 14400000L &&
                time - CleanConfig.getDeepCleanFinishTime() >= 14400000L) { // 垃圾待清理
            return TYPE_JUNK;
        }
        if (time - CleanConfig.getSpeedUpFinishTime() >= 14400000L) { // 卡顿
            return TYPE_SPEED;
        }
        if (time - CleanConfig.getCleanVideoFinishTime() >= 14400000L) { // 短视频
            return TYPE_VIDEO;
        }
        if (time - PrivacyCleanScheduler.getLastCleanTime() >= 14400000L) { // 隐私
            return TYPE_PRIVACY;
        }
        if (time - CleanConfig.getPatchCleanTime() >= 14400000L) { // 碎片
            return TYPE_FRAGMENT;
        }
        return TYPE_NONE;
    }

    /**
     * Sends EntryJumper one numeric entry code per type, then finishes this page; for a type with
     * no case no jump happens but the page still closes.
     */
    private void onCleanClick(View v) {
        switch (showType) {
            case TYPE_JUNK:
                EntryJumper.getInstance().jump(this, 5);
                break;
            case TYPE_SPEED:
                EntryJumper.getInstance().jump(this, 16);
                break;
            case TYPE_PRIVACY:
                EntryJumper.getInstance().jump(this, 13);
                break;
            case TYPE_VIDEO:
                EntryJumper.getInstance().jump(this, 4);
                break;
            case TYPE_FRAGMENT:
                EntryJumper.getInstance().jump(this, 12);
                break;
        }
        finish();
    }

    private void bindContent(String action) {
        TextView lastFunctionView = findViewById(R.id.tv_last_function);
        String actionMsg = getActionMessage(action);
        // The null check on the view lets the congratulation line be skipped without failing when
        // the view is absent.
        if (!TextUtils.isEmpty(actionMsg) && lastFunctionView != null) {
            lastFunctionView.setText(actionMsg);
        }
        ImageView iconView = findViewById(R.id.iv_icon);
        TextView titleView = findViewById(R.id.tv_function_title);
        titleView.getPaint().setFakeBoldText(true);
        TextView tipView = findViewById(R.id.tv_function_tip);
        TextView cleanView = findViewById(R.id.tv_clean);
        // Junk, fragment and privacy share the trash icon and differ only in title and tip text.
        switch (showType) {
            case TYPE_JUNK:
                iconView.setBackgroundResource(R.drawable.img_trash);
                tipView.setText("快来给手机清理垃圾");
                cleanView.setText("一键清理");
                titleView.setText("手机垃圾过多");
                break;
            case TYPE_FRAGMENT:
                iconView.setBackgroundResource(R.drawable.img_trash);
                tipView.setText("快来给手机清理垃圾");
                cleanView.setText("一键清理");
                titleView.setText("10万个碎片待清理");
                break;
            case TYPE_SPEED:
                iconView.setBackgroundResource(R.drawable.img_speed);
                tipView.setText("快来给手机提速");
                cleanView.setText("一键加速");
                titleView.setText("手机严重卡顿");
                break;
            case TYPE_PRIVACY:
                iconView.setBackgroundResource(R.drawable.img_trash);
                tipView.setText("可能泄露隐私");
                cleanView.setText("一键清理");
                titleView.setText("300 条隐私待清理");
                break;
            case TYPE_VIDEO:
                iconView.setBackgroundResource(R.drawable.img_video);
                tipView.setText("快来给手机清理垃圾");
                cleanView.setText("一键清理");
                titleView.setText("短视频缓存过多");
                break;
        }
        // Listeners are attached after the switch, so both buttons work for every type.
        cleanView.setOnClickListener(this::onCleanClick);
        findViewById(R.id.fl_close).setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View v) {
        finish();
    }

    /**
     * Back presses are swallowed, so the page can be left only through the clean or close buttons.
     */
    @Override
    public void onBackPressed() {
    }


    /**
     * @param action   功能名字，在页面上显示，告诉用户刚刚执行了啥功能
     * @param activity 当前页面，启动成功后会被关闭
     * @return 是否已启动挽留页
     */
    public static boolean tryLaunch(String action, Activity activity) {
        // Each false return leaves the calling activity open; only a successful start finishes it.
        if (TextUtils.isEmpty(action)) {
            return false;
        }

        if (ActivityUtils.isActivityDestroyed(activity)) {
            return false;
        }

        if (!CleanConfig.isSwitchFunctionDetain()) {
            return false;
        }
        // Same four-hour window as getShowType, measured from the time onCreate last recorded.
        if (System.currentTimeMillis() - CleanConfig.getDetainActShowTime() < 14400000L) {
            return false;
        }
        int showType = getShowType();
        if (showType == TYPE_NONE) {
            return false;
        }

        Intent intent = new Intent(activity, DetainActivity.class);
        // The action rides as the intent action and is read back in onCreate for the
        // congratulation line.
        intent.setAction(action);
        intent.putExtra(EXTRA_SHOW_TYPE, showType);
        activity.startActivity(intent);
        activity.finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detain);
        if (getIntent() == null) {
            finish();
            return;
        }
        // A missing extra defaults to 0, which is TYPE_NONE, so the page closes without showing.
        showType = getIntent().getIntExtra(EXTRA_SHOW_TYPE, 0);
        if (showType == TYPE_NONE) {
            finish();
            return;
        }
        StatusBarUtils2.setTransparentStatusBar(this, true);
        bindContent(getIntent().getAction());
        // Recorded only after content is bound; an early finish above leaves the cooldown
        // untouched.
        CleanConfig.recordDetainActShowTime();
    }


    @Override
    protected int getDefaultStatusBarColorRes() {
        return R.color.color_detain_title;
    }
}
